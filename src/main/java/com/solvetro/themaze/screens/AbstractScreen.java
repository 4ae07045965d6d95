package com.solvetro.themaze.screens;

import com.badlogic.gdx.Screen;

/**
 * Base of every screen. TheMazeGame calls captureInput() right after setScreen(), so each screen
 * takes the input there; the Screen methods a screen does not override do nothing.
 */
public abstract class AbstractScreen implements Screen {

	public abstract void captureInput();

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
