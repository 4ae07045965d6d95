/*
 * Plays the finish particle effect at the ball's body position each frame; once the effect reports
 * complete, the ball is unlocked, endGame is called and the effect is disposed.
 */
package com.solvetro.themaze.screens.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solvetro.themaze.game.BoxGame;

public class ExitAnimation extends Animation {

	private BoxGame.Ball ball;

	private ParticleEffect particleEffect;

	public ExitAnimation(BoxGame.Ball ball) {

		this.ball = ball;
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("gfx/particles/finish.p"), Gdx.files.internal("gfx/particles/"));
		particleEffect.start();

	}

	@Override
	public void render(SpriteBatch batch) {

		// Completion is checked before drawing, so endGame runs on the frame after the last
		// particles finish.
		if (particleEffect.isComplete()) {
			ball.game.unlockBall();
			ball.endGame();
			particleEffect.dispose();
		}

		particleEffect.setPosition(
				BoxGame.convertToWorld(ball.getBallBody().getPosition().x),
				BoxGame.convertToWorld(ball.getBallBody().getPosition().y));
		particleEffect.draw(batch, Gdx.graphics.getDeltaTime());

	}

}
