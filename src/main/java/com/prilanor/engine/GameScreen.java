package com.prilanor.engine;

/**
 * One screen of a game: it loads its content once, then is updated and drawn every frame while it
 * is shown.
 */
public interface GameScreen {

    /**
     * Called once by the activity, before the screen is first shown.
     */
    void LoadContent(ContentManager Content);

    void draw(Color color);

    void update(float time);
}
