/*
 * Runs the game: create() records the singleton, reads saved preferences, queues sounds, textures
 * and skins on one AssetManager and switches to the loading screen, and render() advances that
 * loading one step per frame before drawing the current screen. Screens reach shared state through
 * getInstance(): the asset manager, preferences, platform activity, sound flag, current stage and
 * level indices and static tilt calibration. Each show method builds its screen on first use and
 * reuses it, except the game screen, which is disposed and rebuilt per call. Each then sets ad
 * visibility, makes the screen current and hands it input. BackButton is a two-state image actor
 * that screens can reuse.
 */
package com.solvetro.themaze;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.solvetro.themaze.game.BoxGame;
import com.solvetro.themaze.levels.StageManager;
import com.solvetro.themaze.screens.AdScreen;
import com.solvetro.themaze.screens.GameScreen;
import com.solvetro.themaze.screens.HowToPlayScreen;
import com.solvetro.themaze.screens.LevelCompleteScreen;
import com.solvetro.themaze.screens.LevelMenuScreen;
import com.solvetro.themaze.screens.LoadingScreen;
import com.solvetro.themaze.screens.MainMenuScreen;
import com.solvetro.themaze.screens.StageMenuScreen;

/**
 * Holds a reference to all the "screens" in the game, and is responsible for switching between them.
 */
public class TheMazeGame extends Game {


    /**
     * Set in create() and never cleared, so getInstance() returns null until the framework has
     * called create().
     */
    private static TheMazeGame mInstance;

    private Preferences m_preferences;
    /**
     * Must be set through setActivity before create(), because create() ends in showLoadingScreen,
     * which calls getActivity().hideAds().
     */
    private IActivity m_activity;

    public Preferences getPreferences() {
        return m_preferences;
    }

    public IActivity getActivity() {
        return m_activity;
    }

    /**
     * Screens are created on first use by the matching show method and kept for later visits;
     * gameScreen is the one replaced on every show.
     */
    private MainMenuScreen mainMenuScreen;
    private LevelMenuScreen levelMenuScreen;
    private LevelCompleteScreen levelCompleteScreen;
    private HowToPlayScreen howToPlayScreen;
    private LoadingScreen loadingScreen;
    private GameScreen gameScreen;
    private AdScreen adScreen;
    private StageMenuScreen stageMenuScreen;

    /**
     * Written by updateSound, together with the "isSoundOn" preference key.
     */
    public boolean isSoundOn;
    /**
     * Stage and level being played; nextLevel advances the level index and leaves the stage index
     * alone.
     */
    public int currentGameLevelIndex;
    public int currentGameStageIndex;
    private AssetManager m_assetManager;
    
    /**
     * Tilt calibration offsets, loaded from preferences at the end of create(); the setters change
     * only these statics and do not write preferences.
     */
    public static float calibrateX, calibrateY;

    /**
     * Persists the flag immediately with flush, then maps on to volume 0.1 and off to volume 0.
     */
    public void updateSound(boolean status) {
        isSoundOn = status;
        m_preferences.putBoolean("isSoundOn", status);
        m_preferences.flush();
        if (isSoundOn == true) {
            playBackgroundMusic(0.1f);
        } else {
            playBackgroundMusic(0);
        }
    }
    
