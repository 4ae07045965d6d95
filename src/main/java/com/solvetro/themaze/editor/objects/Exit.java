/*
 * Respawn variant that Level places for grid code 4; it snaps like Respawn and draws the top-left
 * 92-by-92 tile of gfx/exit.png.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.solvetro.themaze.editor.Editor;

public class Exit extends Respawn {


	public Exit(Vector2 p,int rows) {
		super(p,rows);
		
		setRegion(new TextureRegion(Editor.getInstance().getManager().get("gfx/exit.png",Texture.class)).split(92, 92)[0][0]);
	}
}
