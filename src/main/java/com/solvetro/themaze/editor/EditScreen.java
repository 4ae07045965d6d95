/*
 * Interactive level editor view that is itself the stage holding the level being edited. show()
 * builds a second ui stage with save and log buttons, loads the level file into a Level actor and
 * routes input through a multiplexer that gives the ui stage first chance. Each frame, render()
 * polls held keys for zoom and camera movement, then draws the level stage and the ui on top.
 * keyDown adds a new object per letter key at a fixed screen spot, touchDown records which object
 * was touched, and drags on empty space pan the camera.
 */
package com.solvetro.themaze.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.solvetro.themaze.editor.objects.Button;
import com.solvetro.themaze.editor.objects.Door;
import com.solvetro.themaze.editor.objects.Exit;
import com.solvetro.themaze.editor.objects.Eye;
import com.solvetro.themaze.editor.objects.Ghost;
import com.solvetro.themaze.editor.objects.Hole;
import com.solvetro.themaze.editor.objects.Level;
import com.solvetro.themaze.editor.objects.Respawn;
import com.solvetro.themaze.editor.objects.Spike;
import com.solvetro.themaze.editor.objects.Wall;
import com.solvetro.themaze.editor.objects.Weight;
import com.solvetro.themaze.editor.objects.Wicket;

public class EditScreen extends Stage implements Screen {

	/**
	 * Last screen position of a pan drag, in raw screen pixels; reset by touchDown on empty space
	 * and moved on each drag event.
	 */
	Vector2 vector2touchDown;
	/**
	 * True when the current touch began on an editor object, which turns off camera panning for
	 * that drag.
	 */
	boolean isTouchActor;
	/**
	 * Object that the forward-delete key removes; it stays set after the touch ends.
	 */
	private Actor lastTouchedActor;
	private Stage ui;
	private Level level;
	private TextButton toLogButton;

	private TextButton saveButton;
	/**
	 * File that show() loads and the save button writes.
	 */
	private String currentLevel = "levels/03-15.txt";


	public EditScreen() {
	}

	@Override
	public void render(float delta) {
		// Held keys are polled before drawing so camera changes show in the same frame.
		handleInput();
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		this.act(Gdx.graphics.getDeltaTime());
		this.draw();

		// ui is drawn last with its own camera, so its widgets stay on top and in place however
		// the level camera moves.
		ui.act(Gdx.graphics.getDeltaTime());
		ui.draw();

	}


	public void handleInput() {

		// Zoom and move camera
		if (Gdx.input.isKeyPressed(Keys.A)) {

			// Zoom is lowered by 0.1 per frame while A is held, but only while it stays positive.
			if (((OrthographicCamera) getCamera()).zoom > 0.1) {
				((OrthographicCamera) getCamera()).zoom -= 0.1;
			}
		}
		// Zooming out with Z has no upper limit.
		if (Gdx.input.isKeyPressed(Keys.Z)) {
			((OrthographicCamera) getCamera()).zoom += 0.1;

		}
		// Arrow keys move the camera 9 stage units per frame, not scaled by frame time or zoom.
		if (Gdx.input.isKeyPressed(Keys.DPAD_LEFT))
			getCamera().translate(-9f, 0, 0);
		if (Gdx.input.isKeyPressed(Keys.DPAD_RIGHT))
			getCamera().translate(9f, 0, 0);
		if (Gdx.input.isKeyPressed(Keys.DPAD_UP))
			getCamera().translate(0, 9f, 0);
		if (Gdx.input.isKeyPressed(Keys.DPAD_DOWN))
			getCamera().translate(0, -9f, 0);
	}

	@Override
	public boolean scrolled(int amount) {
		// Only a single-notch scroll (±1) changes the zoom; other amounts are ignored. Like A, it
		// zooms in only while the zoom stays positive.
		if (amount == 1) {
			((OrthographicCamera) getCamera()).zoom += 0.1;
		}
		if (amount == -1 && ((OrthographicCamera) getCamera()).zoom > 0.1) {
			((OrthographicCamera) getCamera()).zoom -= 0.1;
		}
		return super.scrolled(amount);
	}
	
