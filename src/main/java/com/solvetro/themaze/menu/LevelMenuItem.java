/*
 * Draws one page of the level-select menu as a 5-column, 3-row grid of level tiles and turns a tap
 * on a tile into a level index. Each tile's picture is picked from the skin by the byte stored for
 * that level: locked, or opened with zero to three stars, and unlocked tiles also show their
 * number. Tile positions are offsets from the x and y that the scrolling menu assigns. draw and
 * handleTouchUp therefore share the same 133-pixel column and 140-pixel row spacing, and must be
 * changed together.
 */
package com.solvetro.themaze.menu;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solvetro.themaze.levels.GameLevel;

public class LevelMenuItem extends ScrollingMenuItem {
	private TextureRegion levelClosedTexture;
	private TextureRegion levelOpen0StarTexture;
	private TextureRegion levelOpen1StarTexture;
	private TextureRegion levelOpen2StarTexture;
	private TextureRegion levelOpen3StarTexture;
	private TextureRegion textureToDraw;
	
	private BitmapFont font;
	/**
	 * Offset added to each cell's number when reading levels and when reporting a tap.
	 */
	private int startIndex;
	/**
	 * col and row serve only as loop counters in draw and handleTouchUp; nothing reads them
	 * between calls.
	 */
	private int col;
	private int row;
	private byte[] levels;
	
	public LevelMenuItem(Skin uiSkin, byte[] levels, int startIndex) {
		levelClosedTexture = uiSkin.get("level_locked", TextureRegion.class);
	    levelOpen0StarTexture = uiSkin.get("level_empty", TextureRegion.class);
	    levelOpen1StarTexture = uiSkin.get("level_one_star", TextureRegion.class);
	    levelOpen2StarTexture = uiSkin.get("level_two_stars", TextureRegion.class);
	    levelOpen3StarTexture = uiSkin.get("level_three_stars", TextureRegion.class);
	    
	    font = uiSkin.get("level-button-font", BitmapFont.class);
	    this.startIndex = startIndex;
	    
	    // The array is kept only when it has exactly 15 entries, one per grid cell.
	    if (levels.length == 15) this.levels = levels;
	}
	
	public LevelMenuItem(Skin uiSkin, byte[] levels, int startIndex, ScrollingMenuItemTouchUpListener listener) {
		this(uiSkin, levels, startIndex);
		this.setTouchUpListener(listener);
	}

	/**
	 * Left empty, so the grid keeps its full size whatever scale the scrolling menu computes.
	 */
	@Override
	public void setScale(float scale) {
	}

	@Override
	public void draw(SpriteBatch batch) {
		int colCount = 5;
		int rowCount = 3;
		
		for (row = 0; row < rowCount; row++) {
	        for (col = 0; col < colCount; col++) {
	        	// Cells are numbered row by row, so row 1, col 2 is cell 7.
	        	int levelNumber = row * colCount + col;
	        	
	        	switch (levels[startIndex + levelNumber]) {
		          	case GameLevel.LEVEL_STATE_CLOSED:
		          		textureToDraw = levelClosedTexture;
		          		break;
		          	case GameLevel.LEVEL_STATE_0STARS:
		          		textureToDraw = levelOpen0StarTexture;
		          		break;
		          	case GameLevel.LEVEL_STATE_1STAR:
		          		textureToDraw = levelOpen1StarTexture;
		          		break;
		          	case GameLevel.LEVEL_STATE_2STARS:
		          		textureToDraw = levelOpen2StarTexture;
		          		break;
		          	case GameLevel.LEVEL_STATE_3STARS:
		          		textureToDraw = levelOpen3StarTexture;
		          		break;
		          	// Any unrecognised state byte is drawn as locked.
		          	default:
		          		textureToDraw = levelClosedTexture;
		          		break;
	        	}
	        	
	        	// Rows go downward from y + 300 because y grows upward, so row 2 sits at y + 20.
	        	batch.draw(textureToDraw, x + 20 + col * 133, y + 300 - row * 140);
	        	
	        	// Locked tiles show no number; the label is the cell's 1-based position on this
	        	// page, so cell 7 reads 8.
	        	if (levels[startIndex + levelNumber] != GameLevel.LEVEL_STATE_CLOSED) font.draw(batch, String.valueOf(levelNumber + 1), x + 14 + col * 133 + 50, y + 300 - row * 140 + 85);
	        }
		}
	}

	@Override
	public boolean handleTouchUp(float touchX, float touchY) {
		int colCount = 5;
		int rowCount = 3;
		
		boolean handled = false;
		
		int itemWidth = 120;
		int itemHeight = 120;
		
		for (row = 0; row < rowCount; row++) {
	        for (col = 0; col < colCount; col++) {
	        	int itemX = (int)x + 20 + col * 133;
	        	int itemY = (int)y + 300 - row * 140; 
	        	
	        	// Each hit box is 120 by 120 from the tile's corner with exclusive edges; for
	        	// example, col 2 covers x + 286 to x + 406. The first matching cell reports
	        	// startIndex plus its cell number and ends the search.
	        	if (touchX > itemX && touchX < itemX + itemWidth && touchY > itemY && touchY < itemY + itemHeight) {
	        		fireTouchUp(startIndex + row * colCount + col);
	        		return true;
	        	}
	        }
		}

		return handled;
	}

}
