/*
 * Keeps the global list of stages and moves their progress between memory and per-stage save
 * files. loadStages has to run before saveStages or saveStage can write anything, since they
 * iterate or take stages from that list. It rebuilds the list from the internal file
 * levels/stages.txt, then gives each stage either its saved states or fresh defaults. Each local
 * save file, named stage-<uid>.save, holds one count byte followed by one state byte per level.
 */
package com.solvetro.themaze.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class StageManager {
    public static Array<GameStage> stages = new Array<GameStage>();

    public static void loadStages() {
        parseStages(Gdx.files.internal("levels/stages.txt"));

        for(GameStage gameStage : stages) {
            byte[] levelStates = loadLevelStates(gameStage.getUid());
            if(levelStates != null) {
                gameStage.setLevelStates(levelStates);
            }
            else {
                // No save exists for this stage.
                // Reset its state and progress.
                gameStage.resetLevelStates();
            }
        }
    }

    public static void saveStages() {
        for(GameStage gameStage : stages) {
            saveStage(gameStage);
        }
    }

    public static void saveStage(GameStage gameStage) {
        saveLevelStates(gameStage.getUid(), gameStage.getLevelStates());
    }

    private static void parseStages(FileHandle fileHandle) {
        // Clearing first lets loadStages run again without duplicating stages.
        stages.clear();

        String[] lines = fileHandle.readString().replace("\r", "").split("\n");

        for(String line : lines) {
            if(!line.startsWith("#") && (line.trim().length() != 0)) {
                GameStage gameStage = GameStage.parse(line);
                stages.add(gameStage);
            }
        }
    }

    private static byte[] loadLevelStates(String stageUID) {
        FileHandle stageSave = Gdx.files.local("stage-" + stageUID + ".save");

        if(!stageSave.exists()) {
            // No save for this stage.
            return null;
        }
        else {
            byte[] bytes = stageSave.readBytes();
            // The length of the returned array comes from the saved count, not from the stage's
            // level count in stages.txt.
            int levelCount = bytes[0];

            byte[] result = new byte[levelCount];

            for(int levelIndex = 0; levelIndex < levelCount; levelIndex++) {
                result[levelIndex] = bytes[levelIndex + 1];
            }

            return result;
        }
    }

    private static void saveLevelStates(String stageUID, byte[] levelStates) {
        FileHandle stageSave = Gdx.files.local("stage-" + stageUID + ".save");

        byte[] bytes = new byte[levelStates.length + 1];
        // The count is stored in one signed byte, so the round trip holds for up to 127 levels.
        bytes[0] = (byte) levelStates.length;

        for(int levelIndex = 0; levelIndex < levelStates.length; levelIndex++) {
            bytes[levelIndex + 1] = levelStates[levelIndex];
        }

        // Passing false overwrites the file instead of appending to it.
        stageSave.writeBytes(bytes, false);
    }
}
