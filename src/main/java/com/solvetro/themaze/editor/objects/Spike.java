/*
 * Draggable 60-by-60 actor that sits in one of four corner slots of a 120-unit grid cell, with z
 * naming the slot. When a drag stops, the slot is recomputed from the sprite centre, and
 * getPosition repeats the same calculation, so saving reads back the slot the actor snapped to.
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

public class Spike extends Object {
	private TextureRegion region;

	public static Vector2 calculatePosition(Vector3 v,int rows) {
		Vector2 vector=null;
		// z picks the offset: 0 is bottom-left, 1 is 50 up, 2 is 60 right and 50 up, and 3 is 60
		// right. Any other z returns null.
		switch((int)v.z) {
		case 0: vector = new Vector2(v.x*120,(rows-v.y-1)*120+60-60); break;
		case 1: vector = new Vector2(v.x*120,(rows-v.y-1)*120+60-10); break;
		case 2: vector = new Vector2(v.x*120+60,(rows-v.y-1)*120+60-10); break;
		case 3: vector = new Vector2(v.x*120+60,(rows-v.y-1)*120+60-60); break;
		}
		return vector;
	}
	
	public void setRegion(TextureRegion region) {
		this.region=region;
	}
	
	public Spike(Vector2 p,int rows) {
		super();
		setSize(60,60);
		setPosition(p.x,p.y);
		
		region=new TextureRegion(Editor.getInstance().getManager().get("gfx/spike.png",Texture.class)).split(60, 60)[0][0];
		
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
				translate(x-startX, y-startY);
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				int row = (int)((getY()+30) /120);
				int col = (int)((getX()+30) /120);
				// These are the offsets of the sprite centre from the cell centre, and their signs
				// select the slot.
				float dx=getX()+30-(col*120+60);
				float dy=getY()+30-(row*120+60);
				
				// A zero offset or a down-left centre gives 0. For example, slot 1 at (0,50) has
				// its centre at (30,80), so dx=-30, dy=20 and z=1.
				int z=0;
				if((dx<0) && (dy>0)) z=1;
				if((dx>0) && (dy>0)) z=2;
				if((dx>0) && (dy<0)) z=3;
				
				Vector2 pos = Spike.calculatePosition(new Vector3(col,rows-row-1,z), rows);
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
		// This row is bottom-based, unlike the top-based row that calculatePosition takes, so
		// Level.save flips it.
		int row = (int)((getY()+30) /120);
		int col = (int)((getX()+30) /120);
		float dx=getX()+30-(col*120+60);
		float dy=getY()+30-(row*120+60);
		
		int z=0;
		if((dx<0) && (dy>0)) z=1;
		if((dx>0) && (dy>0)) z=2;
		if((dx>0) && (dy<0)) z=3;
		
		return new Vector3(col,row,z);
	}
}
