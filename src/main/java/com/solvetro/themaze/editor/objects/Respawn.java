/*
 * Draggable 92-by-92 marker that snaps to a fixed spot inside a 120-unit grid cell when released.
 * Subclasses only swap the drawn region through setRegion.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.solvetro.themaze.editor.Editor;

public class Respawn extends Object {
	private TextureRegion region;
	
	/**
	 * Maps a top-based cell to world coordinates, with x centred by (120-92)/2=14 and y flipped
	 * and raised 8. For example, cell (2,2) with rows=10 gives (254,848).
	 */
	public static Vector2 calculatePosition(Vector3 v,int rows) {
		return new Vector2(v.x*120+14, (rows-v.y-1)*120+8);
	}

	
	public void setRegion(TextureRegion region) {
		this.region=region;
	}
	
	public Respawn(Vector2 p,int rows) {
		super();
		setSize(92,92);
		setPosition(p.x,p.y);
		
		region=new TextureRegion(Editor.getInstance().getManager().get("gfx/respawn.png",Texture.class)).split(92, 92)[0][0];
		
		this.addListener(new DragListener() {
			private float startX,startY;
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				startX=x;
				startY=y;
				super.dragStart(event, x, y, pointer);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Drag coordinates are local to the moving actor, so shifting by the grab offset
				// keeps the grab point under the pointer.
				translate(x-startX, y-startY);
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// The sprite centre (+46) picks the bottom-based cell, and rows-row-1 makes it
				// top-based again, so an x of 260 becomes column 2 and snaps to 254.
				int row = (int)((getY()+46) /120);
				int col = (int)((getX()+46) /120);
				
				Vector2 pos = Respawn.calculatePosition(new Vector3(col,rows-row-1,0), rows);
				setPosition(pos.x, pos.y);
				super.dragStop(event, x, y, pointer);
			}
		});
		
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(region, getX(), getY());
	}


	@Override
	public Vector3 getPosition() {
		// Returns a float bottom-based cell, such as 254/120, about 2.1, which Level.save
		// truncates with an int cast.
		return new Vector3(getX()/120,getY()/120,0);
	}


}
