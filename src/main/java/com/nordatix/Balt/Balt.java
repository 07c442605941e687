/*
 * Runs a full-screen Processing sketch for Android in which the player flings a cue ball from the
 * lower-left corner past fixed obstacle balls into a green goal square. Processing calls settings,
 * then setup, then draw every frame. draw chooses a screen by state, and touchEnded moves between
 * menu, game and win, launching a new cue ball during play. Physics keep y measured upward from
 * the bottom, so every drawing call flips it with height minus y. onCreate lays a banner ad view
 * over the sketch's window.
 */
package com.nordatix.Balt;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class Balt extends PApplet {

    /**
     * Subtracted from velY on each step where the ball is airborne and touched no obstacle.
     */
    float gravity = 1f; //gravity
    float friction = 0.99f; //multiplied by x
    /**
     * Height of the ground line above the bottom edge; a resting ball's centre sits at ground plus
     * its radius.
     */
    float ground = 10;

    public enum State {MENU, GAME, WIN}

    State state = State.MENU;

    /**
     * Obstacles filled in setup; they never move, and refreshBall tests a moving ball against
     * every one of them.
     */
    ball[] balls = new ball[15];
    float diameter;

    int shot;


    /**
     * Recent cue-ball snapshots, index 0 newest, drawn as a fading trail.
     */
    ball[] train = new ball[10];
    ball aimAid;

    class ball {
        private float posX;
        private float posY;
        private float velX;
        private float velY;
        private float diameter;

        /**
         * Starts at rest on the ground at x 0, taking the sketch's diameter, which stays 0 until
         * setup sets it; setup therefore rebuilds cueBall and train afterwards.
         */
        ball() {
            posX = 0;
            velX = 0;
            velY = 0;
            diameter = Balt.this.diameter;
            posY = ground + diameter / 2;
        }

        public ball(float x, float y, float vx, float vy, float d) {
            posX = x;
            posY = y;
            velX = vx;
            velY = vy;
            diameter = d;
        }


        public ball(ball copyFrom) {
            posX = copyFrom.posX;
            posY = copyFrom.posY;
            velX = copyFrom.velX;
            velY = copyFrom.velY;
            diameter = copyFrom.diameter;
        }

        /**
         * Only this ball's velocity changes. It is rotated so the x axis points at the other
         * centre, the component along that line is negated, then it is rotated back and damped by
         * 10%. Example: moving (5, 0) into a ball directly to the right gives angle 0, then (-5,
         * 0), then (-4.5, 0).
         */
        public void collision(ball other) {
            //get the angle from two points:
            PVector toOther = new PVector(other.getX(), other.getY());
            PVector position = new PVector(posX, posY);
            toOther.sub(position);
            float angle = toOther.heading();

            // mirror the velocity along the line between the two centres
            PVector v = new PVector(velX, velY);
            v.rotate(-angle);

            v.x = -v.x;

            v.rotate(angle);
            velX = v.x * 0.9f;
            velY = v.y * 0.9f;
        }

        /**
         * Tests the position one step ahead against the sum of radii, and skips a ball whose
         * centre coincides exactly with this one.
         */
        public boolean collisionDetection(ball other) {
            if (posX != other.getX() || posY != other.getY()) {

                if (dist(posX + velX, posY + velY, other.getX(), other.getY()) <= diameter / 2 + other.getD() / 2) {
                    return true;
                }

            }
            return false;
        }

        public void drawBall() {
            ellipse(posX, (height - posY), diameter, diameter);
        }

        /**
         * Above the top edge, a red marker is drawn at the ball's x instead, shrinking with its
         * height above the screen down to 4. Example: diameter 54 and 200 above gives width 34.
         */
        public void drawMarkerBall() {

            float min = 4;

            if (posY > height) {
                float d = (diameter - ((posY - height) / 10));
                d = (d < min) ? min : d;
                fill(255, 0, 0);
                rect(posX, 0, d, diameter / 2);
            } else {
                drawBall();
            }
        }

        public float getD() {
            return diameter;
        }

        public float getX() {
            return posX;
        }

        public float getY() {
            return posY;
        }

        /**
         * One physics step: obstacle bounces, then the floor bounce or gravity, then the move,
         * friction and the side-wall flip. A step that would sink below resting height reverses
         * velY and damps it to 90%.
         */
        public void refreshBall() {
            boolean isCollided = false;
            for (int i = 0; i < balls.length; i++) {
                if (collisionDetection(balls[i])) {
                    collision(balls[i]);
                    isCollided = true;
                }
            }

            if (posY + velY < ground + diameter / 2) {
                velY = -velY * 0.9f;
            } else if (!isCollided)
                velY -= gravity;

            posY += velY;
            posX += velX;
            velX = velX * friction;

            if (posX >= width - diameter / 2 || posX <= 0) {
                velX = -velX;
            }

        }

        public void resetPos() {
            posX = 0;
            posY = ground + diameter / 2;
            velX = 0;
            velY = 0;
        }
    }

    public class goal {

        private float x;
        private float y;
        private float gwidth;
        private float gheight;

        /**
         * Zero width makes checkGoal false for any ball until setup replaces this goal.
         */
        goal() {
            x = -1;
            y = -1;
            gwidth = 0;
            gheight = 0;
        }

        goal(float lx, float ly, float lgwidth, float lgheight) {
            x = lx;
            y = ly;
            gwidth = lgwidth;
            gheight = lgheight;
        }

        /**
         * The vertical band runs from 30 below y to 30 below y plus gheight.
         */
        public boolean checkGoal(ball cball) {
            if (x < cball.getX() && cball.getX() < x + gwidth) {
                if (y - 30 < cball.getY() && cball.getY() < y + gheight - 30) {
                    return true;
                }
            }
            return false;
        }

        public void display() {
            fill(0, 255, 0);
            rect(x, height - y, gwidth, gheight);
        }

        public float getx() {
            return this.x;
        }

        public float gety() {
            return this.y;
        }
    }

    goal thegoal = new goal();
    ball cueBall = new ball();
    PFont font;


    public void displayGame() {
        fill(0);

        for (int i = 0; i < balls.length; i++) {
            balls[i].drawBall();
        }

        thegoal.display();
        line(0, height - ground, width, height - ground);


        //aim aid training:
        aimAid = new ball(0, ground + diameter / 2, (float) mouseX / 10, -(height - ground - mouseY) / 10, diameter);
        noFill();
        strokeWeight(diameter / 2);
        // The preview runs 30 steps of the same refreshBall physics from the launch point, so
        // obstacle bounces appear in it; the stroke fades from black toward light gray.
        float lastX = 0, lastY = ground + diameter / 2;
        for (int i = 0; i < 30; i++) {
            aimAid.refreshBall();
            float x = aimAid.getX();
            float y = aimAid.getY();
            stroke(255 * i / 30);
            line(lastX, (height - lastY), x, (height - y));
            lastX = x;
            lastY = y;
        }
        strokeWeight(1);

        fill(100);
        // Shifting back from the end drops the oldest snapshot. Copies keep the history fixed as
        // the cue ball moves. Slot 0 is not drawn, and the shade grows as 255/10*i with integer
        // division, 25 per slot.
        for (int i = train.length - 2; i >= 0; i--) {
            train[i + 1] = new ball(train[i]);
        }
        train[0] = new ball(cueBall);
        for (int i = 1; i < train.length; i++) {
            fill(255/train.length*(i));
            stroke(255/train.length*(i));
            train[i].drawBall();
        }

        fill(255);
        stroke(0);
        //draw the cue ball with a ghost indicator
        cueBall.drawMarkerBall();

        //if goal:
        cueBall.refreshBall();
        // The goal is checked after the step, so a ball that reaches it is reset before the win
        // screen shows.
        if (thegoal.checkGoal(cueBall)) {
            cueBall.resetPos();
            state = State.WIN;
        }
        textFont(font, 50);
        fill(0);
        textAlign(CENTER);
        text(shot, 20, 40);
    }

    public void displayMenu() {
        textFont(font, 200);
        fill(0);
        textAlign(CENTER);
        text("Play", width / 2, height / 2);
    }

    public void displayWin() {
        textFont(font, 200);
        fill(0);
        textAlign(CENTER);
        text("Congrats!", width / 2, height / 2);
        textFont(font, 50);
        String toDisplay = "Completed in " + shot + " shot";
        if (shot != 1) {
            toDisplay += "s";
        }
        text(toDisplay, width / 2, height / 2 + 200);
    }

    @Override
    public void settings() {
        fullScreen();
    }

    @Override
    public void setup() {
        orientation(LANDSCAPE);

        // Ball size follows the screen; a 1080-pixel height gives 54.
        diameter = height*0.05f;

        shot = 0;

        thegoal = new goal(width*0.85f, ground + diameter, diameter, diameter);
        for (int i = 0; i < balls.length; i++) {
            // Obstacles start at x 200 or more, keeping the launch corner open, and range from one
            // ball diameter to 30% of the height.
            balls[i] = new ball(random(200, width), random(height), 0, 0, random(diameter, height*.3f));
            if (thegoal.getx() - balls[i].diameter / 2 < balls[i].getX() && thegoal.gety() + balls[i].diameter / 2 > balls[i].getY()) {
                // Repeats this index so a new obstacle is drawn whenever it lies right of the
                // goal's left edge and low enough to overlap it, allowing for its radius.
                i--;
            }
        }


        for (int i = 0; i < train.length; i++) {
            train[i] = new ball();
        }
        cueBall = new ball();

        background(255);
        // Font size scales with display density.
        font = createFont("SansSerif", 26 * displayDensity, true);
    }

    @Override
    public void draw() {
        background(255);
        switch (state) {
            case MENU:
                displayMenu();
                break;
            case GAME:
                displayGame();
                break;
            case WIN:
                displayWin();
                break;
        }
    }

    @Override
    public void touchEnded() {
        switch (state) {
            case MENU:
                state = State.GAME;
                break;
            case GAME:
                // Uses the aim-aid formula, so the shot follows the preview. Example: touching at
                // x 500, 300 pixels above the ground line, gives velocity (50, -30).
                cueBall = new ball(0, ground + diameter / 2, (float) mouseX / 10, -(height - ground - mouseY) / 10, diameter);
                shot += 1;
                break;
            case WIN:
                // setup rebuilds the level and zeroes the shot count before the menu returns.
                setup();
                state = State.MENU;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getActivity().getWindow();
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(getActivity());

        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Adds the ad layout on top of the sketch's view rather than replacing it.
        window.addContentView(layout, adParams);
    }

}
