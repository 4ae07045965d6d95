/*
 * Base for game entities: holds a mutable position and requires per-frame update and render
 * methods.
 */
package com.solvetro.themaze.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public abstract class GameObject {
    public Vector2 position;

    public GameObject(float x, float y) {
        position = new Vector2(x, y);
    }

    public abstract void update(float delta);

    public abstract void render(SpriteBatch batch);
}