	@Override
	public boolean keyDown(int keyCode) {
		// new objects are placed near the top-left corner of the screen
		
		Vector2 vector2 = new Vector2(10, 100f-(10*((OrthographicCamera) getCamera()).zoom));
		// Screen y grows downward, so (10, 100 - 10*zoom) lies 10 pixels from the left edge near
		// the top: at zoom 1 it is (10, 90), at zoom 2 (10, 80). Converting to stage coordinates
		// places the object at that spot wherever the camera is.
		vector2 = screenToStageCoordinates(vector2);
		
		// если shift зажат
		if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Keys.SHIFT_RIGHT)) {
			// With shift held, W, E and D create Wicket, Exit and Button instead of Weight, Eye
			// and Door, and the other keys add nothing.
			switch (keyCode) {
			case Keys.W:
				level.addActor(new Wicket(vector2, 0));
				break;
			case Keys.E:
				level.addActor(new Exit(vector2, 0));
				break;
			case Keys.D:
				level.addActor(new Button(vector2, 0));
				break;
			}
		}
		else {
		switch (keyCode) {
		case Keys.SPACE:
			// Wall alone takes the level skin and separate x and y instead of a vector and 0.
			level.addActor(new Wall(level.getSkin(), vector2.x, vector2.y));
			break;
		case Keys.W:
			level.addActor(new Weight(vector2,0));
			break;
		case Keys.S:
			level.addActor(new Spike(vector2,0));
			break;
		case Keys.H:
			level.addActor(new Hole(vector2, 0));
			break;
		case Keys.G:
			level.addActor(new Ghost(vector2,0));
			break;
		case Keys.R:
			level.addActor(new Respawn(vector2,0));
			break;
		case Keys.D:
			level.addActor(new Door(vector2, 0));
			break;
		case Keys.E:
			level.addActor(new Eye(vector2, 0));
			break;
			
		case Keys.FORWARD_DEL:
			// Nothing happens until an object has been touched.
			if (lastTouchedActor != null)
				lastTouchedActor.remove();
			break;
		// Removes the level's most recently added child, if it has any.
		case Keys.DEL:
			// Delete last element
			if (level.getChildren().size > 0)
				level.getChildren().peek().remove();
			break;
		}
		}
		return super.keyDown(keyCode);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector2 vector2 = new Vector2(screenX, screenY);
		vector2 = screenToStageCoordinates(vector2);

		// Passing true to hit makes it find the topmost touchable actor at the stage point.
		Actor touchActor = super.hit(vector2.x, vector2.y, true);
		if (touchActor != null) {
			// Only editor objects become selected; any other hit, or none, starts a camera pan
			// from this screen point.
			if (touchActor instanceof com.solvetro.themaze.editor.objects.Object) {
				lastTouchedActor = touchActor;
				isTouchActor = true;
			} else {
				vector2touchDown = new Vector2(screenX, screenY);
				isTouchActor = false;
			}
		} else {
			vector2touchDown = new Vector2(screenX, screenY);
			isTouchActor = false;
		}
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector2 vector2 = new Vector2(screenX, screenY);
		vector2 = screenToStageCoordinates(vector2);

		// A drag with no recorded start point begins the pan here, which makes the first step
		// zero.
		if (vector2touchDown == null)
			vector2touchDown = new Vector2(screenX, screenY);

		if (!isTouchActor) {
			float zoom = ((OrthographicCamera) getCamera()).zoom;
			// Offsets are screen pixels scaled by zoom, with y flipped because screen y grows
			// downward. At zoom 2, moving from (100, 100) to (110, 95) translates the camera by
			// (-20, -10), so the level follows the finger right and up.
			getCamera().translate(
					(vector2touchDown.x - screenX) * zoom,
					(screenY - vector2touchDown.y) * zoom, 0);
			// The anchor moves to the current point so each event applies only the step since the
			// previous one.
			vector2touchDown.set(screenX, screenY);
		}

		return super.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		Skin skin = Editor.getInstance().getManager().get("skins/ui-default.json", Skin.class);
				
		// Fixed 800x480 ui stage, separate from this stage and its camera.
		ui = new Stage(800, 480, false);
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// ui comes first so a touch it handles is not also passed to the editor's touch and key
		// handlers.
		inputMultiplexer.addProcessor(ui);
		inputMultiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(inputMultiplexer);

		// The level is read from currentLevel each time the screen is shown and added as an actor
		// of this stage.
		level = new Level(Gdx.files.internal(currentLevel));
		this.addActor(level);

		toLogButton = new TextButton("to log", skin);
		toLogButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// вывести в лог
				level.save("");
				
			}
		});
		// saveButton keeps the default origin position with size 150x50, so this button sits just
		// to its right.
		toLogButton.setBounds(160, 0, 150, 50);
		ui.addActor(toLogButton);

		saveButton = new TextButton("save", skin);
		saveButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				level.save(currentLevel);
			}
		});
		saveButton.setSize(150, 50);
		ui.addActor(saveButton);
		
		// The style uses the default BitmapFont in white and three empty BaseDrawable slots, so
		// only the text is drawn.
		TextFieldStyle textFieldStyle = new TextFieldStyle(new BitmapFont(), new Color(Color.WHITE), new BaseDrawable(), 
				new BaseDrawable(),
				new BaseDrawable());
		TextField textField = new TextField(currentLevel, textFieldStyle);
		textField.setPosition(320, 15);
		ui.addActor(textField);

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

}
