/*
 * An exit sensor. When the ball reaches the exit, it locks the ball, plays a sound if enabled,
 * starts the exit animation on the ball and asks the activity to show a full-screen ad.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.screens.animations.ExitAnimation;

public class Exit extends Entity {

    private World world;
    private Body body;
    private Sound sound;


    /**
     * x and y are taken as the centre. setSize must run before initPhysics, because the body
     * position is read from getWidth and getHeight.
     */
    public Exit(World world, Texture texture, float x, float y) {
        setRegion(texture);
        setPosition(x - texture.getWidth() / 2, y - texture.getHeight() / 2);
        setSize(texture.getWidth(), texture.getHeight());
        this.world = world;
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/exit.ogg", Sound.class);
    }

    /**
     * Initializing exit entities in the box2D world
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bodyDef);
        body.setUserData(this);

        CircleShape circle = new CircleShape();
        // A 2 px radius is 0.005 Box2D units, so the ball must nearly reach the exit's centre.
        // Because the fixture is a sensor, it reports contacts but does not push the ball.
        circle.setRadius(convertToBox(2));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        circle.dispose();
    }

    @Override
    public void update() {

    }

    /**
     * There is no active flag here, so every contact repeats the whole sequence. The ball is
     * locked before its animation starts.
     */
    @Override
    public void collide(Entity entity) {
        if (entity instanceof BoxGame.Ball) {
            ((BoxGame.Ball) entity).game.lockBall();
            if (TheMazeGame.getInstance().isSoundOn) {
                sound.play(0.4f);
            }
            ((BoxGame.Ball) entity).animate(new ExitAnimation((BoxGame.Ball) entity));
            TheMazeGame.getInstance().getActivity().showFullScreenAds("gamepause");
        }
    }
}
