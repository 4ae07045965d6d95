/*
 * Builds an editable scene2d group from a level file, adding one actor per wall, exit, mask,
 * respawn, spike variant, wicket, door and button that GameLevel.parse reports. The parsed level
 * and skin are shared by draw, which paints the floor under the children, and by save, which turns
 * actors' grid positions back into the same text layout.
 */
package com.solvetro.themaze.editor.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solvetro.themaze.exceptions.LevelParseException;
import com.solvetro.themaze.levels.GameLevel;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class Level extends Group {
	private final float cellSize = 120.0f;

	private GameLevel level;
	private Skin skin;
	private FileHandle fileHandle;
	
	public Level(FileHandle levelFile) {
		super();

		try {
			fileHandle=levelFile;
			// If parsing fails, the exception is only printed and no actors are added; the level then
			// draws and saves nothing.
			level = GameLevel.parse(levelFile.readString());
			
			// The skin file comes from skins/ and its atlas from gfx/, both named inside the level
			// file.
			skin = new Skin(Gdx.files.internal("skins/"+level.skinName),new TextureAtlas("gfx/"+level.atlasName));
			    
			// mapData is indexed [row][col] with row 0 at the top, so world y uses the flipped row
			// (rows-y-1).
			for(int y=0;y<level.rows;y++) {
				for(int x=0;x<level.cols;x++) {
					// Walls sit cellSize/3 below their cell, so with rows=10 and map row 2 the
					// wall's y is 7*120-40=800.
					if(level.mapData[y][x]==1) addActor(new Wall(skin,x*cellSize,(level.rows-y-1)*cellSize-cellSize/3));
					if(level.mapData[y][x]==4) addActor(new Exit(Respawn.calculatePosition(new Vector3(x,y,0), level.rows),level.rows));
					if(level.mapData[y][x]==8) addActor(new Mask(Respawn.calculatePosition(new Vector3(x,y,0), level.rows),level.rows,skin));
				}
			}
			
			for(Vector3 p:level.respawns) {
				addActor(new Respawn(Respawn.calculatePosition(p, level.rows),level.rows));
			}
			// Spike and its subclasses go through Spike.calculatePosition, which reads z to pick
			// one of four offsets inside the cell.
			for(Vector3 p:level.spikes) {
				addActor(new Spike(Spike.calculatePosition(p, level.rows),level.rows));
			}
			for(Vector3 p:level.holes) {
				addActor(new Hole(Spike.calculatePosition(p, level.rows),level.rows));
			}
			for(Vector3 p:level.ghosts) {
				addActor(new Ghost(Spike.calculatePosition(p, level.rows),level.rows));
			}
			for(Vector3 p:level.weights) {
				addActor(new Weight(Spike.calculatePosition(p, level.rows),level.rows));
			}
			for(Vector3 p:level.eyes) {
				addActor(new Eye(Spike.calculatePosition(p, level.rows),level.rows));
			}

			for(Vector3 p:level.wickets) {
				addActor(new Wicket(Respawn.calculatePosition(p, level.rows),level.rows));
			}
			
			// Each door key is followed by the Buttons listed under it, so the children hold each
			// Door before its Buttons.
			for(Vector3 p:level.doors.keys()) {
				addActor(new Door(Respawn.calculatePosition(p, level.rows), level.rows));
				for(Vector3 n:level.doors.get(p)) {
					addActor(new Button(Respawn.calculatePosition(n, level.rows), level.rows));	
				}
			}

		} catch (LevelParseException e) {
			e.printStackTrace();
		}
	}


	public void save(String currentLevel)  {
		if (level == null) return;
		// This is a top-based grid in which cells with no Wall, Mask or Exit stay 0. Every such
		// actor must lie inside the cols by rows grid, or indexing throws.
		int map[][] = new int[level.rows][level.cols];
		
		for(Actor c:getChildren()) {
			// Wall.getPosition().y is a bottom-based row, so rows-y-1 turns it back into a map
			// row: with rows=10, y=800 gives 7 and so row 2.
			if(c instanceof Wall) 
				map[level.rows-(int) ((Wall) c).getPosition().y-1][(int) ((Wall) c).getPosition().x]=1;
			if(c instanceof Mask) 
				map[level.rows-(int) ((Mask) c).getPosition().y-1][(int) ((Mask) c).getPosition().x]=8;
			if(c instanceof Exit) 
				map[level.rows-(int) ((Exit) c).getPosition().y-1][(int) ((Exit) c).getPosition().x]=4;
		}
				
		// The text holds cols and rows, then the atlas name, then the skin name, then one line per
		// map row with each value followed by a space.
		String result=level.cols+" "+level.rows+"\n";
		result+=level.atlasName+"\n";
		result+=level.skinName+"\n";
		for(int y=0;y<level.rows;y++) {
			for(int x=0;x<level.cols;x++) {
				result+=map[y][x]+" ";
			}
			result+="\n";
		}
		// This second pass writes one prefixed line per object and turns its bottom-based row back
		// into a top-based one. Spike types also append z.
		for(Actor c:getChildren()) {
			// Object here is this package's class, not java.lang.Object, so only plain Respawn
			// matches. Mask and Exit are already in the grid.
			if((c instanceof Respawn) && (c.getClass().getSuperclass()==Object.class)) result+="r:"+(int)((Respawn) c).getPosition().x+","+(level.rows-(int)((Respawn) c).getPosition().y-1)+"\n";
			if(c instanceof Door) result+="vd:"+(int)((Respawn) c).getPosition().x+","+(level.rows-(int)((Respawn) c).getPosition().y-1)+"\n";
			if(c instanceof Button) result+="db:"+(int)((Respawn) c).getPosition().x+","+(level.rows-(int)((Respawn) c).getPosition().y-1)+"\n";
			if((c instanceof Spike) && (c.getClass().getSuperclass()==Object.class)) result+="s:"+(int)((Spike) c).getPosition().x+","+(level.rows-(int)((Spike) c).getPosition().y-1)+","+(int)((Spike) c).getPosition().z+"\n";
            if(c instanceof Hole) result+="h:"+(int)((Hole) c).getPosition().x+","+(level.rows-(int)((Hole) c).getPosition().y-1)+","+(int)((Hole) c).getPosition().z+"\n";
			if(c instanceof Eye) result+="me:"+(int)((Eye) c).getPosition().x+","+(level.rows-(int)((Eye) c).getPosition().y-1)+","+(int)((Eye) c).getPosition().z+"\n";
			if(c instanceof Ghost) result+="mg:"+(int)((Ghost) c).getPosition().x+","+(level.rows-(int)((Ghost) c).getPosition().y-1)+","+(int)((Ghost) c).getPosition().z+"\n";
			if(c instanceof Weight) result+="mw:"+(int)((Weight) c).getPosition().x+","+(level.rows-(int)((Weight) c).getPosition().y-1)+","+(int)((Weight) c).getPosition().z+"\n";
			if(c instanceof Wicket) result+="w:"+(int)((Wicket) c).getPosition().x+","+(level.rows-(int)((Wicket) c).getPosition().y-1)+"\n";
		}
		Gdx.app.log("Result map", "\n"+result);

		Transferable transferableString = new StringSelection(result);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferableString, null);
		
		FileHandle file = Gdx.files.local(currentLevel);
		// Only an existing local file with a non-empty name is overwritten; otherwise the
		// clipboard and the log hold the only copy.
		if(file.exists() && !currentLevel.equals("")) file.writeString(result, false);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (level == null) return;
		// The floor region is drawn at every second cell in each direction, starting at the
		// origin.
		for(int y=0;y<level.rows;y+=2) {
			for(int x=0;x<level.cols;x+=2) {
				batch.draw(skin.getRegion("floor"), x*cellSize, y*cellSize);
			}
		}
		
		super.draw(batch, parentAlpha);
	}


	public Skin getSkin() {
		return skin;
	}

}
