/*
 * Shows a horizontally scrolling menu with one item per entry in StageManager.stages, drawn by its
 * own camera and SpriteBatch over a background, with a scene2d stage on top for the back button
 * and dialogs. Input passes through a multiplexer, to the stage first and then to this screen,
 * whose touch methods tell a tap from a drag. A drag scrolls the menu and ends with
 * updateSelection; a tap goes to the menu's handleTouchUp. The screen is each item's touch-up
 * listener: stage indices below 3 open the level menu, and the rest show a coming-soon dialog.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.levels.StageManager;
import com.solvetro.themaze.menu.ScrollingMenu;
import com.solvetro.themaze.menu.ScrollingMenuItemTouchUpListener;
import com.solvetro.themaze.menu.StageMenuItem;

public class StageMenuScreen extends AbstractScreen implements InputProcessor,
		ScrollingMenuItemTouchUpListener {

	private ScrollingMenu stageMenu;
	
	private TextureRegion background;
	/**
	 * Horizontal distance, in world units, that a touch must move from where it went down before
	 * it counts as a drag.
	 */
	private int maxTouchToDragDistance = 10;
	private boolean dragging = false;

	private float lastTouchPositionX;
	private float lastTouchPositionY;
	
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private Stage stage;

	public StageMenuScreen() {

		super();

		this.initGUI();

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800,
				480);
		batch = new SpriteBatch();
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		this.stage = new Stage(800, 480, false);
		
		stage.addActor(new TheMazeGame.BackButton() {
						
			@Override
			public void onClick() {
				TheMazeGame.getInstance().showMainMenuScreen();
				
			}
		});
		

	}
	
	@Override
	public void captureInput() {

		// Catching the back key lets BACK arrive in keyUp instead of being handled by the system.
		Gdx.input.setCatchBackKey(true);
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this); // Stage consumes events - it must go first
		Gdx.input.setInputProcessor(multiplexer);

	}
	
	private void initGUI() {
		stageMenu = new ScrollingMenu(577,
				322, -100);
		
		// The loop index is handed to each StageMenuItem, so item order matches
		// StageManager.stages; each icon texture must already be loaded, because AssetManager.get
		// throws otherwise.
		for (int i = 0; i < StageManager.stages.size; i++) {

	
				Texture stageTexture = TheMazeGame.getInstance()
																	.getAssetManager().get("gfx/"+ StageManager.stages.get(i).getIconTextureName(), Texture.class);
				
				stageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				
				stageMenu.addItem(new StageMenuItem(stageTexture, i, this));
		}
		

	
	background = new TextureRegion(TheMazeGame.getInstance()
			.getAssetManager().get("gfx/background-empty.png", Texture.class));
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0.00f, 0.00f, 0.20f, 1.0f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		stageMenu.update(delta);

		// The background and then the menu are drawn in one batch, and the stage is drawn after
		// with its own batch, so the back button and dialogs appear over the menu.
		batch.begin();
		batch.draw(background, 0, 0);
		stageMenu.draw(batch);
		batch.end();

		stage.act();
		stage.draw();

	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {

		switch (keycode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			TheMazeGame.getInstance().showMainMenuScreen();
			break;
		}
		// Returns false even after switching screens, so the event is reported as not handled.
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {

		// Vector3.tmp is a shared static scratch vector, so its x and y are read right after
		// unproject turns y-down screen pixels into y-up world units.
		camera.unproject(Vector3.tmp.set(x, y, 0));
		lastTouchPositionX = Vector3.tmp.x;
		lastTouchPositionY = Vector3.tmp.y;
		return true;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {

		if (!dragging) {

			camera.unproject(Vector3.tmp.set(x, y, 0));
			stageMenu.handleTouchUp(Vector3.tmp.x, Vector3.tmp.y);
		} else {
			stageMenu.updateSelection();
		}

		dragging = false;

		return true;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		camera.unproject(Vector3.tmp.set(x, y, 0));

		// Until a drag starts, lastTouchPositionX stays at the touch-down point: with a touch down
		// at x=200, a move to 205 (5 units) does nothing, while a move to 212 (12 > 10) scrolls by
		// 200-212 = -12 and starts dragging.
		if (dragging
				|| Math.abs(lastTouchPositionX - Vector3.tmp.x) > maxTouchToDragDistance) {
			stageMenu.scrollByX(lastTouchPositionX - Vector3.tmp.x);
			lastTouchPositionX = Vector3.tmp.x;
			lastTouchPositionY = Vector3.tmp.y;
			dragging = true;
		}
		return true;
	}

	public boolean mouseMoved(int x, int y) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public void scrollingMenuItemTouchUp(int i) {
		
		// currentGameStageIndex is set before switching, so the level menu knows which stage was
		// picked.
		if (i < 3) {
		TheMazeGame.getInstance().currentGameStageIndex = i;
		TheMazeGame.getInstance().showLevelMenuScreen();
		}
		else {
			Dialog newGameDialog = new Dialog("COMING SOON",
					Resources.getUISkin(), "gamePauseDialog").button(
					"OK", true, Resources.getUISkin().get(
							"yellow-button-style", TextButton.TextButtonStyle.class));
		
		newGameDialog.show(stage);

		}
		
	}

}
