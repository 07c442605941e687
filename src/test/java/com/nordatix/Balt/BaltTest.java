/*
 * Plays the game through its real launch in Robolectric: tests start MainActivity from the launch
 * intent, send touches through the activity and draw the sketch's view into bitmaps, each draw
 * running one game frame. Checks read the sketch's fields or sample pixels. Helpers build on each
 * other: shoot taps twice, win shoots and then puts the cue ball in the goal, and step trims the
 * obstacles before moving a ball without drawing.
 */
package com.nordatix.Balt;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.*;
import android.view.*;

import com.google.android.gms.ads.*;

import java.io.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the game as Android starts it, on the 1280x720 screen of robolectric.properties: balls are 36
 * wide, the ground is at 10, a ball on it is 28 high, and the goal spans x 1088 to 1124, y 10 to 46.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaltTest {

    private MainActivity activity;
    private Balt sketch;
    private ViewGroup content;

    /**
     * Starts the activity from the app's launch intent, as a launcher would; setup() takes it
     * through create, start and resume so its views get laid out.
     */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
    }

    /**
     * Drawing the sketch's view calls its draw(), so each call advances the game one frame; a view
     * of zero size makes createBitmap throw.
     */
    static Bitmap frame(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The sketch's view reports a finished touch only on the up, so a tap needs both events.
     */
    static void tap(Activity activity, float x, float y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Before
    public void start() {
        activity = launch();
        sketch = activity.sketch;
        // content holds the sketch's view at child 0 and the ad's container at child 1.
        content = activity.findViewById(android.R.id.content);
    }

    private Bitmap frame() {
        return frame(content.getChildAt(0));
    }

    /** Taps Play, then shoots toward (100, 300). */
    private void shoot() {
        tap(activity, 10, 100);
        tap(activity, 100, 300);
    }

    /** Whether the box from (x, y), dx wide and dy high, holds a dark pixel. */
    private static boolean dark(Bitmap bitmap, float x, float y, int dx, int dy) {
        // One index walks the box row by row: i % dx is the column and i / dx the row, so with dx
        // 30, i 65 is column 5 of row 2. Only red is read.
        for (int i = 0; i < dx * dy; i++) {
            if (Color.red(bitmap.getPixel((int) x + i % dx, (int) y + i / dx)) < 128) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startRunsTheSketchFullScreenWithTheBannerOverIt() {
        View window = activity.getWindow().getDecorView();
        assertEquals(activity, sketch.getActivity());
        assertEquals(window.getWidth() * window.getHeight(), sketch.width * sketch.height);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AdView ad = (AdView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(AdSize.BANNER, ad.getAdSize());
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", ad.getAdUnitId());
        assertNotNull(ad.getAdRequest());
    }

    @Test
    public void menuDrawsPlayAndATapStartsTheGame() {
        assertTrue(dark(frame(), 590, 300, 100, 60));
        tap(activity, 640, 360);
        assertEquals(Balt.State.GAME, sketch.state);
    }

    @Test
    public void aimFrameDrawsLevelAimAidTowardTheFingerAndCount() {
        tap(activity, 10, 100);
        Bitmap game = frame();
        assertEquals(36, sketch.cueBall.getD(), 0);
        // (1106, 692) is the goal's centre on screen: 1088 + 18 across and 720 - 28 down, as game
        // y counts up from the bottom.
        assertEquals(Color.GREEN, game.getPixel(1106, 692));
        for (Balt.ball obstacle : sketch.balls) {
            assertTrue(dark(game, obstacle.getX(), 720 - obstacle.getY(), 1, 1));
        }
        assertTrue(dark(game, 100, 709, 1, 2));
        // The aim aid's first frame toward (10, 100) bounces off the ground at 0.9, up 54.9 at x 1.
        assertTrue(dark(game, 0, 720 - 28 - 54.9f / 2, 1, 1));
        assertTrue(dark(game, 5, 5, 30, 35));
    }

    @Test
    public void aTapShootsFromTheCornerTowardTheTouchAndCounts() {
        shoot();
        assertEquals(1, sketch.shot);
        assertEquals(0, sketch.cueBall.getX(), 0);
        frame();
        // Launched at (100 / 10, -(720 - 10 - 300) / 10), it bounces off the ground at 0.9.
        assertEquals(10, sketch.cueBall.getX(), 1e-3);
        assertEquals(28 + 36.9, sketch.cueBall.getY(), 1e-3);
    }

    @Test
    public void framesMoveTheBallUnderGravityAndFriction() {
        shoot();
        frame();
        frame();
        frame();
        // After the bounce, friction keeps 0.99 of the sideways speed and gravity takes 1 a frame.
        assertEquals(10 + 9.9 + 9.801, sketch.cueBall.getX(), 1e-3);
        assertEquals(28 + 36.9 + 35.9 + 34.9, sketch.cueBall.getY(), 1e-3);
    }

    private void win() {
        shoot();
        // sketch.new is needed because ball is an inner class of Balt; (1106, 28) is the goal's
        // middle, so the next frame scores.
        sketch.cueBall = sketch.new ball(1106, 28, 0, 0, 36);
        frame();
    }

    @Test
    public void aBallInTheGoalWinsTheLevel() {
        // 1087 and 1125 lie just outside the span 1088 to 1124, so checkGoal judges the centre,
        // not the ball's edge.
        assertFalse(sketch.thegoal.checkGoal(sketch.new ball(1087, 28, 0, 0, 36)));
        assertFalse(sketch.thegoal.checkGoal(sketch.new ball(1125, 28, 0, 0, 36)));
        assertFalse(sketch.thegoal.checkGoal(sketch.new ball(1106, 82, 0, 0, 36)));
        win();
        assertEquals(Balt.State.WIN, sketch.state);
        Bitmap won = frame();
        assertTrue(dark(won, 590, 300, 100, 60));
        assertTrue(dark(won, 590, 530, 100, 30));
    }

    @Test
    public void aTapAfterTheWinMakesANewLevelAndShowsTheMenu() {
        win();
        Balt.ball obstacle = sketch.balls[0];
        tap(activity, 640, 360);
        assertEquals(Balt.State.MENU, sketch.state);
        assertEquals(0, sketch.shot);
        assertNotSame(obstacle, sketch.balls[0]);
    }

    @Test
    public void winSaysShotForOneAndShotsForMore() {
        List<String> texts = new ArrayList<>();
        // counted is never run on an activity; overriding text collects the strings instead of
        // drawing them.
        Balt counted = new Balt() {
            @Override
            public void text(String str, float x, float y) {
                texts.add(str);
            }
        };
        counted.font = sketch.font;
        counted.shot = 1;
        counted.displayWin();
        counted.shot = 2;
        counted.displayWin();
        assertEquals(List.of("Congrats!", "Completed in 1 shot", "Congrats!", "Completed in 2 shots"), texts);
    }

    /** Leaves only the given obstacles on the level, and moves the ball that many frames. */
    private Balt.ball step(Balt.ball ball, int frames, Balt.ball... obstacles) {
        for (int i = 0; i < sketch.balls.length; i++) {
            sketch.balls[i] = i < obstacles.length ? obstacles[i] : sketch.new ball(-1e4f, -1e4f, 0, 0, 1);
        }
        for (int i = 0; i < frames; i++) {
            ball.refreshBall();
        }
        return ball;
    }

    @Test
    public void theBallBouncesOffTheWallsAndObstacles() {
        // The right wall stops the centre at 1280 - 18.
        assertEquals(1262 + 5 - 9.9f, step(sketch.new ball(1257, 300, 10, 0, 36), 2).getX(), 1e-3);
        assertEquals(-5 + 9.9f, step(sketch.new ball(5, 300, -10, 0, 36), 2).getX(), 1e-3);
        // Head-on, 90% of the speed turns back; falling onto one, the sideways part stays.
        assertEquals(422, step(sketch.new ball(440, 300, 20, 0, 36), 1, sketch.new ball(500, 300, 0, 0, 100)).getX(), 1e-3);
        Balt.ball glancing = step(sketch.new ball(500, 375, 10, -10, 36), 1, sketch.new ball(500, 300, 0, 0, 100));
        // Both offsets from (500, 375) are 9, which is 0.9 of each 10, with x keeping its
        // direction and y turning upward.
        assertEquals(509, glancing.getX(), 1e-3);
        assertEquals(384, glancing.getY(), 1e-3);
    }

    @Test
    public void eachLevelKeepsObstaclesOffTheGoalsCornerAndTheLaunch() {
        for (int level = 0; level < 20; level++) {
            sketch.setup();
            for (Balt.ball obstacle : sketch.balls) {
                float r = obstacle.getD() / 2;
                // For example, r 50 at (1050, 80) would fail: 1038 < 1050 and 96 > 80.
                assertFalse(1088 - r < obstacle.getX() && 46 + r > obstacle.getY());
                assertTrue(obstacle.getX() >= 200);
            }
        }
    }

    /** The start command (README): taps Play, shoots, and saves each screen to target/screens/. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void start() throws IOException {
            MainActivity activity = launch();
            View window = activity.getWindow().getDecorView();
            new File("target/screens").mkdirs();
            // Frame i is saved before step i's tap, so 0.png shows the menu; i 0 taps (640, 360)
            // and i 1 taps (320, 180).
            for (int i = 0; i < 100; i++) {
                try (FileOutputStream out = new FileOutputStream("target/screens/" + i + ".png")) {
                    frame(window).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                if (i < 2) {
                    tap(activity, 640 / (i + 1), 360 / (i + 1));
                }
            }
        }
    }
}
