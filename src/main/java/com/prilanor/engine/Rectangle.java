/*
 * Integer rectangle with inclusive hit tests against another rectangle or a point, so edges that
 * only touch count as intersecting.
 */
package com.prilanor.engine;

public class Rectangle {
    public int X, Y, Width, Height;

    public Rectangle(int X, int Y, int Width, int Height) {
        this.X = X;
        this.Y = Y;
        this.Width = Width;
        this.Height = Height;
    }

    public Rectangle() {
        this.X = 0;
        this.Y = 0;
        this.Width = 0;
        this.Height = 0;
    }

    public boolean Intersects(Rectangle point) {
        // Example: this at X=0, Width=10 and the other at X=10 passes every check, because each
        // test is strictly less or greater, so the result is true.
        if (point.X + point.Width < X)
            return false;
        else if (point.X > (X + Width))
            return false;
        else if (point.Y + point.Height < Y)
            return false;
        else if (point.Y > (Y + Height))
            return false;
        return true;
    }

    public boolean Intersects(Vector2 point) {
        if (point.X < X)
            return false;
        else if (point.X > (X + Width))
            return false;
        else if (point.Y < Y)
            return false;
        else if (point.Y > (Y + Height))
            return false;
        return true;
    }
}
