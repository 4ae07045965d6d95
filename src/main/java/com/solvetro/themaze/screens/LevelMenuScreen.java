/*
 * Level selection for the current stage. A sprite batch draws a background and a horizontally
 * scrolling menu of level pages, and a stage holding the back button is drawn on top. Input passes
 * through a multiplexer, the stage first and then this screen, which tells taps from drags:
 * horizontal movement beyond 10 units scrolls the menu, and a release without dragging goes to the
 * menu as a tap. The menu reports a chosen item back through scrollingMenuItemTouchUp. onShow must
 * run before render, because it creates the menu from the game's current stage index.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.solvetro.ads.MpiAdsController;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.levels.GameLevel;
import com.solvetro.themaze.levels.GameStage;
import com.solvetro.themaze.levels.StageManager;
import com.solvetro.themaze.menu.LevelMenuItem;
import com.solvetro.themaze.menu.ScrollingMenu;
import com.solvetro.themaze.menu.ScrollingMenuItemTouchUpListener;

public class LevelMenuScreen extends AbstractScreen implements InputProcessor, ScrollingMenuItemTouchUpListener {

	/**
	 * Last touch position in 800x480 camera coordinates, set on touch down and after each drag
	 * step.
	 */
	private float lastTouchPositionX;
	private float lastTouchPositionY;
	private int maxTouchToDragDistance = 10;
	/**
	 * Becomes true once a drag passes the threshold and stays true until touchUp clears it.
	 */
	private boolean dragging = false;

	private GameStage gameStage;
	private TextureRegion backgroundTexture = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/level-menu-bg.jpg", Texture.class));

	private Stage stageContainer;
	private OrthographicCamera camera = new OrthographicCamera();
	private SpriteBatch batch;
	private ScrollingMenu levelMenu;
	
	public LevelMenuScreen(){
		camera.setToOrtho(false, 800, 480);
		batch = new SpriteBatch();
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		stageContainer = new Stage(800, 480, false);
		
		TheMazeGame.BackButton back = new TheMazeGame.BackButton(){
			@Override
			public void onClick(){
				TheMazeGame.getInstance().showStageMenuScreen();
			}
		};
		stageContainer.addActor(back);
	}

	@Override
	public void captureInput() {
		// Catching the back key lets the Android back press reach keyUp instead of leaving the
		// app.
		Gdx.input.setCatchBackKey(true);
		InputMultiplexer im = new InputMultiplexer();
		// The stage is added first, so the back button gets a touch before this screen's scroll
		// handling.
		im.addProcessor(stageContainer);
		im.addProcessor(this);
		Gdx.input.setInputProcessor(im);
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Both the Android back key and Escape lead back to the stage menu, and the event is still
		// reported as unhandled.
		switch (keycode) {
        case Input.Keys.BACK:
        case Input.Keys.ESCAPE:
        	TheMazeGame.getInstance().showStageMenuScreen();
        	break;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// unproject turns y-down screen pixels into camera coordinates. Vector3.tmp is a shared
		// static scratch vector, so its values are read immediately.
		camera.unproject(Vector3.tmp.set(screenX, screenY, 0f));
		lastTouchPositionX = Vector3.tmp.x;
		lastTouchPositionY = Vector3.tmp.y;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A release without dragging is a tap at that point. After a drag the menu settles its
		// selection instead, and the flag is cleared for the next gesture.
		if (!dragging){
			camera.unproject(Vector3.tmp.set(screenX, screenY, 0f));
			levelMenu.handleTouchUp(Vector3.tmp.x, Vector3.tmp.y);
		}else{
			levelMenu.updateSelection();
			dragging = false;
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		
		camera.unproject(Vector3.tmp.set(screenX, screenY, 0f));
		// Example: after a touch down at x=300, a move to 305 does nothing, while a move to 289
		// scrolls by 11 (300-289). Once dragging, every move scrolls by its delta.
		if (dragging || Math.abs(lastTouchPositionX - Vector3.tmp.x) > maxTouchToDragDistance){
			levelMenu.scrollByX(lastTouchPositionX - Vector3.tmp.x);
			lastTouchPositionX = Vector3.tmp.x;
			lastTouchPositionY = Vector3.tmp.y;
			dragging = true;
		}
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	
	public void onShow(){
		TheMazeGame.getInstance().getActivity().showMpiAds(MpiAdsController.PLACE_LEVEL_SELECT);
		gameStage = StageManager.stages.get(TheMazeGame.getInstance().currentGameStageIndex);
		// The menu is rebuilt each time the screen is shown, so it reflects the current stage's
		// level states.
		levelMenu = new ScrollingMenu(700, 400, 120);
		// The item count is the level-state array length divided by 15 in integer arithmetic, for
		// example 45 states gives 3 items, and each item gets the full array and its index.
		for(int i = 0; i < Math.ceil(gameStage.getLevelStates().length/15); i++){
			levelMenu.addItem(new LevelMenuItem(Resources.getUISkin(), gameStage.getLevelStates(), i, this));	
		}
		TheMazeGame.getInstance().getActivity().showAds();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The menu is updated before drawing so the current frame shows its latest scroll
		// position.
		levelMenu.update(delta);

		batch.begin();
        batch.draw(backgroundTexture, 0, 0);
        levelMenu.draw(batch);
        batch.end();
        
        // The stage draws after batch.end(), so the back button sits on top and the two batches
        // never overlap.
        stageContainer.act();
        stageContainer.draw();
	}

	@Override
	public void scrollingMenuItemTouchUp(int itemIndex) {
		// Only a level whose state is above closed can be opened. The index is stored before
		// showGameScreen so the game screen loads that level.
		if (StageManager.stages.get(TheMazeGame.getInstance().currentGameStageIndex).getLevelState(itemIndex) > GameLevel.LEVEL_STATE_CLOSED){
			TheMazeGame.getInstance().currentGameLevelIndex = itemIndex;
			TheMazeGame.getInstance().showGameScreen();
		}
	}
}
