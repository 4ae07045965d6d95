/*
 * Runs one maze level. The constructor loads the level chosen by the game's current stage and
 * level indexes and wraps it in a game whose callbacks count stars and end the level. It also adds
 * a control panel and queues a tutorial dialog. Each frame, render draws the world through a
 * camera that follows the ball, then the UI and minimap in screen coordinates. Unless the game is
 * paused, it then applies tilt or arrow-key gravity and steps the game. At the end, the share of
 * stars collected becomes a zero-to-three-star result, which is saved if it beats the stored one
 * and unlocks the next level.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.solvetro.ads.MpiAdsController;
import com.solvetro.themaze.Constants;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.exceptions.LevelParseException;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.game.BoxGameEventListener;
import com.solvetro.themaze.game.ControlPanel;
import com.solvetro.themaze.game.GameObject;
import com.solvetro.themaze.game.Star;
import com.solvetro.themaze.levels.GameLevel;
import com.solvetro.themaze.levels.GameStage;
import com.solvetro.themaze.levels.StageManager;
import com.solvetro.themaze.utils.Tween;

public class GameScreen extends AbstractScreen implements InputProcessor, BoxGameEventListener {
	private final Stage stage;  
	private final SpriteBatch batch;
	/**
	 * Kept apart from the stage camera so the world scrolls with the ball while the UI stays
	 * fixed.
	 */
	private final OrthographicCamera gameCamera;
	
	private Tween moveCameraTweenX;
	private Tween moveCameraTweenY;
	
	private BitmapFont fpsFont;

	/**
	 * Shared by keyDown, keyUp and render; when the accelerometer is enabled, render overwrites it
	 * each frame.
	 */
	private Vector2 gravityVector;
	private GameLevel level;
	private BoxGame boxGame;
	private ControlPanel controlPanel;
	
	public OrthographicCamera getGameCamera() { return gameCamera; }
	
	public GameScreen() {
		// Requested before anything else, even when the level then fails to parse.
		TheMazeGame.getInstance().getActivity().showMpiAds(MpiAdsController.PLACE_IN_GAME);

		stage = new Stage(800, 480, false);
		batch = stage.getSpriteBatch();

		gameCamera = new OrthographicCamera();
		gameCamera.setToOrtho(false, 800, 480);
		
		moveCameraTweenX = new Tween(Interpolation.linear);
		moveCameraTweenY = new Tween(Interpolation.linear);
		
		fpsFont = Resources.getUISkin().get("button-font", BitmapFont.class);
		gravityVector = new Vector2(0, 0);
		
		try {
			level = StageManager.stages.get(TheMazeGame.getInstance().currentGameStageIndex).loadLevel(TheMazeGame.getInstance().currentGameLevelIndex);
			boxGame = new BoxGame(level) {
				@Override
				public void onObjectFound(GameObject found) {
					handleOnObjectFound(found);
				}
				
				@Override
				public void onGameEnd() {
					handleGameEnd();
				}
			};
		} catch (LevelParseException e) {
			Gdx.app.log("LevelParseError", e.getMessage());
			e.printStackTrace();
			// After a parse error, construction stops here with boxGame and controlPanel still
			// null, and captureInput brings the level menu back.
			return;						
		}
		
		controlPanel = new ControlPanel(Resources.getUISkin(), "controlPanelStyle") {
			@Override
			public void onPause() {
				handleOnPause();
			}
		};
		controlPanel.setX(800 - controlPanel.getWidth());
		controlPanel.setY(480 - controlPanel.getHeight());
		// The panel counts down the stars still to collect, starting from the level's total.
		controlPanel.setStarCount(boxGame.totalStars);
		stage.addActor(controlPanel);
		
		// The tutorial step runs after a one-second delay driven by the stage's actions, so it
		// fires once render has called act for a second.
		SequenceAction action = new SequenceAction();
		
		DelayAction delayAction = new DelayAction();
		delayAction.setDuration(1);
		
		RunnableAction r = new RunnableAction();
		r.setRunnable(new Runnable() {
			@Override
			public void run() {
				String msg = "";
				// Only stage 0 has tutorial text, for levels 0 to 4 and 6; any other level leaves
				// msg empty and shows nothing.
				if (TheMazeGame.getInstance().currentGameStageIndex == 0) {
					switch (TheMazeGame.getInstance().currentGameLevelIndex) {
					case 0:
						msg = "Collect all of the masks,\nthen find the exit.";
						break;
					case 1:
						msg = "Avoid holes in the ground,\nthey will return you\nto the respawn.";
						break;
					case 2:
						msg = "Be careful, spikes will\nsend you back to the respawn.";
						break;
					case 3:
						msg = "Some mazes contain additional\nrespawn points, find them\nto aid your progress.";
						break;
					case 4:
						msg = "Many passages contain closed\ndoors, find the correct\nbutton to open them.";
						break;
						
					case 6:
						msg = "Beware of magical symbols,\nthese can change the behavior\nof your world.";
						break;
					}	
				}

				if (msg.length() > 0) {
					// The game stays paused until the dialog is hidden, and the hide override
					// below turns that back into a resume.
					boxGame.setGamePaused(true);
					new Dialog("", Resources.getUISkin(), "gamePauseDialog") {
						public void hide() {
							boxGame.setGamePaused(false);
							super.hide();
						}
					}.text(msg)
					.button("BEGIN", true, Resources.getUISkin().get("yellow-button-style", TextButton.TextButtonStyle.class))
					.show(stage);
				}
			}
		});
		
		action.addAction(delayAction);
		action.addAction(r);
		
		stage.addAction(action);
	}
	
	@Override
	public void onStarGathered(Star star) {

	}

	private void handleGameEnd() {

		// Collected stars are the total minus what the panel still shows.
		boxGame.setStarsCollected(boxGame.totalStars - controlPanel.getStarCount());

		// Update level state in stage
		float result = (float)(boxGame.totalStars - controlPanel.getStarCount()) / boxGame.totalStars;
		int levelState = GameLevel.LEVEL_STATE_0STARS;
		// Thresholds on the collected share: below 0.32 is zero stars, below 0.65 one, below 1
		// two, and all collected three. With 10 stars and 7 collected, 0.7 gives two stars. A
		// level with no stars gives 0/0 = NaN, which fails every test and stays at zero stars.
		if (result >= 0.32f && result < 0.65) levelState = GameLevel.LEVEL_STATE_1STAR;
		if (result >= 0.65f && result < 1) levelState = GameLevel.LEVEL_STATE_2STARS;
		if (result >= 1) levelState = GameLevel.LEVEL_STATE_3STARS;
		boxGame.setLevelState(levelState);
		
		GameStage gameStage = StageManager.stages.get(TheMazeGame.getInstance().currentGameStageIndex);
		int levelIndex = TheMazeGame.getInstance().currentGameLevelIndex;
		
		// The result is stored only when the new state is numerically greater, so a worse replay
		// never lowers it or triggers a save.
		if (gameStage.getLevelState(levelIndex) < levelState) {
			gameStage.setLevelState(levelIndex, (byte)levelState);
			
			// The last level of a stage has no successor to unlock, and a next level that is
			// already open keeps its stars.
			if (levelIndex < gameStage.getLevelStates().length - 1) {
				if (gameStage.getLevelState(levelIndex+1) == GameLevel.LEVEL_STATE_CLOSED) {
					gameStage.setLevelState(levelIndex+1, GameLevel.LEVEL_STATE_0STARS);
				}
			}
			
			StageManager.saveStage(gameStage);
		}
		// The game carries the collected stars and level state set above to the completion screen.
		TheMazeGame.getInstance().showLevelCompleteScreen(boxGame);
	}

	@Override
	public void captureInput() {
		if (boxGame == null) {
			TheMazeGame.getInstance().showLevelMenuScreen();
			return;
		}
		// This screen is added before the stage, so key events reach keyDown first; catching the
		// back key routes the Android back button there as a pause.
		InputMultiplexer input = new InputMultiplexer();
			input.addProcessor(this);
			input.addProcessor(stage);
			
		Gdx.input.setCatchBackKey(true);
	    Gdx.input.setInputProcessor(input);	
	}
	
	private void handleOnObjectFound(GameObject found) {
		// Exact class match, so subclasses of Star are not counted.
		if (Star.class.equals(found.getClass())) {
			controlPanel.setStarCount(controlPanel.getStarCount() - 1);
		}
	}

	private void handleOnPause() {
		boxGame.setGamePaused(true);
		// A full-screen ad is requested each time the pause dialog opens.
		TheMazeGame.getInstance().getActivity().showFullScreenAds("gamepause");
		new Dialog("PAUSE", Resources.getUISkin(), "gamePauseDialog") {
			protected void result(Object object) {
				// The button values decide the outcome: true resumes, false leaves for the level
				// menu.
				if ((Boolean)object) {
					handleOnResume();
				} else {
					TheMazeGame.getInstance().showLevelMenuScreen();
				}
			};
		}
		.button("Resume", true, Resources.getUISkin().get("yellow-button-style", TextButton.TextButtonStyle.class))
		.button("Menu", false, Resources.getUISkin().get("yellow-button-style", TextButton.TextButtonStyle.class))
		.show(stage);
	}

	private void handleOnResume() {
		boxGame.setGamePaused(false);
	}

	@Override
	public void render(float deltaTime) {
	    Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    // Order matters: the world is drawn with the game camera, then the stage over it, then the
	    // minimap with the stage camera so it stays fixed on screen.
	    stage.act(deltaTime);
	    
	    gameCamera.update();
	    batch.setProjectionMatrix(gameCamera.combined);
	    
	    batch.setColor(1, 1, 1, 1);
	    batch.begin();
	    boxGame.render(batch, gameCamera);
	    batch.end();
	    
	    stage.draw();
	    
	    batch.setProjectionMatrix(stage.getCamera().combined);	    	    
	    batch.setColor(1, 1, 1, 1);
	    batch.begin();
	    boxGame.renderMinimap(batch);
	    batch.end();
	    
	    if (!boxGame.isGamePaused()) {
		    // Device Y becomes gravity x and negated device X becomes gravity y, each halved; a Y
		    // reading of 9.8 gives a sideways pull of 4.9.
		    if (Constants.ACCELEROMETER_ENABLED) gravityVector.set(Gdx.input.getAccelerometerY() / 2, -1 * Gdx.input.getAccelerometerX() / 2);
		    boxGame.setGravity(gravityVector);
		    
		    boxGame.update(deltaTime);		    
	
			// The camera moves only while the game runs, so it stays still along with the paused
			// world.
			updateGameCameraPosition();
	    }
	}

	private void updateGameCameraPosition() {
		Vector2 ballPosition = boxGame.getBallPosition();
	    // Move game camera
	    moveCameraTweenX.startAnimation(gameCamera.position.x, ballPosition.x, 0.1f);
	    moveCameraTweenY.startAnimation(gameCamera.position.y, ballPosition.y, 0.1f);
	    gameCamera.position.set(moveCameraTweenX.update(Gdx.graphics.getDeltaTime()), moveCameraTweenY.update(Gdx.graphics.getDeltaTime()), 0);
	    gameCamera.update();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Arrow keys set a gravity component of plus or minus 1, which lasts until keyUp clears
		// it.
		float step = 1.0f;
		
		// Set gravity by pressing arrows
	    if (keycode == Keys.UP) {
	    	gravityVector.y = step;
	    }
	    if (keycode == Keys.DOWN) {
	    	gravityVector.y = -step;
	    }
	    if (keycode == Keys.LEFT) {
	    	gravityVector.x = -step;
	    }
	    if (keycode == Keys.RIGHT) {
	    	gravityVector.x = step;
	    }
	    
	    switch (keycode) {
	    case Keys.BACK:
	    case Keys.ESCAPE:
	        if (!boxGame.isGamePaused()) handleOnPause();
	        break;
	    }
	    
	    // Returning true consumes every key, so the stage never receives key events.
	    return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Reset gravity if key is released
	    if (keycode == Keys.UP) {
	    	gravityVector.y = 0;
	    }
	    if (keycode == Keys.DOWN) {
		    gravityVector.y = 0;
	    }
	    if (keycode == Keys.LEFT) {
		    gravityVector.x = 0;
	    }
	    if (keycode == Keys.RIGHT) {
		    gravityVector.x = 0;
	    }
	    
		return true;
	}
	
	@Override
	public void pause() {
		// When the app is paused by the system, the game pauses and the pause dialog opens, unless
		// the game is already paused.
		if (!boxGame.isGamePaused()) handleOnPause();
	}

	@Override
	public void dispose() {
		// A level that failed to parse has no game.
		if (boxGame != null) boxGame.dispose();
		stage.dispose();
	}
	
	@Override
	public boolean keyTyped(char character) { return false; }
	

	/**
	 * Touch and mouse handlers return false so events fall through to the stage and its control
	 * panel.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) { return false; }

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) { return false; }

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	
}
