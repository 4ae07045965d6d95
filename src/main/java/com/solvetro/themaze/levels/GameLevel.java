/*
 * Parses a plain-text level description into a grid of numbers plus lists of object positions. For
 * every grid cell it also derives a 4-bit code telling which neighbouring cells are boxes too.
 * parse walks the lines once with a shared index, in this order: the size line, the atlas name,
 * the skin name, the grid rows, then an optional block of prefixed object lines that ends at the
 * first blank line. Lines starting with # are comments, and outside the grid rows they are skipped
 * along with blank lines. The LEVEL_STATE constants are per-level progress values that GameStage
 * stores.
 */
package com.solvetro.themaze.levels;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.solvetro.themaze.exceptions.LevelParseException;

public class GameLevel {

    /**
     * Box codes are sums of four neighbour bits: 1 for a box in the previous row, 2 in the next
     * column, 4 in the next row and 8 in the previous column; the other values are combinations of
     * these.
     */
    public static final byte BOX_TYPE_ALONE = 0;

    public static final byte BOX_TYPE_END_BOTTOM = 0x01;
    public static final byte BOX_TYPE_END_LEFT = 0x02;
    public static final byte BOX_TYPE_ANGLE_LEFT_BOTTOM = 0x03;
    public static final byte BOX_TYPE_END_TOP = 0x04;
    public static final byte BOX_TYPE_VERTICAL = 0x05;
    public static final byte BOX_TYPE_ANGLE_LEFT_TOP = 0x06;
    public static final byte BOX_TYPE_CROSSROAD_RIGHT = 0x07;
    public static final byte BOX_TYPE_END_RIGHT = 0x08;
    public static final byte BOX_TYPE_ANGLE_RIGHT_BOTTOM = 0x09;
    public static final byte BOX_TYPE_HORIZONTAL = 0x0A;
    public static final byte BOX_TYPE_ANGLE_RIGHT_TOP = 0x0C;
    public static final byte BOX_TYPE_CROSSROAD_TOP = 0x0B;
    public static final byte BOX_TYPE_CROSSROAD_LEFT = 0x0D;
    public static final byte BOX_TYPE_CROSSROAD_BOTTOM = 0x0E;
    public static final byte BOX_TYPE_CROSS = 0x0F;

    /**
     * Progress values in the same order as LevelState's ordinals; a level's star count is its
     * state minus one, and CLOSED counts none.
     */
    public static final byte LEVEL_STATE_CLOSED = 0x0;
    public static final byte LEVEL_STATE_0STARS = 0x1;
    public static final byte LEVEL_STATE_1STAR = 0x2;
    public static final byte LEVEL_STATE_2STARS = 0x3;
    public static final byte LEVEL_STATE_3STARS = 0x4;

    public int cols;
    public int rows;

    public String atlasName;
    public String skinName;

    /**
     * mapData holds the grid numbers as read, indexed [row][col]; boxData holds the neighbour code
     * for cells equal to 1 and 0 for every other cell.
     */
    public int[][] mapData;
    public int[][] boxData;

    /**
     * z is the object line's third number, or a fixed 2 for r:, w: and db: lines and 0 for vd:
     * doors.
     */
    public Array<Vector3> respawns;
    public Array<Vector3> spikes;
    public Array<Vector3> holes;
    public Array<Vector3> wickets;
    public Array<Vector3> eyes;
    public Array<Vector3> ghosts;
    public Array<Vector3> weights;

    // A door may have multiple buttons.
    public OrderedMap<Vector3, Array<Vector3>> doors;

