/*
 * Moves a value from start to end over a duration using an Interpolation. startAnimation sets the
 * range and resets the time, and each update adds the elapsed time and returns the interpolated
 * value. Without cycle the tween stops at end and sets complete; with cycle it wraps back to the
 * start.
 */
package com.solvetro.themaze.utils;

import com.badlogic.gdx.math.Interpolation;

public class Tween {

    private Interpolation interpolation;

    private float start, end;
    private float duration, animationTime;
    private float percentComplete;
    private boolean cycle;
    public boolean complete;

    public Tween(Interpolation interpolation) {
        this(interpolation, false);
    }

    public Tween(Interpolation interpolation, boolean cycle) {
        this.interpolation = interpolation;
        this.cycle = cycle;
        complete = true;
    }

    public void startAnimation(float start, float end, float duration) {
        this.animationTime = 0;
        this.start = start;
        this.end = end;
        this.duration = duration;
        // Equal endpoints finish at once, and update returns that value.
        complete = start == end;
    }

    public float update(float timeDelta) {
        animationTime += timeDelta;

        // Clamping keeps the fraction at most 1. With a duration of 5 and 6 seconds elapsed, the
        // fraction is 1, and a linear tween from 0 to 1 returns 1.
        if (animationTime > duration) {
            animationTime = duration;
            complete = true;
        }

        percentComplete = animationTime / duration;

        // A cycling tween restarts from time 0 but still returns the end value on this call. It
        // also clears complete, so complete is not left set.
        if (complete && cycle) {
            complete = false;
            animationTime = 0f;
        }

        return interpolation.apply(start, end, percentComplete);
    }
}
