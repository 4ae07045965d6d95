/*
 * A hole trap with a small circular sensor. On any ball contact, it locks the ball, plays a sound
 * if enabled and starts a hole animation that is given the hole body's position.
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
import com.solvetro.themaze.screens.animations.HoleAnimation;

public class Hole extends Entity {

    private World world;
    private Body body;
    private Sound sound;


    public Hole(World world, Texture texture, float x, float y) {
        setRegion(texture);
        // x and y are the bottom-left corner, and the body is centred from the texture size set on
        // the next line.
        setPosition(x, y);
        setSize(texture.getWidth(), texture.getHeight());
        this.world = world;
        initPhysics();
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/hole.ogg", Sound.class);
    }

    /**
     * Initializing hole entities in the box2D world
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bodyDef);
        body.setUserData(this);

        CircleShape circle = new CircleShape();
        // A 5 px radius is 0.0125 Box2D units, so the ball must come close to the hole's centre
        // before it falls in.
        circle.setRadius(convertToBox(5));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        circle.dispose();

    }

    @Override
    public void update() {

    }

    @Override
    public void collide(Entity entity) {
        // There is no active flag, so every contact repeats the sequence. The position handed to
        // HoleAnimation is in Box2D units, not pixels.
        if (entity instanceof BoxGame.Ball) {
            ((BoxGame.Ball) entity).game.lockBall();
            if (TheMazeGame.getInstance().isSoundOn) {
                sound.play(0.4f);
            }
            ((BoxGame.Ball) entity).animate(new HoleAnimation((BoxGame.Ball) entity, body.getPosition()));
        }
    }
}
