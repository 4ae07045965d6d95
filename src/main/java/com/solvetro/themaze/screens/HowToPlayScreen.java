/*
 * Builds a fixed, scrollable help page on an 800x480 stage: a background image, then a two-column
 * table that pairs each game element's icon with a short caption, inside a scroll pane, plus a
 * back button that returns to the main menu. Everything is assembled once in the constructor from
 * textures the game's asset manager already holds. captureInput hands input to the same stage, and
 * render clears the screen and then advances and draws that stage each frame.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;

public class HowToPlayScreen extends AbstractScreen {

	/**
	 * Holds every actor on this screen; it is both the input processor and the only thing drawn.
	 */
	private final Stage stagePopup;
	
	public HowToPlayScreen(){
		stagePopup = new Stage(800, 480, false);
		
		// Runs before the table is built so the background is the first actor added and is drawn
		// beneath the scroll pane and back button.
		initUI();
		
		Table t = new Table();
		// These defaults apply to every cell added afterwards, giving 10 pixels of padding and
		// left alignment so icons and captions line up in two columns.
		t.size(800, 480);
		t.defaults().pad(10);
		t.defaults().align(Align.left);
		
		Image imgTilt = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/tilt.png", Texture.class));
		Label lblTilt = new Label("Tilt your phone to\nmove the marble\nthrough the maze.", Resources.getUISkin());
		t.add(imgTilt);
		t.add(lblTilt);
		t.row();
		
		TextureRegion trSpikes = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/spike.png", Texture.class));
		// split(60, 60) cuts the sheet into a grid of 60x60 frames, and [0][0] takes the top-left
		// frame as the icon.
		TextureRegion[][] trsSpikes = trSpikes.split(60,  60);
		TextureRegion trSpikesRaised = trsSpikes[0][0];
				
		Image imgSpikes = new Image(trSpikesRaised);
		Label lblSpikes = new Label("Spikes can only be moved\nover when lowered, avoid\nraised spikes.", Resources.getUISkin());
		t.add(imgSpikes);
		t.add(lblSpikes);
		t.row();
		
		Image imgHole = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/hole.png", Texture.class));
		Label lblHole = new Label("Holes should be avoided\nat all costs, they can\nnot be crossed.", Resources.getUISkin());
		t.add(imgHole);
		t.add(lblHole);
		t.row();
		
		TextureRegion trDoorButton = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/doorButton.png", Texture.class));
		// This sheet is cut into 92x92 frames, larger than the 60x60 icons used elsewhere.
		TextureRegion[][] trsDoorButton = trDoorButton.split(92,  92);
		TextureRegion trDoorButtonActive = trsDoorButton[0][0];
				
		Image imgDoorButton = new Image(trDoorButtonActive);
		// 0.65217391304 is 60/92, so this 92-pixel frame is drawn at the same 60-pixel size as the
		// other icons.
		imgDoorButton.setScale(0.65217391304f);
		
		Label lblDoorButton = new Label("Closed doors can be\nopened by finding\nthe correct button.", Resources.getUISkin());
		t.add(imgDoorButton);
		t.add(lblDoorButton);
		t.row();
		
		Image imgWicket = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/wicket.png", Texture.class));
		// The whole wicket texture is used and shrunk by the same 60/92 ratio.
		imgWicket.setScale(0.65217391304f);
		Label lblWicket = new Label("Rotating doors will\nmove your marble in the\ndirection it is rotating.", Resources.getUISkin());
		t.add(imgWicket);
		t.add(lblWicket);
		t.row();
		
		TextureRegion trGhost = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/ghost.png", Texture.class));
		TextureRegion[][] trsGhost = trGhost.split(60,  60);
		TextureRegion trGhostDefault = trsGhost[0][0];
				
		Image imgGhost = new Image(trGhostDefault);
		Label lblGhost = new Label("Ghost curses gives\nyour marble featherlight\nproperties, causing you\nto move faster.", Resources.getUISkin());
		t.add(imgGhost);
		t.add(lblGhost);
		t.row();
		
		TextureRegion trWeight = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/weight.png", Texture.class));
		TextureRegion[][] trsWeight = trWeight.split(60,  60);
		TextureRegion trWeightDefault = trsWeight[0][0];
		
		Image imgWeight = new Image(trWeightDefault);
		Label lblWeight = new Label("Weight curses increase\nthe weight of your\nmarble, causing you\nto move slower.", Resources.getUISkin());
		t.add(imgWeight);
		t.add(lblWeight);
		t.row();
		
		TextureRegion trEye = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/eye.png", Texture.class));
		TextureRegion[][] trsEye = trEye.split(60,  60);
		TextureRegion trEyeDefault = trsEye[0][0];

		Image imgEye = new Image(trEyeDefault);
		Label lblEye = new Label("Vision curses decrease\nyour visibility, causing\ntraps to become harder\nto spot.", Resources.getUISkin());
		t.add(imgEye);
		t.add(lblEye);
		t.row();
		
		TextureRegion trRespawn = new TextureRegion(TheMazeGame.getInstance().getAssetManager().get("gfx/respawn.png", Texture.class));
		TextureRegion[][] trsRespawn = trRespawn.split(92,  92);
		TextureRegion trRespawnDefault = trsRespawn[0][0];
		
		Image imgRespawn = new Image(trRespawnDefault);
		imgRespawn.setScale(0.65217391304f);
		Label lblRespawn = new Label("Respawns allow you\nto restart without losing\nyour progress, they\nmust be activated.", Resources.getUISkin());
		t.add(imgRespawn);
		// The last pair is not followed by row() because no cells come after it.
		t.add(lblRespawn);
		

		// The pane shows the table through a 750x340 window at (50, 80), and the rows that do not
		// fit can be scrolled into view.
		ScrollPane scroll = new ScrollPane(t);
		scroll.setBounds(50, 80, 750, 340);
		stagePopup.addActor(scroll);
		
		((OrthographicCamera) stagePopup.getCamera()).setToOrtho(false, 800, 480);
		// Runs after the camera is reset to an 800x480 y-up view, so the stage's batch draws in
		// those coordinates.
		stagePopup.getSpriteBatch().setProjectionMatrix(stagePopup.getCamera().combined);
		
		TheMazeGame.BackButton back = new TheMazeGame.BackButton(){
			@Override
			public void onClick(){
				// The anonymous back button overrides onClick to return to the main menu.
				TheMazeGame.getInstance().showMainMenuScreen();
			}
		};
		stagePopup.addActor(back);
	}

	@Override
	public void captureInput() {
		// Only this stage receives input, so scroll drags and the back button are what respond.
		Gdx.input.setInputProcessor(stagePopup);
	}

	private void initUI(){
		Image imgBg = new Image(TheMazeGame.getInstance().getAssetManager().get("gfx/level-menu-bg.jpg", Texture.class));
		stagePopup.addActor(imgBg);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The no-argument act() advances actors using the frame time that libGDX reports.
		stagePopup.act();
		stagePopup.draw();
	}

}
