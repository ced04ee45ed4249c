package com.prilanor.engine;

/*
 *This class help to define a color.
 */

public class Color {
    /**
     * Alpha
     */
    public int A;
    /**
     * Red
     */
    public int R;
    /**
     * Green
     */
    public int G;
    /**
     * Blue
     */
    public int B;

    /**
     * Initialize the color object.
     *
     * @param R The Redcomponent of the color (0 - 255).
     * @param G The Greencomponent of the color (0 - 255).
     * @param B The Bluecomponent of the color (0 - 255).
     * @param A The Alphacomponent of the color (0 - 255).
     */
    public Color(int R, int G, int B, int A) {
        // Components are stored unchecked; nothing clamps them to 0..255.
        this.A = A;
        this.R = R;
        this.G = G;
        this.B = B;
    }

    /**
     * Initializing a new color object.
     *
     * @param defaultSceneColor A Color object with RGBA information.
     */
    public Color(Color defaultSceneColor) {
        // Copies the four fields so later changes to either object do not affect the other.
        this.A = defaultSceneColor.A;
        this.R = defaultSceneColor.R;
        this.G = defaultSceneColor.G;
        this.B = defaultSceneColor.B;
    }

    /**
     * Shared mutable instances: changing a field on White or Black changes it for every user.
     */
    public static Color White = new Color(255, 255, 255, 255);

    public static Color Black = new Color(0, 0, 0, 255);
}
