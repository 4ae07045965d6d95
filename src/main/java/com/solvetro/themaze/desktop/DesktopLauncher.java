package com.solvetro.themaze.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.solvetro.themaze.TheMazeGame;

/**
 * Starts the game in an 800x480 window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        new LwjglApplication(createGame(), createConfiguration());
    }

    /**
     * The game with its activity already set, as create() requires.
     */
    public static TheMazeGame createGame() {
        TheMazeGame game = new TheMazeGame();
        game.setActivity(new DesktopActivity());
        return game;
    }

    /**
     * GL20, since the textures are not powers of two and BoxGame uses a FrameBuffer. Quitting ends
     * the JVM normally rather than with System.exit(-1).
     */
    public static LwjglApplicationConfiguration createConfiguration() {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "The Maze";
        config.width = 800;
        config.height = 480;
        config.useGL20 = true;
        config.forceExit = false;
        return config;
    }
}
