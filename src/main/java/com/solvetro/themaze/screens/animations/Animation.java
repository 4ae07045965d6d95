/*
 * Base for one-shot effects: subclasses draw each frame in render and raise the finished flag,
 * which starts false.
 */
package com.solvetro.themaze.screens.animations;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Animation {
	
	private boolean isFinished;

	public void setFinished(boolean finished) {
		this.isFinished = finished;
	}
	
	public boolean isFinished() {
		return isFinished;
	}

	public abstract void render (SpriteBatch batch);
}