    @Override
    public void create() {
        mInstance = this;
        // One named preferences store holds every key used here: isSoundOn, calibrateX and
        // calibrateY.
        m_preferences = Gdx.app.getPreferences("MPIMaze");
        // Set once at startup from the device, so devices without an accelerometer get false.
        Constants.ACCELEROMETER_ENABLED = Gdx.input
                .isPeripheralAvailable(Input.Peripheral.Accelerometer);

        StageManager.loadStages();

        m_assetManager = new AssetManager();

        // Loads are only queued here; assets become usable as render() calls update() each frame,
        // and AssetManager.get throws for any that are not loaded yet.
        m_assetManager.load("sfx/artifact.ogg", Sound.class);
        m_assetManager.load("sfx/hit.ogg", Sound.class);
        m_assetManager.load("sfx/spike.ogg", Sound.class);
        m_assetManager.load("sfx/hole.ogg", Sound.class);
        m_assetManager.load("sfx/exit.ogg", Sound.class);
        
        // Load particles
        m_assetManager.load("gfx/particles/ball.png", Texture.class);
        
        m_assetManager.load("gfx/star.png", Texture.class);
        m_assetManager.load("gfx/tilt.png", Texture.class);
        m_assetManager.load("gfx/goldStar.png", Texture.class);
        m_assetManager.load("gfx/background-empty.png", Texture.class);
        m_assetManager.load("gfx/ball_mini_map.png", Texture.class);
        m_assetManager.load("gfx/sound_icon.png", Texture.class);
        m_assetManager.load("gfx/back_icon.png", Texture.class);
        m_assetManager.load("gfx/level-menu-bg.jpg", Texture.class);
        m_assetManager.load("gfx/modification_eye.png", Texture.class);
        m_assetManager.load("gfx/modification_ghost.png", Texture.class);
        m_assetManager.load("gfx/modification_weight.png", Texture.class);
        m_assetManager.load("gfx/minimap.png", Texture.class);
        // The skin takes its regions from the given atlas, so the .pack file is loaded as a
        // dependency of the skin.
        SkinLoader.SkinParameter skinParameter = new SkinLoader.SkinParameter("gfx/ui.pack");
        m_assetManager.load("skins/ui-default.json", Skin.class, skinParameter);
        
        
        // Level elements
        m_assetManager.load("gfx/door.png", Texture.class);
        m_assetManager.load("gfx/doorButton.png", Texture.class);
        m_assetManager.load("gfx/hole.png", Texture.class);
        m_assetManager.load("gfx/respawn.png", Texture.class);
        m_assetManager.load("gfx/wicket.png", Texture.class);
        m_assetManager.load("gfx/eye.png", Texture.class);
        m_assetManager.load("gfx/ghost.png", Texture.class);
        m_assetManager.load("gfx/weight.png", Texture.class);
        m_assetManager.load("gfx/exit.png", Texture.class);
        m_assetManager.load("gfx/spike.png", Texture.class);
        
        m_assetManager.load("gfx/darkness.png", Texture.class);
        m_assetManager.load("gfx/crosshair_black.png", Texture.class);
        m_assetManager.load("gfx/crosshair_white.png", Texture.class);
        
        m_assetManager.load("gfx/menu-stage-1.png", Texture.class);
        m_assetManager.load("gfx/menu-stage-2.png", Texture.class);
        m_assetManager.load("gfx/menu-stage-3.png", Texture.class);
        
        // skinParameter is reused, so each stage skin gets its own level atlas.
        skinParameter = new SkinLoader.SkinParameter("gfx/stage-01-levels.pack");
        m_assetManager.load("skins/stage-01-levels.json", Skin.class, skinParameter);
        skinParameter = new SkinLoader.SkinParameter("gfx/stage-02-levels.pack");
        m_assetManager.load("skins/stage-02-levels.json", Skin.class, skinParameter);
        skinParameter = new SkinLoader.SkinParameter("gfx/stage-03-levels.pack");
        m_assetManager.load("skins/stage-03-levels.json", Skin.class, skinParameter);

        // The loading screen becomes current while the queue above is still pending.
        showLoadingScreen();
        
        // Calibration is read after the screen switch; 0 is used when no value has been saved.
        calibrateX = m_preferences.getFloat("calibrateX", 0f);
        calibrateY = m_preferences.getFloat("calibrateY", 0f);
    }
    
    public void setCalibrateX(float cx) {
        calibrateX = cx;
    }
    
    public void setCalibrateY(float cy) {
        calibrateY = cy;
    }

    public AssetManager getAssetManager() {
        return m_assetManager;
    }

    /**
     * Replaces the manager that render() updates and that screens read assets from.
     */
    public void setAssetManager(AssetManager assetManager) {
        m_assetManager = assetManager;
    }

    public void setActivity(IActivity activityhandler) {
        m_activity = activityhandler;
    }

    public static TheMazeGame getInstance() {
        return mInstance;
    }

    /**
     * Does nothing if Resources has no background music. Otherwise it starts the music if it is
     * stopped and then applies the volume, so a call with 0 mutes without stopping.
     */
    private void playBackgroundMusic(float volume) {
        if (Resources.getBackgroundMusic() == null)
            return;

        if (!Resources.getBackgroundMusic().isPlaying())
            Resources.getBackgroundMusic().play();

        Resources.getBackgroundMusic().setVolume(volume);
    }

    /**
     * Show methods share one order: build the screen if absent, set ad visibility, make it current
     * with setScreen (which hides the previous screen and shows this one), then call captureInput
     * on the now-current screen.
     */
    public void showMainMenuScreen() {
        if (mainMenuScreen == null) {
            mainMenuScreen = new MainMenuScreen();
        }
        getActivity().hideAds();
        setScreen(mainMenuScreen);
        mainMenuScreen.captureInput();
    }

