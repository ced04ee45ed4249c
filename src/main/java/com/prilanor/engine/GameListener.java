package com.prilanor.engine;

/*
 *	Callbacks the game implements to be driven by GameActivity.
 */

public interface GameListener {

    /**
     * Called each frame before Draw with the frame time in seconds, capped at 1/30.
     */
    void Update(float deltaTime);

    void Draw();

    /**
     * Called once, when the first GL surface exists and a listener is set.
     */
    public void LoadContent(ContentManager Content);
}
