/*
 * Pulls a ball into a hole: over 0.5 s its scale falls linearly from 1 to 0 and its alpha falls
 * from 1 to 0 with exp10In, while its body slides to the target in a quarter of that time. The
 * animation is finished when the scale tween completes, and the ball is then reset.
 */
package com.solvetro.themaze.screens.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.utils.Tween;

public class HoleAnimation extends Animation {

	private float duration = 0.5f;

	private BoxGame.Ball ball;


	private Tween scaleTween;

	private Tween positionXTween;
	private Tween positionYTween;
	
	private Tween alphaTween;



	public HoleAnimation(BoxGame.Ball ball, Vector2 targetPosition) {

		this.ball = ball;
		scaleTween = new Tween(Interpolation.linear);
		this.scaleTween.startAnimation(1, 0, duration);
		
		positionXTween = new Tween(Interpolation.linear);
		// These tweens run on raw body coordinates; at duration/4 = 0.125 s the body reaches the
		// target long before the fade ends.
		positionXTween.startAnimation(ball.getBallBody().getPosition().x, targetPosition.x, duration/4);
		positionYTween = new Tween(Interpolation.linear);
		positionYTween.startAnimation(ball.getBallBody().getPosition().y, targetPosition.y, duration/4);
		
		// exp10In keeps alpha near 1 for most of the half second and drops it sharply at the end.
		alphaTween = new Tween(Interpolation.exp10In);
		this.alphaTween.startAnimation(1, 0, duration);

	}

	@Override
	public void render(SpriteBatch batch) {

		ball.setScale(scaleTween.update(Gdx.graphics.getDeltaTime()));
		ball.getBallBody().setTransform(positionXTween.update(Gdx.graphics.getDeltaTime()), positionYTween.update(Gdx.graphics.getDeltaTime()), ball.getBallBody().getAngle());
		ball.setColor(1, 1, 1, alphaTween.update(Gdx.graphics.getDeltaTime()));
		setFinished(scaleTween.complete);

		if (isFinished()) {
			ball.reset();
		}

		ball.drawBall(batch);

	}

}
