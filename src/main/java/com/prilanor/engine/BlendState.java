package com.prilanor.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Source and destination factors for glBlendFunc.
 */
public class BlendState {
    public int source;
    public int destination;

    public BlendState(int source, int destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * For textures with premultiplied alpha, as GameActivity sets it up.
     */
    public static final BlendState AlphaBlend = new BlendState(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    /**
     * Adds source and destination unchanged, so overlapping sprites brighten; drawSpriteBatch
     * restores AlphaBlend after the batch.
     */
    public static final BlendState Additive = new BlendState(GL10.GL_ONE, GL10.GL_ONE);
}
