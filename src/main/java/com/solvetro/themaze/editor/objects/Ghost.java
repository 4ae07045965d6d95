/*
 * Spike variant that keeps the corner-snapping drag behaviour and draws the top-left 60-by-60 tile
 * of gfx/ghost.png; Level saves it as mg:.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.solvetro.themaze.editor.Editor;

public class Ghost extends Spike {
	public Ghost(Vector2 p,int rows) {
		super(p,rows);
		setRegion(new TextureRegion(Editor.getInstance().getManager().get("gfx/ghost.png",Texture.class)).split(60, 60)[0][0]);
	}
}
