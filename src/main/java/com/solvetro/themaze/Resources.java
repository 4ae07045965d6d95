package com.solvetro.themaze;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Shared resources of the screens.
 */
public class Resources {

    private static Music backgroundMusic;

    /**
     * The skin TheMazeGame queues as skins/ui-default.json; valid once the loading screen is done.
     */
    public static Skin getUISkin() {
        return TheMazeGame.getInstance().getAssetManager().get("skins/ui-default.json", Skin.class);
    }

    /**
     * The looping background music, opened on first use; null while the platform has no audio.
     */
    public static Music getBackgroundMusic() {
        if (backgroundMusic == null && Gdx.audio != null) {
            backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("sfx/music.ogg"));
            backgroundMusic.setLooping(true);
        }
        return backgroundMusic;
    }
}
