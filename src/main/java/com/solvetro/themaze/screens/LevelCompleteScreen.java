/*
 * Shows the result of a finished level: a cleared banner, MENU/REPLAY/NEXT buttons, the number of
 * stars collected, and up to three gold stars that animate in one after another. The constructor
 * builds the layout once. setBoxGame must be called with the finished game each time the screen is
 * shown, because it refreshes the count, resets the stars and queues their animations. render
 * advances those actions with the frame delta, and one change listener on the table sends button
 * clicks to the game's screen switches.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.levels.GameLevel;

public class LevelCompleteScreen extends AbstractScreen{

	private Stage stageContainer = new Stage(800, 480, false);
	private Image background = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/level-menu-bg.jpg", Texture.class));
	private Table stageTable;
	
	private TextButton menuButton;
	private TextButton replayButton;
	private TextButton nextButton;
	private Label label;
	private Image mask;
	private Image mask1;
	private Image mask2;
	private Image mask3;
	
	private Table score;
	private BoxGame boxGame;

	/**
	 * Assigned fresh in every setBoxGame call, and each one is attached to its star's action
	 * chain.
	 */
	private ScaleToAction mask1Scale, mask2Scale, mask3Scale;
	
	public LevelCompleteScreen(){
		stageContainer.addActor(background);
		
		stageTable = new Table();
		stageContainer.addActor(stageTable);
		stageTable.setPosition(0, 0);
		stageTable.setSize(800, 480);
		stageTable.defaults().pad(10);
		
		menuButton = new TextButton("MENU", Resources.getUISkin(), "yellow-button-style");
		replayButton = new TextButton("REPLAY", Resources.getUISkin(), "yellow-button-style");
		nextButton = new TextButton("NEXT", Resources.getUISkin(), "yellow-button-style");
		label = new Label ("x", Resources.getUISkin());
		
		mask = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/star.png", Texture.class));
		mask1 = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/goldStar.png", Texture.class));
		mask2 = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/goldStar.png", Texture.class));
		mask3 = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/goldStar.png", Texture.class));
		// The gold stars scale around a point at half the plain star's width and height.
		mask1.setOrigin(mask.getWidth()/2, mask.getHeight()/2);
		mask2.setOrigin(mask.getWidth()/2, mask.getHeight()/2);
		mask3.setOrigin(mask.getWidth()/2, mask.getHeight()/2);
		
		Table masks = new Table();
		masks.add(mask1);
		masks.add(mask2);
		masks.add(mask3);
		
		mask.setOrigin(mask.getWidth()/2, mask.getHeight()/2);
		// The small star beside the count label is drawn at 70% size around its centre.
		mask.setScale(0.7f);
		
		score = new Table();
		score.add(mask);
		score.add(label);
		
		// colspan(3) lets the banner, score row and star row each span the three button columns.
		stageTable.add(new Image(Resources.getUISkin(), "cleared")).colspan(3);
		stageTable.row();
		stageTable.add(menuButton);
		stageTable.add(replayButton);
		stageTable.add(nextButton);
		stageTable.row();
		stageTable.add(score).colspan(3);
		stageTable.row();
		stageTable.add(masks).colspan(3);
			
		// ChangeEvents from all three buttons bubble up to this one listener. Each check compares
		// the source actor, so only the matching button's action runs.
		stageTable.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (menuButton.equals(actor)){
					TheMazeGame.getInstance().showLevelMenuScreen();
				}
				if (replayButton.equals(actor)){
					TheMazeGame.getInstance().showGameScreen();
				}
				if (nextButton.equals(actor)){
					TheMazeGame.getInstance().nextLevel();
				}
			}
		});
	}
	
	@Override
	public void captureInput() {
		Gdx.input.setInputProcessor(stageContainer);
	}
	
	public void setBoxGame(BoxGame bg){
		this.boxGame = bg;
		// For example, 2 collected stars shows "x2".
		label.setText("x" + boxGame.getStarsCollected());
		
		// Hiding, clearing and enlarging every star first means a reused screen never shows the
		// previous level's stars or their finished animation state.
		mask1.setVisible(false);
		mask2.setVisible(false);
		mask3.setVisible(false);
		
		mask1.setColor(1.0f,1.0f,1.0f,0.0f);
		mask2.setColor(1.0f,1.0f,1.0f,0.0f);
		mask3.setColor(1.0f,1.0f,1.0f,0.0f);
		
		mask1.setScale(10.0f);
		mask2.setScale(10.0f);
		mask3.setScale(10.0f);
		
		// Each check uses >=, so a level state at or above the 2-star constant shows both the
		// first and second stars.
		if (boxGame.getLevelState() >= GameLevel.LEVEL_STATE_1STAR){
			mask1.setVisible(true);
		}
		
		if (boxGame.getLevelState() >= GameLevel.LEVEL_STATE_2STARS){
			mask2.setVisible(true);
		}
		
		if (boxGame.getLevelState() >= GameLevel.LEVEL_STATE_3STARS){
			mask3.setVisible(true);
		}
		
		// First star: over 0.5 s it shrinks from 10x to 1x with a bouncing ease while fading from
		// alpha 0 to 1, both at once.
		mask1Scale = new ScaleToAction(); 
		mask1Scale.setScale(1.0f);
		mask1Scale.setDuration(0.5f);
		mask1Scale.setInterpolation(Interpolation.bounceOut);
		AlphaAction mask1Alpha = new AlphaAction();
		mask1Alpha.setAlpha(1.0f);
		mask1Alpha.setDuration(0.5f);
		ParallelAction mask1P = new ParallelAction();
		mask1P.addAction(mask1Scale);
		mask1P.addAction(mask1Alpha);
		mask1.addAction(mask1P);
		
		SequenceAction mask2S = new SequenceAction();
		DelayAction mask2D = new DelayAction();
		// The second star waits 0.5 s, the length of the first star's animation, and then runs the
		// same scale and fade.
		mask2D.setDuration(0.5f);
		mask2S.addAction(mask2D);
		mask2Scale = new ScaleToAction(); 
		mask2Scale.setScale(1.0f);
		mask2Scale.setDuration(0.5f);
		mask2Scale.setInterpolation(Interpolation.bounceOut);
		AlphaAction mask2Alpha = new AlphaAction();
		mask2Alpha.setAlpha(1.0f);
		mask2Alpha.setDuration(0.5f);
		ParallelAction mask2P = new ParallelAction();
		mask2P.addAction(mask2Scale);
		mask2P.addAction(mask2Alpha);
		mask2S.addAction(mask2P);
		mask2.addAction(mask2S);
		
		SequenceAction mask3S = new SequenceAction();
		DelayAction mask3D = new DelayAction();
		// The 1.0 s delay starts the third star as the second finishes, so the stars land at 0.5
		// s, 1.0 s and 1.5 s.
		mask3D.setDuration(1.0f);
		mask3S.addAction(mask3D);
		mask3Scale = new ScaleToAction(); 
		mask3Scale.setScale(1.0f);
		mask3Scale.setDuration(0.5f);
		mask3Scale.setInterpolation(Interpolation.bounceOut);
		AlphaAction mask3Alpha = new AlphaAction();
		mask3Alpha.setAlpha(1.0f);
		mask3Alpha.setDuration(0.5f);
		ParallelAction mask3P = new ParallelAction();
		mask3P.addAction(mask3Scale);
		mask3P.addAction(mask3Alpha);
		mask3S.addAction(mask3P);
		mask3.addAction(mask3S);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Passing delta here is what drives the star actions queued in setBoxGame.
		stageContainer.act(delta);
		stageContainer.draw();		
	}
}
