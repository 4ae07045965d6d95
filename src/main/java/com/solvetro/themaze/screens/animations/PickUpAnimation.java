/*
 * Moves the pickup particle effect in a straight line from start to end over half a second,
 * passing the given coordinates to the effect directly, without BoxGame conversion.
 */
package com.solvetro.themaze.screens.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.solvetro.themaze.utils.Tween;

public class PickUpAnimation extends Animation {

	private float duration = 0.5f;

	private ParticleEffect particleEffect;

	private Tween tx;

	private Tween ty;

	public PickUpAnimation(Vector2 start, Vector2 end) {

		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("gfx/particles/pickup.p"),
				Gdx.files.internal("gfx/particles/"));
		particleEffect.start();

		tx = new Tween(Interpolation.linear);
		// The x and y tweens run separately but share duration and interpolation, so the path is
		// straight: halfway through, the effect sits at the midpoint.
		tx.startAnimation(start.x, end.x, duration);

		ty = new Tween(Interpolation.linear);
		ty.startAnimation(start.y, end.y, duration);

	}

	@Override
	public void render(SpriteBatch batch) {

		particleEffect.setPosition(tx.update(Gdx.graphics.getDeltaTime()),
				ty.update(Gdx.graphics.getDeltaTime()));
		particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
		// Once its particles are gone, the effect is released and BoxGame drops the animation.
		if (particleEffect.isComplete()) {
			setFinished(true);
			particleEffect.dispose();
		}

	}

}
