package com.solvetro.themaze.game;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.solvetro.themaze.screens.entities.Entity;

/**
 * Reports each contact that begins between two entities to both of them. Bodies without an
 * Entity as user data, such as the walls, are left to the physics alone.
 */
public class CollisionsListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();
        if (a instanceof Entity && b instanceof Entity) {
            ((Entity) a).collide((Entity) b);
            ((Entity) b).collide((Entity) a);
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
