/*
 * Drawing effects taken by SpriteBatch.Draw; None is the only value.
 */
package com.prilanor.engine;

public enum SpriteEffects {
    None
}
