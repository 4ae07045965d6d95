/*
 * A button that behaves like a respawn point in looks and in its sensor, but does not move the
 * ball's respawn. On its first contact with the ball, it deactivates itself, asks its linked door
 * to recompute its state and plays a sound if sound is enabled.
 */
package com.solvetro.themaze.screens.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.World;
import com.solvetro.themaze.TheMazeGame;
import com.solvetro.themaze.game.BoxGame;

public class DoorButton extends Respaswn {

    private Door door;
    private Sound sound;

    public DoorButton(World world, Texture texture, float x, float y) {
        super(world, texture, x, y);
        sound = TheMazeGame.getInstance().getAssetManager().get("sfx/artifact.ogg", Sound.class);
    }

    public Door getDoor() {
        return door;
    }

    public void setDoor(Door door) {
        this.door = door;
    }

    @Override
    public void collide(Entity entity) {
        // Only the first ball contact counts, because setActive(false) clears the flag. It also
        // starts the inherited particle effect and switches the frame. A button with no door still
        // deactivates.
        if (isActive() && entity instanceof BoxGame.Ball) {
            setActive(false);
            if (getDoor() != null) {
                getDoor().checkStatus();
            }
            if (TheMazeGame.getInstance().isSoundOn) {
                sound.play(0.4f);
            }
        }
    }
}
