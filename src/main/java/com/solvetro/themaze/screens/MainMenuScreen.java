/*
 * Builds the main menu on a scene2d Stage with an 800x480 virtual size: a background, a ball image
 * that swings back and forth along a sine curve, the title, play and how-to buttons, a sound
 * toggle and a back button. Actors are drawn in the order they are added, so the background goes
 * first and the sound and back buttons go last, on top. The back button shows a full-screen ad,
 * then shows an exit confirmation if the player has chosen to rate, or a rate-or-exit dialog if
 * not. render runs the stage's actions, moves the ball, then draws.
 */
package com.solvetro.themaze.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.solvetro.ads.MpiAdsController;
import com.solvetro.themaze.Resources;
import com.solvetro.themaze.TheMazeGame;

public class MainMenuScreen extends AbstractScreen {

	private Image cb;
	private Image cw;
	private Vector2 cv;
	private Image ball;
	/**
	 * Horizontal step in pixels, applied once per render call rather than scaled by delta; render
	 * flips its sign at the bounds.
	 */
	float dx = 2;

	private final Stage stage;

	public MainMenuScreen() {
		super();

		this.stage = new Stage(800, 480, true);

		initUI();

		((OrthographicCamera) stage.getCamera()).setToOrtho(false,
				800, 480);
		// The camera gives a y-up 800x480 view and the batch takes its combined matrix, so the
		// actor positions set below are in those units.
		stage.getSpriteBatch().setProjectionMatrix(
				stage.getCamera().combined);

		stage.addActor(new SoundButton());

		stage.addActor(new TheMazeGame.BackButton() {

			@Override
			public void onClick() {

				TheMazeGame.getInstance().getActivity()
						.showFullScreenAds("gameexit");
				// The flag defaults to false, so a player who never chose RATE gets the rate
				// dialog.
				if (TheMazeGame.getInstance().getPreferences()
						.getBoolean("isRated", false)) {

					final Dialog newGameDialog = new Dialog("",
							Resources.getUISkin(), "gamePauseDialog") {
						@Override
						protected void result(Object object) {
							// The object is the value given to button(): YES passes true and NO
							// passes false, so only YES quits.
							if (object instanceof Boolean
									&& ((Boolean) object).equals(true)) {
								Gdx.app.exit();
							}
						}
					}.button("YES", true).button("NO", false);

					newGameDialog.setMovable(false);

					newGameDialog.text("Are you sure want to exit?");
					newGameDialog.show(MainMenuScreen.this.stage);
				} else {

					final Dialog newGameDialog = new Dialog("",
							Resources.getUISkin(), "gamePauseDialog") {
						@Override
						protected void result(Object object) {
							if (object instanceof Boolean) {
								if (((Boolean) object).equals(true)) {

									// The flag is stored and flushed before the rating page opens,
									// so the next back press gets the plain exit dialog.
									TheMazeGame.getInstance().getPreferences()
											.putBoolean("isRated", true);
									TheMazeGame.getInstance().getPreferences()
											.flush();
									if (TheMazeGame.getInstance().getActivity() != null) {
										TheMazeGame.getInstance().getActivity()
												.rate();
									}

								} else {
									Gdx.app.exit();
								}

							}
						}
					}.button("RATE!", true).button("EXIT", false);

					newGameDialog.setMovable(false);

					newGameDialog.text("Want more levels?\nRate 5 stars to support us!");
					newGameDialog.show(MainMenuScreen.this.stage);
				}

			}
		});
	}

	@Override
	public void captureInput() {
		Gdx.input.setInputProcessor(stage);

	}

	private void initUI() {
		Image backgroundImage = new Image(TheMazeGame.getInstance()
				.getAssetManager().get("gfx/background-empty.png",
						Texture.class));
		stage.addActor(backgroundImage);

		ball = new Image(Resources.getUISkin().getRegion("ball"));
		ball.setPosition(11, 141);
		stage.addActor(ball);

		Image logo = new Image(Resources.getUISkin().getRegion("title"));
		// 400 is half the 800-unit width, so subtracting half the logo width centres it; the
		// buttons below are centred the same way.
		logo.setPosition(400 - logo.getWidth() / 2, 250);
		stage.addActor(logo);

		Button play = new Button(Resources.getUISkin(), "playButton");
		play.setPosition(400 - play.getWidth() / 2, 180);
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				TheMazeGame.getInstance().showStageMenuScreen();
			}
		});
		stage.addActor(play);

		Button howTo = new Button(Resources.getUISkin(), "howToButton");
		howTo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				TheMazeGame.getInstance().showHowToPlayScreen();
			}
		});
		howTo.setPosition(400 - howTo.getWidth() / 2, 100);
		stage.addActor(howTo);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		stage.act();

		// y = 140 - 50*sin(x/3.5 degrees): at x=315 the angle is 90, so y=90, the lowest point;
		// near x=11 and x=630, y is about 140.
		ball.setPosition(
				ball.getX() + dx,
				(-MathUtils.sinDeg(ball.getX() / 3.5f) * 50.0f) + 140);

		// The bound is checked after moving, so the ball can pass it by one step (651 or 9) before
		// dx reverses.
		if (ball.getX() > 650 || ball.getX() < 11) {
			dx *= -1;
		}

		stage.draw();

	}

	@Override
	public void show() {
		super.show();
		TheMazeGame.getInstance().getActivity()
				.showMpiAds(MpiAdsController.PLACE_MAIN_MENU);
	}

	private class SoundButton extends Actor {

		TextureRegion[][] regions;

		public SoundButton() {
			this.regions = new TextureRegion(TheMazeGame.getInstance()
					.getAssetManager().get("gfx/sound_icon.png", Texture.class))
					.split(78, 78);
			setSize(78, 78);
			// A 78x78 actor at y=402 has its top edge at 480, which is the top-left corner of the
			// view.
			setPosition(0, 402);

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					// Passes the opposite of the current flag; draw reads the same flag every
					// frame, so the icon follows the change.
					TheMazeGame
							.getInstance()
							.updateSound(!TheMazeGame.getInstance().isSoundOn);

				}
			});
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// split(78,78) indexes [row][column]: the first cell of the second row shows sound on,
			// and the first cell of the first row shows sound off.
			if (TheMazeGame.getInstance().isSoundOn) {
				batch.draw(regions[1][0], this.getX(), this.getY());

			} else {
				batch.draw(regions[0][0], this.getX(), this.getY());

			}
		}

	}
}
