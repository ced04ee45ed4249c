package com.prilanor.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects the sprites drawn between Begin and End; GameActivity renders all of them in call order
 * once a frame through drawSpriteBatch.
 */
public class SpriteBatch {

    /**
     * One quad to draw: texture, colour (premultiplied, 0..1), blend, and its transform.
     */
    static class Sprite {
        /**
         * GL texture name, bound when the sprite is drawn.
         */
        int texture;
        FloatBuffer vertices;
        FloatBuffer texCoords;
        float r, g, b, a;
        BlendState blend;
        float x, y, rotation, originX, originY, scaleX, scaleY;
    }

    /**
     * Texture coordinates of the whole texture.
     */
    static final FloatBuffer wholeTexture = ByteBuffer.allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    static {
        // Corners (0,0),(1,0),(1,1),(0,1), read as two floats each by glTexCoordPointer; shared by
        // every sprite drawing a whole texture.
        wholeTexture.put(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f});
        // Rewinds, so GL reads from the first coordinate.
        wholeTexture.position(0);
    }

    /**
     * Sprite objects are reused from frame to frame; only the first count are live, and the list
     * never shrinks.
     */
    List<Sprite> sprites = new ArrayList<Sprite>();
    int count = 0;
    BlendState blend = BlendState.AlphaBlend;

    /**
     * Draws with the blend for premultiplied textures.
     */
    public void Begin() {
        Begin(SpriteSortMode.Immediate, BlendState.AlphaBlend);
    }

    /**
     * The sort mode takes no part, as sprites always draw in call order; the blend applies to
     * everything added until End.
     */
    public void Begin(SpriteSortMode sortMode, BlendState blendState) {
        blend = blendState;
    }

    /**
     * The sprites stay in the batch until drawSpriteBatch renders them.
     */
    public void End() {
        // Back to AlphaBlend, so a Draw outside Begin and End uses the premultiplied blend.
        blend = BlendState.AlphaBlend;
    }

    void add(int texture, FloatBuffer vertices, FloatBuffer texCoords, Color color, float x,
             float y, float rotation, Vector2 origin, float scaleX, float scaleY) {
        // Grows the pool only when every kept Sprite is in use.
        if (count == sprites.size())
            sprites.add(new Sprite());
        Sprite s = sprites.get(count++);
        s.texture = texture;
        s.vertices = vertices;
        s.texCoords = texCoords;
        // Colour bytes 0..255 become 0..1 for glColor4f; 255 gives 1.0.
        s.r = color.R / 255.0f;
        s.g = color.G / 255.0f;
        s.b = color.B / 255.0f;
        s.a = color.A / 255.0f;
        // Each sprite takes the blend current when it is added, so one batch can mix blends.
        s.blend = blend;
        s.x = x;
        s.y = y;
        s.rotation = rotation;
        // A null origin puts the texture's corner on the position.
        s.originX = origin == null ? 0 : origin.X;
        s.originY = origin == null ? 0 : origin.Y;
        s.scaleX = scaleX;
        s.scaleY = scaleY;
    }

    public void Draw(Texture2D texture, Vector2 position, Color color) {
        Draw(texture, position, null, color, 0, null, 1, SpriteEffects.None, 0);
    }

    public void Draw(Texture2D texture, Rectangle destination, Color color) {
        Draw(texture, destination, null, color, 0, null, SpriteEffects.None, 0);
    }

    /**
     * The origin, in texture pixels, lands on position; the sprite turns about it by rotation
     * (radians) and is scaled by scale. A null source means the whole texture.
     */
    public void Draw(Texture2D texture, Vector2 position, Rectangle source, Color color,
                     float rotation, Vector2 origin, float scale, SpriteEffects effects, float layerDepth) {
        // The whole texture is drawn; source, effects and layerDepth take no part.
        add(texture.texture, texture.mVertexBuffer, wholeTexture, color, position.X, position.Y,
                rotation, origin, scale, scale);
    }

    /**
     * As above, with the sprite scaled to the destination's size and its origin on the
     * destination's X,Y.
     */
    public void Draw(Texture2D texture, Rectangle destination, Rectangle source, Color color,
                     float rotation, Vector2 origin, SpriteEffects effects, float layerDepth) {
        // Scale is destination size over texture size: a 100-wide destination for a 50-wide
        // texture gives 2.
        add(texture.texture, texture.mVertexBuffer, wholeTexture, color, destination.X,
                destination.Y, rotation, origin, destination.Width / (float) texture.Width,
                destination.Height / (float) texture.Height);
    }

    /**
     * Each character is one cell of the font, advanced by its width; '\n' starts a new line, as
     * SpriteFont.MeasureString counts.
     */
    public void DrawString(SpriteFont font, String text, Vector2 position, Color color) {
        float x = position.X;
        float y = position.Y;
        // Each char indexes mTexBuffer and charWidth directly, so the text must stay within those
        // arrays.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                x = position.X;
                // An empty line still advances by font.Height.
                y += font.Height;
                continue;
            }
            add(font.bitMaptexture.texture, font.mVertexBuffer, font.mTexBuffer[c], color, x, y, 0,
                    null, 1, 1);
            x += font.charWidth[c];
        }
    }

    /**
     * Renders everything drawn since the last call, in call order, then empties the batch.
     */
    public void drawSpriteBatch() {
        // Needs a current GL context.
        GL10 gl = GameActivity.glContext;
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        BlendState current = null;
        for (int i = 0; i < count; i++) {
            Sprite s = sprites.get(i);
            // glBlendFunc is only issued when the blend changes; alpha, additive, alpha gives two
            // calls here and one restore.
            if (s.blend != current) {
                gl.glBlendFunc(s.blend.source, s.blend.destination);
                current = s.blend;
            }
            GameActivity.bindTexture(s.texture);
            gl.glColor4f(s.r, s.g, s.b, s.a);
            // The transforms act on vertices in reverse order: moved by minus the origin, scaled,
            // rotated, then moved to x,y, so the origin lands on the position.
            gl.glLoadIdentity();
            gl.glTranslatef(s.x, s.y, 0);
            // Rotation is kept in radians; GL takes degrees.
            gl.glRotatef((float) Math.toDegrees(s.rotation), 0, 0, 1);
            gl.glScalef(s.scaleX, s.scaleY, 1);
            gl.glTranslatef(-s.originX, -s.originY, 0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, s.vertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, s.texCoords);
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        }
        // Leaves the blend and the model-view as GameActivity set them up.
        if (current != null && current != BlendState.AlphaBlend)
            gl.glBlendFunc(BlendState.AlphaBlend.source, BlendState.AlphaBlend.destination);
        gl.glLoadIdentity();
        // Only the count is reset; the Sprite objects stay for reuse.
        count = 0;
    }
}
