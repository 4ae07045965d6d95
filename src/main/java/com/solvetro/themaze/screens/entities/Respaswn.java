/*
 * A checkpoint drawn from a 92 px sprite sheet, with a particle effect that plays whenever it is
 * deactivated. When the ball touches it, the ball's previous respawn is reactivated and this one
 * becomes the ball's current respawn. update keeps a running effect on the sprite's centre, and
 * draw advances the effect each frame.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.game.BoxGame;

public class Respaswn extends Entity {

    private TextureRegion[][] frames;
    private boolean isActive;
    private static int FRAME_WIDTH = 92;
    private static int FRAME_HEIGHT = 92;

    private World world;
    private ParticleEffect particleEffect;
    private Sound sound;

    public Respaswn(World world, Texture texture, float x, float y) {
        particleEffect = new ParticleEffect();
        // Each instance loads its own effect, whose images are read from the particles folder.
        // dispose must be called to release it.
        particleEffect.load(Gdx.files.internal("gfx/particles/ball.p"), Gdx.files.internal("gfx/particles/"));

        frames = new TextureRegion(texture).split(FRAME_WIDTH, FRAME_HEIGHT);
        // x and y are taken as the centre, with the sprite shifted 8 px lower.
        setPosition(x - FRAME_WIDTH / 2, y - FRAME_HEIGHT / 2 - 8);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        setActive(true);
        this.world = world;
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/artifact.ogg", Sound.class);
    }

    /**
     * Initializing respawn entities in the box2D world
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        Body body = world.createBody(bodyDef);
        body.setUserData(this);

        PolygonShape polygon = new PolygonShape();
        // Create a rectangle polygon
        polygon.setAsBox(convertToBox(20), convertToBox(20));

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
     * Deactivating starts the particle effect and shows the row-1 frame. Activating only restores
     * the row-0 frame and does not stop an effect that is already running.
     */
    public void setActive(boolean active) {
        isActive = active;
        if (isActive) {
            setRegion(frames[0][0]);
        } else {
            particleEffect.start();
            setRegion(frames[1][0]);
        }
    }

    @Override
    public void update() {
        // The effect is only repositioned while it is running. It follows the sprite's centre.
        if (!particleEffect.isComplete()) {
            particleEffect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        }
    }

    @Override
    public void collide(Entity entity) {
        // The ball must already have a current respawn. If this respawn is already the current
        // one, it is simply set active again.
        if (entity instanceof BoxGame.Ball) {
            ((BoxGame.Ball) entity).getCurrentRespawn().setActive(true);
            if (TheMazeGame.getInstance().isSoundOn) {
                sound.play(0.4f);
            }
            ((BoxGame.Ball) entity).setCurrentRespawn(this);
        }
    }

    /**
     * Releases this instance's particle effect, including for DoorButton, which inherits it.
     */
    public void dispose() {
        particleEffect.dispose();
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        super.draw(spriteBatch);
        // The effect is drawn over the sprite and advanced by the frame's delta time, so it only
        // progresses while the entity is being drawn.
        particleEffect.draw(spriteBatch, Gdx.graphics.getDeltaTime());
    }
}
