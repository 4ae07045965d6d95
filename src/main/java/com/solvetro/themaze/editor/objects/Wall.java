/*
 * Draggable 120-by-120 wall tile drawn with the skin's alone region. It snaps to whole cells
 * sitting 40 units below the cell line, matching where Level places it.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class Wall extends Object {
	private Skin skin;
	
	public Wall(Skin skin,float x,float y) {
		super();
		
		this.skin=skin;
		
		setPosition(x, y);
		setSize(120, 120);
		
		addListener(new DragListener() {
			private float startX,startY;
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				startX=x;
				startY=y;
				super.dragStart(event, x, y, pointer);
			}
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				translate(x-startX, y-startY);
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// The centre (+60) picks the bottom-based cell that the tile snaps to.
				int row = (int)((getY()+60) /120);
				int col = (int)((getX()+60) /120);
				// 120/3 is integer 40, equal to cellSize/3 in Level.
				setPosition(col*120, row*120-120/3);
				
				super.dragStop(event, x, y, pointer);
			}
		});
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(skin.getRegion("alone"), getX(), getY());
	}

	@Override
	public Vector3 getPosition() {
		// The +1 makes up for the 40-unit drop before truncation: y=800 gives 6.67+1, which casts
		// to 7, while 6.67 alone would give 6.
		return new Vector3(getX()/120, getY()/120+1,0);
	}
}
