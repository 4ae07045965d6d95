/*
 * A spinning cross-shaped obstacle made of a kinematic Box2D body with two crossed bars. The body
 * turns at a fixed rate each frame, and the sprite copies its rotation so the image and the
 * collision shape stay aligned. It does nothing on collision; any bounce comes from the fixtures
 * alone.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Wicket extends Entity {

    private Body body;
    private boolean isOpened;
    private boolean isUpdated;


    private World world;

    public Wicket(World world, Texture texture, float x, float y) {
        setRegion(texture);
        // Centres the sprite on (x, y) and then shifts it 5 units down.
        setPosition(x - (texture.getWidth() / 2), y - (texture.getHeight() / 2) - 5);
        setSize(texture.getWidth(), texture.getHeight());
        // With the origin at the centre, setRotation spins the sprite around the same point as the
        // body.
        setOrigin(texture.getWidth() / 2, texture.getHeight() / 2);
        this.world = world;
        initPhysics();
    }

    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        body.setUserData(this);

        PolygonShape polygon = new PolygonShape();
        // The bars measure 12 by 100 and 100 by 12 (half-extents 6 and 50) and cross at the
        // centre. Restitution 1 bounces the ball off without losing speed.
        polygon.setAsBox(convertToBox(6), convertToBox(50));
        PolygonShape horizontalPolygon = new PolygonShape();
        horizontalPolygon.setAsBox(convertToBox(50), convertToBox(6));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygon;
        fixtureDef.restitution = 1;
        FixtureDef horizontalFixtureDef = new FixtureDef();
        horizontalFixtureDef.shape = horizontalPolygon;
        horizontalFixtureDef.restitution = 1;
        body.createFixture(fixtureDef);
        body.createFixture(horizontalFixtureDef);
        polygon.dispose();
        horizontalPolygon.dispose();
    }

    @Override
    public void update() {
        // Adds 2 radians per second of frame time, which at 60 frames per second is about 0.033
        // radians a frame. The kinematic body is turned by setting its transform directly rather
        // than by forces.
        body.setTransform(body.getPosition(), body.getAngle() + 2 * Gdx.graphics.getDeltaTime());
        // Box2D angles are in radians and the sprite expects degrees, hence the 180 / pi factor.
        setRotation(body.getAngle() * (180 / (float) Math.PI));
    }

    @Override
    public void collide(Entity entity) {

    }
}