    public static GameLevel parse(String levelStringData) throws LevelParseException {
        // Carriage returns are dropped so that files with CRLF endings split into the same lines
        // as LF files.
        String[] lines = levelStringData.replace("\r", "").split("\n");
        // il is the line index shared by all sections, so each section starts where the previous
        // one stopped.
        int il = 0;

        GameLevel result = new GameLevel();

        String line;
        while(true) {
            line = getLine(lines, il);

            // Running out of lines here leaves cols and rows at 0 and mapData null, and the later
            // sections then find no lines either.
            if(line == null) {
                break;
            }

            // The first line that is neither a comment nor blank must be "cols rows"; for example
            // "10 8" gives 10 columns and 8 rows.
            if(line.startsWith("#") || line.trim().length() == 0) {
                il++;
            }
            else {
                String[] bits = line.split(" ");
                if(bits.length != 2) {
                    throw new LevelParseException("Invalid level size data");
                }

                try {
                    result.cols = Integer.parseInt(bits[0]);
                    result.rows = Integer.parseInt(bits[1]);
                } catch(NumberFormatException nfe) {
                    throw new LevelParseException("Invalid level size data", nfe);
                }

                result.mapData = new int[result.rows][result.cols];
                break;
            }
        }

        // Parse atlas name.
        il++;
        // Each search loop stops on the line it uses without advancing, so the increment before
        // the loop steps past the line taken by the previous section.
        while(true) {
            line = getLine(lines, il);
            if(line == null) {
                break;
            }

            if(line.startsWith("#") || line.trim().length() == 0) {
                il++;
            }
            else {
                // The line is kept as getLine returns it, with tabs turned into spaces and runs of
                // spaces collapsed, not split.
                result.atlasName = line;
                break;
            }
        }

        // Parse skin name.
        il++;
        while(true) {
            line = getLine(lines, il);
            if(line == null) {
                break;
            }

            if(line.startsWith("#") || line.trim().length() == 0) {
                il++;
            }
            else {
                result.skinName = line;
                break;
            }
        }

        // Skip all empty lines.
        il++;
        while(true) {
            line = getLine(lines, il);
            if(line == null) {
                break;
            }

            if(line.startsWith("#") || line.trim().length() == 0) {
                il++;
            }
            else {
                break;
            }
        }

        // Rows must follow one another directly: this loop skips nothing, so a comment or blank
        // line among them fails the token count or the number check.
        for(int rowIndex = 0; rowIndex < result.rows; rowIndex++) {
            line = getLine(lines, il);
            if(line == null) {
                throw new LevelParseException(String.format("Row [%d] is missing", rowIndex));
            }
            // A leading space leaves an empty first token, so an indented row fails the count
            // check.
            String[] bits = line.split(" ");
            if(bits.length != result.cols) {
                throw new LevelParseException(String.format("Row [%d] size is invalid. Expected %d, found %d",
                        rowIndex, result.cols, bits.length));
            }
            for(int colIndex = 0; colIndex < result.cols; colIndex++) {
                try {
                    result.mapData[rowIndex][colIndex] = Integer.parseInt(bits[colIndex]);
                } catch(NumberFormatException nfe) {
                    throw new LevelParseException(String.format(
                            "Invalid row data [%d:%d]", rowIndex, colIndex), nfe);
                }
            }

            il++;
        }

        // Calculate box types.
        result.boxData = new int[result.rows][result.cols];
        for(int rowIndex = 0; rowIndex < result.rows; rowIndex++) {
            for(int colIndex = 0; colIndex < result.cols; colIndex++) {
                // Only the value 1 counts as a box; any other grid number gets code 0.
                if(result.mapData[rowIndex][colIndex] == 1) {
                    // Each neighbour adds a distinct bit, so the sum equals a bitwise OR; a box
                    // with boxes on both sides in its row gets 8 + 2 = 10, which is
                    // BOX_TYPE_HORIZONTAL.
                    byte boxType = 0;

                    // Each bounds test comes before the array read, so cells on the grid's edges
                    // never index outside it.
                    if(colIndex - 1 >= 0 && result.mapData[rowIndex][colIndex - 1] == 1) {
                        boxType += BOX_TYPE_END_RIGHT;
                    }

                    if(colIndex + 1 < result.cols && result.mapData[rowIndex][colIndex + 1] == 1) {
                        boxType += BOX_TYPE_END_LEFT;
                    }

                    if(rowIndex + 1 < result.rows && result.mapData[rowIndex + 1][colIndex] == 1) {
                        boxType += BOX_TYPE_END_TOP;
                    }

                    if(rowIndex - 1 >= 0 && result.mapData[rowIndex - 1][colIndex] == 1) {
                        boxType += BOX_TYPE_END_BOTTOM;
                    }

                    // An isolated box also gets 0, the same as an empty cell, so only mapData
                    // tells the two apart.
                    result.boxData[rowIndex][colIndex] = boxType;
                }
                else {
                    // Nothing on this place.
                    result.boxData[rowIndex][colIndex] = 0;
                }
            }
        }

        // The lists are created even when there is no object block, so a returned level has empty
        // lists rather than null ones.
        result.respawns = new Array<Vector3>();
        result.spikes = new Array<Vector3>();
        result.holes = new Array<Vector3>();
        result.wickets = new Array<Vector3>();
        result.eyes = new Array<Vector3>();
        result.ghosts = new Array<Vector3>();
        result.weights = new Array<Vector3>();
        result.doors = new OrderedMap<Vector3, Array<Vector3>>();

        // Object lines run until a blank line or the end of input; # lines are skipped, and a line
        // with an unknown prefix is ignored.
        while(true) {
            // Parse level objects if available.
            line = getLine(lines, il);

            if(line == null) {
                break;
            }

            if(line.startsWith("#")) {
                il++;
                continue;
            }

            if(line.trim().length() == 0) {
                break;
            }

            if(line.startsWith("r:")) {
                // Coordinates are comma-separated integers with no spaces, so "r:3,5" gives (3, 5,
                // 2); bad or missing numbers throw NumberFormatException or
                // ArrayIndexOutOfBoundsException rather than LevelParseException.
                String[] pos = line.replace("r:", "").split(",");
                Vector3 respawn = new Vector3();
                respawn.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), 2);
                result.respawns.add(respawn);
            }

