/*
 * Builds a door: a sprite plus a thin kinematic Box2D box that blocks the ball. Buttons are
 * attached with addButton, which also gives each button a reference back to the door. When a
 * button is pressed it calls checkStatus, which recomputes whether the door should open and sets a
 * pending flag. The next update call then turns the body and sprite a quarter turn, and only once.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class Door extends Entity {

    /**
     * Buttons that control this door. The list is empty until addButton is called, and its order
     * does not affect checkStatus.
     */
    private Array<DoorButton> buttons;
    /**
     * Marks a quarter turn that is waiting to happen. checkStatus sets it and update clears it
     * after rotating, so each opening turns the door once and not on every frame.
     */
    private boolean isUpdated;
    private boolean isOpened;

    private World world;
    private Body body;

    /**
     * x and y are taken as the door's centre. A vertical door is rotated 90 degrees about its own
     * centre. A horizontal door is instead shifted 5 px lower.
     */
    public Door(World world, Texture texture, float x, float y, boolean isHorizontal) {
        setRegion(texture);
        setSize(texture.getWidth(), texture.getHeight());
        if (!isHorizontal) {
            setPosition(x - texture.getWidth() / 2, y - texture.getHeight() / 2);
            setOrigin(getWidth() / 2, getHeight() / 2);
            setRotation(90);
        } else {
            setPosition(x - texture.getWidth() / 2, y - texture.getHeight() / 2 - 5);
        }
        this.world = world;
        buttons = new Array<DoorButton>();
        initPhysics();
    }

    /**
     * Initializing door entities in the box2D world
     */
    private void initPhysics() {
        BodyDef bodyDef = new BodyDef();
        // The body sits at the sprite's centre in Box2D units. For example, a centre at 400 px
        // becomes 1.0. The box half-extents below are 6 by 50 px, so the door is a 12 by 100 px
        // bar before any rotation is copied onto the body.
        bodyDef.position.set(convertToBox(getX() + getWidth() / 2), convertToBox(getY() + getHeight() / 2));
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(bodyDef);
        body.setUserData(this);

        PolygonShape polygon = new PolygonShape();
        // Create a rectangle polygon
        polygon.setAsBox(convertToBox(6), convertToBox(50));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygon;

        body.createFixture(fixtureDef);
        polygon.dispose();

        // degrees to radians
        body.setTransform(body.getPosition(), getRotation() * MathUtils.degreesToRadians);
    }

    /**
     * Starts from true and XORs in each button's active flag, so the door opens when an even
     * number of buttons, including zero, are still active. With two buttons, pressing the first
     * gives true^false^true = false. Pressing the second gives true^false^false = true, so the
     * door opens.
     */
    public void checkStatus() {
        isOpened = true;
        for (DoorButton button : buttons) {
            isOpened ^= button.isActive();
        }
        if (isOpened) {
            isUpdated = true;
        }
    }

    @Override
    public void update() {
        // Each opening adds a quarter turn to the body's current angle rather than setting a fixed
        // angle. The sprite's rotation is then copied back from the body so both stay aligned.
        if (isUpdated && isOpened) {
            // rotate by a quarter turn, then sync the sprite rotation (radians to degrees)
            body.setTransform(body.getPosition(), body.getAngle() + MathUtils.PI / 2);
            setOrigin(getWidth() / 2, getHeight() / 2);
            setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            isUpdated = false;
        }
    }

    @Override
    public void collide(Entity entity) {

    }

    /**
     * Links both ways, so the button can notify this door when it is pressed.
     */
    public void addButton(DoorButton button) {
        buttons.add(button);
        button.setDoor(this);
    }
}
