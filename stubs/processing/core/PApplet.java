// A stand-in for Processing for Android's core, which no registry here serves: only the members that
// the sketch calls. It runs the sketch in a View on the activity it is handed, drawing with Canvas.
package processing.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Random;

public class PApplet {

    public static final int CENTER = 3;
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    public int width;
    public int height;
    public int mouseX;
    public int mouseY;
    public float displayDensity = 1;

    private Activity activity;
    private Bitmap frame;
    private Canvas canvas;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filling = true;
    private final Random randomGenerator = new Random();

    {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Runs the sketch on the activity: settings(), then onCreate(Bundle), which shows its view. */
    public void runOn(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        displayDensity = activity.getResources().getDisplayMetrics().density;
        settings();
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        activity.setContentView(new SketchView(activity));
    }

    public Activity getActivity() {
        return activity;
    }

    public void settings() {
    }

    public void setup() {
    }

    public void draw() {
    }

    public void touchEnded() {
    }

    public void fullScreen() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void orientation(int which) {
        activity.setRequestedOrientation(which);
    }

    public float dist(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public float random(float high) {
        return randomGenerator.nextFloat() * high;
    }

    /**
     * With low above high this returns less than low, while Processing returns low itself.
     */
    public float random(float low, float high) {
        return low + random(high - low);
    }

    public void background(float gray) {
        canvas.drawColor(gray(gray));
    }

    public void fill(float gray) {
        fill(gray, gray, gray);
    }

    public void fill(float r, float g, float b) {
        fillPaint.setColor(Color.rgb((int) r, (int) g, (int) b));
        filling = true;
    }

    public void noFill() {
        filling = false;
    }

    public void stroke(float gray) {
        strokePaint.setColor(gray(gray));
    }

    public void strokeWeight(float weight) {
        strokePaint.setStrokeWidth(weight);
    }

    public void ellipse(float x, float y, float w, float h) {
        if (filling) {
            canvas.drawOval(x - w / 2, y - h / 2, x + w / 2, y + h / 2, fillPaint);
        }
        canvas.drawOval(x - w / 2, y - h / 2, x + w / 2, y + h / 2, strokePaint);
    }

    public void rect(float x, float y, float w, float h) {
        if (filling) {
            canvas.drawRect(x, y, x + w, y + h, fillPaint);
        }
        canvas.drawRect(x, y, x + w, y + h, strokePaint);
    }

    public void line(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, strokePaint);
    }

    /**
     * The size and smooth arguments are ignored in this stub, unlike Processing, which builds the
     * font at the given size; only textFont sets the size here.
     */
    public PFont createFont(String name, float size, boolean smooth) {
        return new PFont(Typeface.create(name, Typeface.NORMAL));
    }

    public void textFont(PFont font, float size) {
        fillPaint.setTypeface(font.typeface);
        fillPaint.setTextSize(size);
    }

    /**
     * Any value but CENTER gives left alignment in this stub, whereas Processing also aligns
     * RIGHT.
     */
    public void textAlign(int align) {
        fillPaint.setTextAlign(align == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
    }

    public void text(String str, float x, float y) {
        canvas.drawText(str, x, y, fillPaint);
    }

    public void text(int num, float x, float y) {
        text(Integer.toString(num), x, y);
    }

    private static int gray(float gray) {
        return Color.rgb((int) gray, (int) gray, (int) gray);
    }

    /** The sketch's screen: it shows a frame that lasts from one draw() to the next. */
    private class SketchView extends View {

        SketchView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            width = w;
            height = h;
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(frame);
            if (oldw == 0) {
                setup();
            }
        }

        @Override
        protected void onDraw(Canvas screen) {
            // draw() runs once each time Android draws this view, and invalidate() asks for the
            // next draw, so frames follow view draws rather than the fixed frame rate Processing
            // keeps.
            PApplet.this.draw();
            screen.drawBitmap(frame, 0, 0, null);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mouseX = (int) event.getX();
            mouseY = (int) event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                touchEnded();
            }
            return true;
        }
    }
}
