/*
 * Fades a ball in over half a second while the create particle effect plays at the ball's body
 * position. On the frame the fade completes, the ball is unlocked in its game and the effect is
 * disposed.
 */
package com.solvetro.themaze.screens.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.utils.Tween;

public class CreateAnimation extends Animation {

	private float duration = 0.5f;

	private BoxGame.Ball ball;

	private Tween alphaTween;

	private ParticleEffect particleEffect;

	public CreateAnimation(BoxGame.Ball ball) {

		this.ball = ball;

		this.alphaTween = new Tween(Interpolation.linear);
		// Linear from 0 to 1 over 0.5 s: after 0.25 s of frame deltas, the ball's alpha is 0.5.
		alphaTween.startAnimation(0, 1, duration);

		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("gfx/particles/create.p"), Gdx.files.internal("gfx/particles/"));
		particleEffect.start();

	}

	@Override
	public void render(SpriteBatch batch) {

		ball.setColor(1, 1, 1, alphaTween.update(Gdx.graphics.getDeltaTime()));

		setFinished(alphaTween.complete);

		if (isFinished()) {
			ball.game.unlockBall();
		}

		ball.drawBall(batch);
		// The body position goes through BoxGame.convertToWorld before it is used to place the
		// effect.
		particleEffect.setPosition(
				BoxGame.convertToWorld(ball.getBallBody().getPosition().x),
				BoxGame.convertToWorld(ball.getBallBody().getPosition().y));
		particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
		// The ball draws itself once the fade is done, so the effect is not drawn again.
		if (isFinished()) particleEffect.dispose();

	}

}
