/*
 * Shows a full-screen background with a five-second countdown, then swaps the countdown for a Skip
 * button that opens the level menu. render drives the timer. reset restores the countdown so the
 * same screen can be shown again.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;

public class AdScreen extends AbstractScreen {
	private final Stage stage;
	
	private float time = 5f;
	private Label counter;
	private TextButton skip;
	
	public void reset() {
		time = 5f;
		skip.setVisible(false);
		counter.setVisible(true);
	}
	
	public AdScreen() {
		// Fixed 800 × 480 virtual size with the aspect ratio kept.
		stage = new Stage(800, 480, true);
		// The background is added first so the counter and button draw on top of it.
		initUI();
		
		counter = new Label("5", Resources.getUISkin());
		counter.setPosition(400 - counter.getWidth() / 2, 25);
		stage.addActor(counter);
		
		skip = new TextButton("Skip", Resources.getUISkin());
		skip.setVisible(false);
		skip.setPosition(400 - skip.getWidth() / 2, 25);
		skip.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				TheMazeGame.getInstance().showLevelMenuScreen();
			}
		});
		stage.addActor(skip);
		
		((OrthographicCamera) stage.getCamera()).setToOrtho(false, 800, 480);
		stage.getSpriteBatch().setProjectionMatrix(stage.getCamera().combined);
	}
	
	@Override
	public void captureInput() {
		Gdx.input.setInputProcessor(stage);
	}

	private void initUI() {
		Image logo = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/level-menu-bg.jpg", Texture.class));
		stage.addActor(logo);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();
		
		// The countdown runs only while Skip is hidden, so time stops changing once it reaches
		// zero.
		if (!skip.isVisible()) {
			time -= Gdx.graphics.getDeltaTime();
			// The label rounds up: 4.3 seconds left shows 5, and 0.2 shows 1.
			counter.setText("" + (MathUtils.floor(time) + 1));
			if (time <= 0f) {
				counter.setVisible(false);
				skip.setVisible(true);
			}
		}
	}
}
