package com.solvetro.themaze.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.solvetro.themaze.editor.Editor;

/**
 * Starts the level editor. Run it from the folder that holds levels/, gfx/ and skins/, so that
 * "save" finds the level file to write back.
 */
public class EditorLauncher {

    public static void main(String[] args) {
        new LwjglApplication(Editor.getInstance(), createConfiguration());
    }

    public static LwjglApplicationConfiguration createConfiguration() {
        LwjglApplicationConfiguration config = DesktopLauncher.createConfiguration();
        config.title = "The Maze Editor";
        return config;
    }
}
