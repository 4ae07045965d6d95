/*
 * A 100 by 480 scene2d table that paints a background and a star counter and holds one pause
 * button. Its look comes from the ControlPanelStyle stored in the skin under the name
 * controlPanelStyle. The constructor reads that style, lays out the button at the top and sets the
 * counter to zero. draw then resets the batch colour to opaque white and paints the background and
 * text before the children.
 */
package com.solvetro.themaze.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ControlPanel extends Table {

    private ControlPanelStyle style;

    private TextureRegion panelTexture;
    private int starCount;
    private String starCountText;

    public ControlPanel(Skin skin, String styleName) {
        super(skin);

        this.style = skin.get("controlPanelStyle", ControlPanelStyle.class);

        setWidth(100f);
        setHeight(480f);

        Button pauseButton = new Button(style.pauseButtonStyle);
        add(pauseButton).expand().top().padTop(10f);

        setStarCount(0);

        // Change events from the button bubble up to this table, so the listener calls onPause
        // only when the event's actor is the pause button.
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(actor.equals(pauseButton)) {
                    onPause();
                }
            }
        });
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        batch.setColor(1f, 1f, 1f, 1f);
        style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        style.starsFont.draw(batch, starCountText, getX() + 45f, getY() + getHeight() - 95f);
        // Children, here the pause button, are drawn last so they sit above the background and the
        // counter text.
        super.draw(batch, parentAlpha);
    }

    public void onPause() {

    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        // The text is built once per change rather than on every draw; a count of 3 shows as x3.
        starCountText = "x" + starCount;
    }

    public static class ControlPanelStyle {
        public Drawable background;
        public Button.ButtonStyle pauseButtonStyle;
        public BitmapFont starsFont;
        public Color starsFontColor = new Color(1f, 1f, 1f, 1f);
    }
}
