/*
 * Respawn variant for grid code 8 that draws the skin's star region.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Mask extends Respawn {
	public Mask(Vector2 p,int rows,Skin skin) {
		super(p,rows);
		
		setRegion(skin.getRegion("star"));
	}
}
