/*
 * A pickup that sits in the maze as a Box2D sensor. When a ball touches it while it is active, it
 * restarts the ball's WeightModification timer and starts a pick-up animation from the ball's
 * on-screen position. It also plays a sound and switches itself to its spent frame. The active
 * flag is changed only through setActive, which also picks the sprite frame, and it stops the
 * pickup from firing a second time.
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
import com.solvetro.themaze.screens.modifications.WeightModification;

public class Weight extends Entity {
    private static int FRAME_WIDTH = 60;
    private static int FRAME_HEIGHT = 60;

    private boolean isActive;
    private TextureRegion[][] frames;
    private World world;
    private Sound sound;

    public Weight(World world, Texture texture, float x, float y) {
        // Cuts the texture into a grid of 60 by 60 cells. Row 0 holds the active frame and row 1
        // the spent frame that setActive chooses between.
        frames = new TextureRegion(texture).split(FRAME_WIDTH, FRAME_HEIGHT);
        setPosition(x, y);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        // This has to run after frames is filled, because setActive reads frames.
        setActive(true);
        this.world = world;
        // initPhysics reads world and the position and size set above, so it must come after them.
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/artifact.ogg", Sound.class);
    }

    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        Body body = world.createBody(bodyDef);
        body.setUserData(this);
        PolygonShape polygon = new PolygonShape();
        // Half-extents of 8 give a 16 by 16 trigger box at the sprite's centre, much smaller than
        // the 60 by 60 frame.
        polygon.setAsBox(convertToBox(8), convertToBox(8));
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygon;
        // A sensor reports contacts without pushing anything, so the ball passes through the
        // pickup.
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the shape can be freed right away.
        polygon.dispose();
    }

    public boolean isActive() {
        return isActive;
    }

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
        // Only an active pickup reacts, and only to a ball; any other entity is ignored.
        if (isActive() && entity instanceof BoxGame.Ball) {
            ((BoxGame.Ball) entity).getModifications().get(WeightModification.class).reset();
            // Projects the ball's world position through the game camera into screen coordinates,
            // so the animation starts where the player sees the ball.
            Vector3 startPosition = new Vector3(((BoxGame.Ball) entity).getPosition().x, ((BoxGame.Ball) entity).getPosition().y, 0);
            ((GameScreen) TheMazeGame.getInstance().getScreen()).getGameCamera().project(startPosition);
            ((BoxGame.Ball) entity).getGame().addAnimation(new PickUpAnimation(new Vector2(startPosition.x, startPosition.y), new Vector2(740, 135)));
            if (TheMazeGame.getInstance().isSoundOn) {
                sound.play(0.4f);
            }
            // Deactivating last makes later contacts fail the guard above.
            setActive(false);
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
    }
}
