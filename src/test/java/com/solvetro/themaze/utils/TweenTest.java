package com.solvetro.themaze.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.Interpolation;

/**
 * The tween as the game's camera uses it: started anew every frame from where the camera is to
 * where the ball is.
 */
public class TweenTest {

    @Test
    public void aRestartWithEqualEndsHoldsThatValue() {
        Tween tween = new Tween(Interpolation.linear);
        tween.startAnimation(0, 10, 0.1f);
        assertEquals(1.6f, tween.update(0.016f), 1e-4f);
        // the camera has caught up with the ball
        tween.startAnimation(1.6f, 1.6f, 0.1f);
        assertEquals(1.6f, tween.update(0.016f), 0);
        assertTrue(tween.complete);
    }
}
