package com.solvetro.themaze;

public class Constants {

    /**
     * Set in TheMazeGame.create() from the device; when false, gravity comes from the arrow keys.
     */
    public static boolean ACCELEROMETER_ENABLED;

    /**
     * Size in pixels the ball's reveal mask shrinks to.
     */
    public static final float REVEAL_MASK_SIZE = 300f;
}
