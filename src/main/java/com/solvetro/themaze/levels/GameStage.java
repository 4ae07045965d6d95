/*
 * Holds one stage's metadata and a progress byte per level, with values from GameLevel's
 * LEVEL_STATE constants, and turns a level index into a parsed GameLevel. parse builds a stage
 * from one whitespace-separated line. setLevelStates swaps in saved progress and recounts the
 * stars, and loadLevel reads a level file named after the stage uid. gainedStars is recomputed
 * only inside setLevelStates, so setLevelState, resetLevelStates and setGainedStars leave the
 * count as it was.
 */
package com.solvetro.themaze.levels;

import com.badlogic.gdx.Gdx;
import com.solvetro.themaze.exceptions.LevelParseException;

public class GameStage {
    private String iconTextureName;
    private String levelBackgroundTextureName;
    private String uid;
    private byte[] levelStates;
    private int gainedStars;
    private int requiredStars;

    private int levelsCount;

    public GameStage(String uid, String iconTextureName, String levelBackgroundTextureName,
                     int levelsCount, int requiredStars) {
        this.uid = uid;
        this.iconTextureName = iconTextureName;
        this.levelBackgroundTextureName = levelBackgroundTextureName;
        this.requiredStars = requiredStars;
        this.levelsCount = levelsCount;

        gainedStars = 0;
        resetLevelStates();
    }

    public void setLevelStates(byte[] states) {
        levelStates = states;
        recalculateGainedStars();
    }

    public byte[] getLevelStates() {
        // Returns the stored array itself, so writing into it changes this stage's progress
        // without recounting stars.
        return levelStates;
    }

    public String getIconTextureName() {
        return iconTextureName;
    }

    public void setIconTextureName(String iconTextureName) {
        this.iconTextureName = iconTextureName;
    }

    public String getLevelBackgroundTextureName() {
        return levelBackgroundTextureName;
    }

    public void setLevelBackgroundTextureName(String levelBackgroundTextureName) {
        this.levelBackgroundTextureName = levelBackgroundTextureName;
    }

    public int getGainedStars() {
        return gainedStars;
    }

    public void setGainedStars(int gainedStars) {
        this.gainedStars = gainedStars;
    }

    public int getRequiredStars() {
        return requiredStars;
    }

    public void setRequiredStars(int requiredStars) {
        this.requiredStars = requiredStars;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void resetLevelStates() {
        levelStates = new byte[levelsCount];
        for(int index = 0; index < levelsCount; index++) {
            // Only the first level starts open with no stars; every other level starts closed.
            if(index == 0) {
                levelStates[index] = GameLevel.LEVEL_STATE_0STARS;
            }
            else {
                levelStates[index] = GameLevel.LEVEL_STATE_CLOSED;
            }
        }
    }

    public GameLevel loadLevel(int levelIndex) throws LevelParseException {
        // Pads the 1-based number to two digits: index 4 gives "005".substring(1), which is "05",
        // and index 11 gives "0012".substring(2), which is "12", so the path becomes
        // levels/<uid>-05.txt.
        String levelNumber = ("00" + (levelIndex + 1)).substring(String.valueOf(levelIndex + 1).length());
        String levelFilePath = String.format("levels/%s-%s.txt", uid, levelNumber);
        String levelData = Gdx.files.internal(levelFilePath).readString();
        return GameLevel.parse(levelData);
    }

    private void recalculateGainedStars() {
        gainedStars = 0;

        for(byte levelState : levelStates) {
            // States 4, 2, 1 and 0 add 3 and 1 and skip the other two, giving 4 stars.
            if(levelState > GameLevel.LEVEL_STATE_0STARS) {
                // Skip 1 state cause 1 means that the level is available (0 stars gained).
                gainedStars += (levelState - 1);
            }
        }
    }

    public void setLevelState(int levelIndex, byte levelState) {
        levelStates[levelIndex] = levelState;
    }

    public byte getLevelState(int levelIndex) {
        return levelStates[levelIndex];
    }

    public static GameStage parse(String line) {
        // Fields are uid, icon, background, level count and required stars, in that order; tabs
        // and repeated spaces collapse first, and a line with fewer than five fields throws.
        String[] bits = line.replaceAll("\t", " ").replaceAll(" +", " ").split(" ");
        String uid = bits[0].trim();
        String iconTextureName = bits[1].trim();
        String levelBackgroundTextureName = bits[2].trim();
        int totalLevels = Integer.parseInt(bits[3].trim());
        int requiredStars = Integer.parseInt(bits[4].trim());

        return new GameStage(uid, iconTextureName, levelBackgroundTextureName, totalLevels, requiredStars);
    }
}
