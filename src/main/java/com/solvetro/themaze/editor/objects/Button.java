/*
 * Respawn variant that keeps the inherited drag-and-snap behaviour and only draws the top-left
 * 92-by-92 tile of gfx/doorButton.png.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.solvetro.themaze.editor.Editor;

public class Button extends Respawn {
	public Button(Vector2 p,int rows) {
		super(p,rows);
		setRegion(new TextureRegion(Editor.getInstance().getManager().get("gfx/doorButton.png",Texture.class)).split(92, 92)[0][0]);
	}
}
