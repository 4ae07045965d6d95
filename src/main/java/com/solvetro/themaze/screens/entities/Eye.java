/*
 * A one-time pickup drawn from a 60 px sprite sheet. Row 0 holds the active frame and row 1 the
 * used frame. On its first ball contact, it resets the ball's EyeModification and projects the
 * ball's position to screen coordinates. It then adds a pickup animation from that point to a
 * fixed screen point, plays a sound and switches itself off.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.screens.GameScreen;
import com.solvetro.themaze.screens.animations.PickUpAnimation;
import com.solvetro.themaze.screens.modifications.EyeModification;

public class Eye extends Entity {

    private TextureRegion[][] frames;
    private boolean isActive;
    private static int FRAME_WIDTH = 60;
    private static int FRAME_HEIGHT = 60;

    private World world;
    private Sound sound;


    public Eye(World world, Texture texture, float x, float y) {
        // The texture must hold at least two rows of 60 px frames, because setActive reads
        // frames[1][0].
        frames = new TextureRegion(texture).split(FRAME_WIDTH, FRAME_HEIGHT);
        // Unlike Exit, x and y are the bottom-left corner, not the centre.
        setPosition(x, y);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        // This must run after frames is assigned, because it picks a region from the array.
        setActive(true);
        this.world = world;
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/artifact.ogg", Sound.class);
    }

    /**
     * Initializing eye entities in the box2D world
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        // The body is centred on the 60 px sprite, at x + 30 and y + 30. The sensor box below has
        // half-extents of 8 px, so the hit area is 16 by 16 px.
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        Body body = world.createBody(bodyDef);
        body.setUserData(this);

        PolygonShape polygon = new PolygonShape();
        // Create a rectangle polygon
        polygon.setAsBox(convertToBox(8), convertToBox(8));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygon;
        fixtureDef.isSensor = true;

        body.createFixture(fixtureDef);
        polygon.dispose();
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Sets the flag and swaps the sprite between the active frame and the used frame.
     */
    public void setActive(boolean active) {
        isActive = active;
        if (isActive) {
            setRegion(frames[0][0]);
        } else {
            setRegion(frames[1][0]);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void collide(Entity entity) {
        if (isActive()) {
            if (entity instanceof BoxGame.Ball) {
                ((BoxGame.Ball) entity).getModifications().get(EyeModification.class).reset();
                // Camera.project converts this vector from world coordinates to screen coordinates
                // in place, and the animation starts from that screen point. The cast assumes the
                // current screen is a GameScreen.
                Vector3 startPosition = new Vector3(((BoxGame.Ball) entity).getPosition().x, ((BoxGame.Ball) entity).getPosition().y, 0);
                ((GameScreen) TheMazeGame.getInstance().getScreen()).getGameCamera().project(startPosition);
                ((BoxGame.Ball) entity).getGame().addAnimation(new PickUpAnimation(new Vector2(startPosition.x, startPosition.y), new Vector2(740, 280)));
                if (TheMazeGame.getInstance().isSoundOn) {
                    sound.play(0.4f);
                }
                // Deactivating last makes any later contacts fall through the isActive check.
                setActive(false);
            }
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
    }
}
