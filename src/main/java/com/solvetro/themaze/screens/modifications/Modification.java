/*
 * Base class for timed effects on a ball. reset starts or restarts a linear 0-to-1 tween lasting
 * the given time. update, called each frame, advances that tween and calls onModificationEnd once
 * it has finished.
 */
package com.solvetro.themaze.screens.modifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.utils.Tween;

public abstract class Modification {
    private BoxGame.Ball ball;
    private float timer;
    private Tween tween;
    private boolean isActive;

    public Modification(float time, BoxGame.Ball ball) {
        timer = time;
        tween = new Tween(Interpolation.linear);
        this.ball = ball;
    }

    public float getCompletePercent() {
        // This also advances the tween by the frame time, on top of what update advances.
        return tween.update(Gdx.graphics.getDeltaTime());
    }

    public BoxGame.Ball getBall() {
        return ball;
    }

    public void update() {
        if (isActive) {
            if (!tween.complete) {
                tween.update(Gdx.graphics.getDeltaTime());
            } else {
                onModificationEnd();
                isActive = false;
            }
        }
    }

    public void reset() {
        // The tween starts out complete, so the first reset begins the effect. A reset while the
        // tween is still running only restarts the timer and does not call onModificationBegin
        // again.
        if (tween.complete) {
            onModificationBegin();
        }
        tween.startAnimation(0f, 1f, timer);
        isActive = true;
    }

    public abstract void onModificationBegin();

    public abstract void onModificationEnd();
}
