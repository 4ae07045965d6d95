/*
 * A timed effect that multiplies the ball body's gravity scale by 5 when it begins and divides it
 * by 5 when it ends, so a scale of 1 goes to 5 and back.
 */
package com.solvetro.themaze.screens.modifications;

import com.solvetro.themaze.game.BoxGame;

public class GhostModification extends Modification {

    public GhostModification(float time, BoxGame.Ball ball) {
        super(time, ball);
    }

    @Override
    public void onModificationBegin() {
        getBall().getBallBody().setGravityScale(getBall().getBallBody().getGravityScale() * 5);
    }

    @Override
    public void onModificationEnd() {
        getBall().getBallBody().setGravityScale(getBall().getBallBody().getGravityScale() / 5);
    }
}
