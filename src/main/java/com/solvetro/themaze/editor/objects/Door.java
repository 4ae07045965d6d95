/*
 * Respawn variant with the inherited drag-and-snap behaviour that draws the whole gfx/door.png
 * texture rather than a 92-by-92 tile.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.solvetro.themaze.editor.Editor;

public class Door extends Respawn {
	public Door(Vector2 p,int rows) {
		super(p,rows);

		setRegion(new TextureRegion(Editor.getInstance().getManager().get("gfx/door.png",Texture.class)));
	}
}
