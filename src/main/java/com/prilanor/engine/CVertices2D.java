/*
 * Holds a polygon as parallel x and y arrays filled through setPos. Intersects casts a horizontal
 * ray from the position and flips inside on each edge it crosses.
 */
package com.prilanor.engine;

public class CVertices2D {
    int count;
    float[] x, y;

    public CVertices2D(int count) {
        this.count = count;
        x = new float[count];
        y = new float[count];
    }

    public void setPos(int i, float x, float y) {
        this.x[i] = x;
        this.y[i] = y;
    }

    // Point-in-polygon test (ray casting)
    public boolean Intersects(Vector2 pos) {
        boolean inside = false;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            // An edge counts only if it straddles pos.Y, so y[i] and y[j] differ there and the
            // division never divides by zero.
            if ((y[i] > pos.Y) != (y[j] > pos.Y))
                if (pos.X < (x[j] - x[i]) * (pos.Y - y[i]) / (y[j] - y[i])
                        + x[i]) {
                    if (inside) {
                        inside = false;
                    } else {
                        inside = true;
                    }
                }
        }
        return inside;
    }

}
