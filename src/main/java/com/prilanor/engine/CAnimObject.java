package com.prilanor.engine;

/**
 * Frame animation over a few textures at a fixed frame rate, repeated for a number of loops (-1
 * repeats for ever).
 */
public class CAnimObject {
    Texture2D[] frames;
    int count;
    float frameTime;
    float time;
    int currentFrame;
    int loops;
    public int currentloop;
    public boolean stopped;
    public boolean isBlend;
    public BlendState blend;

    public CAnimObject() {
    }

    /**
     * A copy that then advances on its own.
     */
    public CAnimObject(CAnimObject anim) {
        // Shares the frames array and the blend with the original; only the playback counters are
        // its own, so updating the copy leaves the original where it was.
        frames = anim.frames;
        count = anim.count;
        frameTime = anim.frameTime;
        time = anim.time;
        currentFrame = anim.currentFrame;
        loops = anim.loops;
        currentloop = anim.currentloop;
        stopped = anim.stopped;
        isBlend = anim.isBlend;
        blend = anim.blend;
    }

    /**
     * Keeps its own copy of the first count frames, so the caller may reuse its array.
     */
    public void init(Texture2D[] frames, int count, int framesPerSecond, int loops) {
        this.frames = new Texture2D[count];
        System.arraycopy(frames, 0, this.frames, 0, count);
        this.count = count;
        // Seconds per frame; 8 fps gives 0.125.
        frameTime = 1.0f / framesPerSecond;
        play(loops);
    }

    /**
     * Starts again from the first frame with the given number of loops.
     */
    public void play(int loops) {
        this.loops = loops;
        currentloop = 0;
        currentFrame = 0;
        time = 0;
        stopped = false;
    }

    /**
     * Expects 0 <= pos < count, since getTexture indexes frames with it directly.
     */
    public void setFramePos(int pos) {
        currentFrame = pos;
    }

    public Texture2D getTexture() {
        return frames[currentFrame];
    }

    /**
     * Advances while not stopped; once the last loop ends it stops on the first frame.
     */
    public void update(float seconds) {
        if (stopped)
            return;
        time += seconds;
        // A while loop, so a long step can pass several frames: 0.375 s at 0.125 s a frame
        // advances three.
        while (time >= frameTime) {
            time -= frameTime;
            currentFrame++;
            if (currentFrame >= count) {
                currentFrame = 0;
                currentloop++;
                // -1 never stops; with loops 1 the animation stops the first time it wraps back to
                // frame 0.
                if (loops != -1 && currentloop >= loops) {
                    stopped = true;
                    time = 0;
                    return;
                }
            }
        }
    }
}
