/*
 * A one-time pickup that resets the ball's GhostModification. On its first ball contact while
 * active, it sends a pickup animation from the ball's screen position toward a fixed screen point,
 * plays a sound if enabled and shows its used frame. Its frames come from a 60 px sheet, row 0
 * active and row 1 used.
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
import com.solvetro.themaze.screens.modifications.GhostModification;

public class Ghost extends Entity {

    private TextureRegion[][] frames;
    private boolean isActive;
    private static int FRAME_WIDTH = 60;
    private static int FRAME_HEIGHT = 60;

    private World world;
    private Sound sound;


    public Ghost(World world, Texture texture, float x, float y) {
        // The sheet needs at least two rows of 60 px frames, because deactivating shows
        // frames[1][0].
        frames = new TextureRegion(texture).split(FRAME_WIDTH, FRAME_HEIGHT);
        setPosition(x, y);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        // Must follow the split, because it reads from frames.
        setActive(true);
        this.world = world;
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/artifact.ogg", Sound.class);
    }

    /**
     * Adds a kinematic sensor body at the sprite's centre, 16 by 16 px, with its user data set to
     * this Ghost so contacts can reach collide.
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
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
     * Switches between row 0, the active frame, and row 1, the used frame.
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
                ((BoxGame.Ball) entity).getModifications().get(GhostModification.class).reset();
                // The ball's world position is projected in place to screen coordinates. The
                // animation target (740, 205) is a screen position, and the cast requires a
                // GameScreen to be current.
                Vector3 startPosition = new Vector3(((BoxGame.Ball) entity).getPosition().x, ((BoxGame.Ball) entity).getPosition().y, 0);
                ((GameScreen) TheMazeGame.getInstance().getScreen()).getGameCamera().project(startPosition);
                ((BoxGame.Ball) entity).getGame().addAnimation(new PickUpAnimation(new Vector2(startPosition.x, startPosition.y), new Vector2(740, 205)));
                if (TheMazeGame.getInstance().isSoundOn) {
                    sound.play(0.4f);
                }
                // Switched off after the effects, so only the first contact counts.
                setActive(false);
            }
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
    }
}