    /**
     * This is the only screen that turns ads on; reset() is called before setScreen on every
     * visit, since the cached instance is reused.
     */
    public void showAdScreen() {
        if (adScreen == null) {
            adScreen = new AdScreen();
        }
        getActivity().showAds();
        adScreen.reset();
        setScreen(adScreen);
        adScreen.captureInput();
    }

    public void showLoadingScreen() {
        if (loadingScreen == null) {
            loadingScreen = new LoadingScreen();
        }
        getActivity().hideAds();
        setScreen(loadingScreen);
        loadingScreen.captureInput();
    }

    public void showStageMenuScreen() {
        if (stageMenuScreen == null) {
            stageMenuScreen = new StageMenuScreen();
        }
        getActivity().hideAds();
        setScreen(stageMenuScreen);
        stageMenuScreen.captureInput();
    }

    public void showHowToPlayScreen() {
        if (howToPlayScreen == null) {
            howToPlayScreen = new HowToPlayScreen();
        }
        getActivity().hideAds();
        setScreen(howToPlayScreen);
        howToPlayScreen.captureInput();
    }

    public void showLevelMenuScreen() {
        if (levelMenuScreen == null) {
            levelMenuScreen = new LevelMenuScreen();
        }
        getActivity().hideAds();
        setScreen(levelMenuScreen);
        // onShow runs after setScreen and before input capture, on every visit including the
        // first.
        levelMenuScreen.onShow();
        levelMenuScreen.captureInput();
    }

    /**
     * A fresh GameScreen is built each time and the previous one is disposed first, so replaying
     * or advancing a level never reuses the old screen object.
     */
    public void showGameScreen() {
        if (gameScreen != null) {
            gameScreen.dispose();
        }
        gameScreen = new GameScreen();
        getActivity().hideAds();
        setScreen(gameScreen);
        gameScreen.captureInput();
    }

    public void showLevelCompleteScreen(BoxGame boxGame) {
        if (levelCompleteScreen == null) {
            levelCompleteScreen = new LevelCompleteScreen();
        }
        // The finished game is handed over before setScreen so the screen already has it when
        // shown.
        levelCompleteScreen.setBoxGame(boxGame);
        getActivity().hideAds();
        setScreen(levelCompleteScreen);
        levelCompleteScreen.captureInput();
    }

    /**
     * Advances the level index first, then opens the next level while the index is below 15 and
     * the level menu otherwise. For example, finishing index 14 makes it 15 and returns to the
     * menu.
     */
    public void nextLevel() {
        TheMazeGame.getInstance().currentGameLevelIndex++;
        if (currentGameLevelIndex < 15) {
            TheMazeGame.getInstance().showGameScreen();
        } else {
            TheMazeGame.getInstance().showLevelMenuScreen();
        }
    }

    @Override
    public void render() {

        // Drives asynchronous loading: each frame finishes part of the queued work before the
        // current screen renders.
        m_assetManager.update();
        super.render();
    }

    /**
     * Back arrow actor with a pressed look: its texture is split into 90x90 cells, with row 0
     * drawn normally and row 1 while touched.
     */
    public static class BackButton extends Actor {
        private boolean isTouched;
        private TextureRegion[][] regions;

        public BackButton() {
            // With size 90x90 at this position, the far edges sit at x 800 and y 480.
            setPosition(710, 390);
            isTouched = false;
            // back_icon.png must already be loaded, and the texture needs at least two 90-pixel
            // rows so that regions[1][0] exists.
            regions = TextureRegion.split(TheMazeGame.getInstance()
                    .getAssetManager().get("gfx/back_icon.png", Texture.class), 90,
                    90);
            setSize(90, 90);
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                        int pointer, int button) {
                    // The pressed flag is set on touch down and cleared on touch up; draw() reads
                    // it to choose the cell.
                    isTouched = true;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
                    isTouched = false;
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // onClick runs before the base handler; it is empty here, so a subclass that
                    // overrides it gives the button its action.
                    onClick();
                    super.clicked(event, x, y);
                }
            });
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // Colour is reset to opaque white scaled only by the parent alpha, so a tint left on
            // the batch by earlier drawing does not carry over.
            if (isTouched) {
                batch.setColor(1, 1, 1, parentAlpha);
                batch.draw(regions[1][0], getX(), getY());
            } else {
                batch.setColor(1, 1, 1, parentAlpha);
                batch.draw(regions[0][0], getX(), getY());
            }
        }

        public void onClick() {
        }
    }


}
