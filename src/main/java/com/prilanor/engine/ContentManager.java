package com.prilanor.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads textures from the assets and keeps them, so that all of them can be freed when the GL
 * context goes and loaded again into a new one.
 */
public class ContentManager {
    GameActivity mGame;
    List<Texture2D> textures = new ArrayList<Texture2D>();

    public ContentManager(GameActivity game) {
        mGame = game;
    }

    /**
     * Loads asset + ".png" from the assets folder.
     */
    public Texture2D LoadTexture2D(String asset) {
        // Every texture is kept for the life of the manager, so goSleep and makeReady reach all of
        // them, including those loaded by screens.
        Texture2D texture = Texture2D.loadTexture2D(mGame, asset);
        textures.add(texture);
        return texture;
    }

    /**
     * Frees the GL texture of everything loaded so far.
     */
    public void goSleep() {
        // The textures stay in the list, so makeReady can load the same objects again.
        for (int i = 0; i < textures.size(); i++)
            textures.get(i).goSleep();
    }

    /**
     * Loads everything again into the current GL context.
     */
    public void makeReady() {
        for (int i = 0; i < textures.size(); i++)
            textures.get(i).makeReady();
    }
}
