package com.prilanor.engine;

/**
 * Has one value; SpriteBatch keeps call order whatever is passed.
 */
public enum SpriteSortMode {
    /**
     * Sprites are drawn in the order they are handed in.
     */
    Immediate
}
