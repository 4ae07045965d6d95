/*
 * Draws the loading artwork and a progress bar whose visible width follows the asset manager's
 * progress, and switches to the main menu when loading is done. Its two textures are read straight
 * from files, not through the asset manager whose progress it shows. When progress reaches 1 it
 * applies the saved sound setting, sets linear filtering on every loaded texture, opens the main
 * menu and asks the activity to show ads.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.solvetro.themaze.TheMazeGame;

public class LoadingScreen extends AbstractScreen {

	private final Stage stageProgress;
	private Image background;
	private TextureRegion progress;
	/**
	 * Horizontal draw position of the bar; its vertical position of 146 is given at the draw call.
	 */
	private float progressOffset = 85;
	private float progressStep;
	
	public LoadingScreen(){
		stageProgress = new Stage(800, 480, false);
		
		Texture texProgress = new Texture(Gdx.files.internal("gfx/loading-progress.png"));
		texProgress.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		progress = new TextureRegion(texProgress);
		progressStep = progress.getTexture().getWidth() / 100;

		Texture loader = new Texture(Gdx.files.internal("gfx/loader.png"));
		loader.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(loader);
		
		stageProgress.addActor(background);
	}

	@Override
	public void captureInput() {
		Gdx.input.setInputProcessor(stageProgress);
	}
	
	@Override
	public void render(float delta) {
		
		// Only the left part of the bar texture is shown. For example, progress 0.5 gives a
		// 315-pixel region out of 630, and the int cast truncates.
		progress.setRegionWidth((int) (630 * TheMazeGame.getInstance().getAssetManager().getProgress()));
		
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Drawing is done by hand with the stage's batch instead of stage.draw(), so the bar
		// region can be drawn next to the background actor.
		stageProgress.getCamera().update();
		stageProgress.act();
		stageProgress.getSpriteBatch().setProjectionMatrix(stageProgress.getCamera().combined);
		stageProgress.getSpriteBatch().begin();
		background.draw(stageProgress.getSpriteBatch(), 1);
		stageProgress.getSpriteBatch().draw(progress, progressOffset, 146);
		stageProgress.getSpriteBatch().end();

		// once all assets are loaded, apply linear filtering and show the main menu
		if (TheMazeGame.getInstance().getAssetManager().getProgress() == 1) {

			// Sound defaults to on when no "isSoundOn" preference has been saved.
			TheMazeGame.getInstance().updateSound(TheMazeGame.getInstance().getPreferences().getBoolean("isSoundOn", true));

			// Every loaded asset is checked, and only textures get linear min and mag filtering.
			for(String key : TheMazeGame.getInstance().getAssetManager().getAssetNames()){
			      Object obj = TheMazeGame.getInstance().getAssetManager().get(key);
			      if(obj instanceof Texture){
			         ((Texture)obj).setFilter(TextureFilter.Linear, TextureFilter.Linear);
			      }
			}
			TheMazeGame.getInstance().showMainMenuScreen();
			
			TheMazeGame.getInstance().getActivity().showAdMobAds();
			TheMazeGame.getInstance().getActivity().showFullScreenAds("gamestart");
			
		}
	}
}