            if(line.startsWith("s:")) {
                String[] pos = line.replace("s:", "").split(",");
                Vector3 spike = new Vector3();
                spike.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
                result.spikes.add(spike);
            }

            if(line.startsWith("h:")) {
                String[] pos = line.replace("h:", "").split(",");
                Vector3 hole = new Vector3();
                hole.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
                result.holes.add(hole);
            }

            if(line.startsWith("w:")) {
                String[] pos = line.replace("w:", "").split(",");
                Vector3 wicket = new Vector3();
                wicket.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), 2);
                result.wickets.add(wicket);
            }

            if(line.startsWith("vd:")) {
                String[] pos = line.replace("vd:", "").split(",");
                Vector3 door = new Vector3();
                door.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), 0);
                // Each vd: line starts a door with an empty button list; a repeated position
                // replaces that door's list.
                result.doors.put(door, new Array<Vector3>());
            }

            if(line.startsWith("db:")) {
                String[] pos = line.replace("db:", "").split(",");
                Vector3 button = new Vector3();
                button.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), 2);
                // A db: line attaches to the most recently inserted door, so it needs an earlier
                // vd: line; vd:4,2 followed by db:1,1 and db:6,3 gives the door at (4, 2) two
                // buttons.
                result.doors.get(result.doors.orderedKeys().get(result.doors.orderedKeys().size - 1)).add(button);
            }

            if(line.startsWith("me:")) {
                String[] pos = line.replace("me:", "").split(",");
                Vector3 eye = new Vector3();
                eye.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
                result.eyes.add(eye);
            }

            if(line.startsWith("mg:")) {
                String[] pos = line.replace("mg:", "").split(",");
                Vector3 ghost = new Vector3();
                ghost.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
                result.ghosts.add(ghost);
            }

            if(line.startsWith("mw:")) {
                String[] pos = line.replace("mw:", "").split(",");
                Vector3 weight = new Vector3();
                weight.set(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]), Integer.parseInt(pos[2]));
                result.weights.add(weight);
            }

            il++;
            if(lines.length <= il) {
                break;
            }
        }

        return result;
    }

    private static String getLine(String[] lines, int index) {
        // Returning null past the last line is what ends each section's loop at the end of input.
        if(index >= lines.length) {
            return null;
        }
        else {
            // Tabs become spaces and runs of spaces shrink to one so that splitting on a single
            // space works; a leading space is kept.
            return lines[index].replace('\t', ' ').replaceAll(" +", " ");
        }
    }
}
