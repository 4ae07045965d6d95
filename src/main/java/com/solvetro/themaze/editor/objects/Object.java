/*
 * Abstract actor base: every editor object reports its grid position through getPosition.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Object extends Actor {
	public abstract Vector3 getPosition();
	

}
