/*
 * Starts the standalone level editor: create() queues the object textures and two skins. render()
 * keeps loading them each frame and, once progress reaches 1 with no screen set, opens a single
 * EditScreen. EditScreen reaches this manager through the lazily created singleton.
 */
package com.solvetro.themaze.editor;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Level editor: loads the editor assets and opens the edit screen once they are loaded.
 */
public class Editor extends Game {

    private static Editor instance;
    private AssetManager manager;

    private Editor() {
    }

    /**
     * Lazily creates the instance; with the private constructor, code outside this class can get
     * one only through this method.
     */
    public static Editor getInstance() {
        if (instance == null) {
            instance = new Editor();
        }

        return instance;
    }


    @Override
    public void create() {
        manager = new AssetManager();
        manager.load("gfx/door.png", Texture.class);
        manager.load("gfx/doorButton.png", Texture.class);
        manager.load("gfx/hole.png", Texture.class);
        manager.load("gfx/respawn.png", Texture.class);
        manager.load("gfx/wicket.png", Texture.class);
        manager.load("gfx/eye.png", Texture.class);
        manager.load("gfx/ghost.png", Texture.class);
        manager.load("gfx/weight.png", Texture.class);
        manager.load("gfx/exit.png", Texture.class);
        manager.load("gfx/spike.png", Texture.class);

        SkinLoader.SkinParameter skinParameter = new SkinLoader.SkinParameter("gfx/stage-01-levels.pack");
        manager.load("skins/stage-01-levels.json", Skin.class, skinParameter);

        skinParameter = new SkinLoader.SkinParameter("gfx/ui.pack");
        manager.load("skins/ui-default.json", Skin.class, skinParameter);

    }
    
    public AssetManager getManager() {
    	return manager;
    }

    @Override
    public void render() {

        manager.update();
        // Waiting for full progress matters because EditScreen.show() reads the ui skin from this
        // manager; once a screen is set the check stays false, so only one EditScreen is created.
        if (getScreen() == null && manager.getProgress() == 1) {
        	setScreen(new EditScreen());
        }
        super.render();
    }
}
