/*
 * Hosts the game on a GLSurfaceView and acts as its renderer, touch listener and accelerometer
 * listener. onSurfaceCreated sets up GL state and a fixed 800x480 canvas with letterboxing, and
 * calls the listener's LoadContent once; onSurfaceChanged redoes the viewport and projection for
 * the current orientation. Each onDrawFrame computes a clamped frame time, calls Update then Draw,
 * advances the shared sound timer, rolls the touch and back-key state forward and flushes the
 * sprite batch. Touches are mapped into canvas units through the same viewport and projection
 * arrays the renderer fills. Lifecycle callbacks pause and restore the wake lock, sensor, content
 * and music.
 */
package com.prilanor.engine;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Static fields are shared across instances, so a recreated activity sees the listener and factors
 * that the previous one set.
 */
public class GameActivity extends Activity implements GLSurfaceView.Renderer,
        View.OnTouchListener, SensorEventListener {

    public static EAspectRatio aspectRatio;
    /*
     * Skalierungsfaktor der Objekte relativ zur Basishöhe von 480.
     */
    public static float scalefactor = 1.0f;
    /*
     * Größenfaktor relativ zur Basisbreite von 800.
     */
    public static float posXFactor = 1.0f;
    /*
     * Größenfaktor relativ zur Basishöhe von 480.
     */
    public static float posYFactor = 1.0f;
    /**
     * Receives Update, Draw and LoadContent. While it is null, frames only clear the screen,
     * advance the sound timer, roll the input state and flush the sprite batch, and no content is
     * loaded.
     */
    public static GameListener listener;
    /**
     * When set, the next onPause ends the process with System.exit(0).
     */
    public static boolean shutDown = false;
    public int viewPortHeight;
    public int viewPortWidth;
    public boolean is16BitScreenMode;
    /**
     * Refreshed once per frame after Update, so during Update the current state is the one taken
     * at the end of the previous frame.
     */
    public TouchCollection currentToucheState, previouseToucheState;
    /**
     * currentBack follows the back key through onKeyDown and onKeyUp; previouseBack is copied from
     * it at the end of each frame, and isPressedBack compares the two.
     */
    public boolean currentBack = false;
    public boolean previouseBack = false;
    public ContentManager Content = null;
    public SpriteBatch spriteBatch = null;
    // Sound
    public SoundPool soundPool;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public boolean noSound;
    public boolean noMusic;
    public Locale locale;
    float deltaTime;
    public GLSurfaceView glSurface;
    public static Random random;
    /**
     * Slots 0 and 1 hold the first two pointers in canvas units after unprojection; touchCount
     * says how many are valid.
     */
    int[] touchX = new int[2];
    int[] touchY = new int[2];
    public int touchCount = 0;
    /**
     * x, y and z acceleration in portrait-natural axes; see onSensorChanged.
     */
    float[] acceleration = new float[3];
    /**
     * ROTATION_0 when the natural screen is wider than tall, otherwise ROTATION_90;
     * onSensorChanged uses it to remap the sensor axes.
     */
    int mNaturalOrientation;
    /**
     * Last id passed to bindTexture; -1 makes the next call bind, unless that call passes -1
     * itself.
     */
    static int currentTexture = -1;
    public static GL10 glContext = null;
    public static GL11 glContext11 = null;
    PowerManager.WakeLock wakeLock;
    /**
     * System.nanoTime of the previous frame start, from which deltaTime is derived.
     */
    long lastFrameStart;
    /**
     * Cap on deltaTime, about 0.0333 s, so a stall advances the game by at most one 30 fps step.
     */
    float maxDeltaTime = (1.0f / 30.0f);

    /**
     * Set by resetUpdateTimer; the next frame uses a delta of 0 and clears it.
     */
    boolean resetUpdateTimer;
    boolean isTouched;
    boolean isWakeLock = false;
    boolean isAccelerometer = false;
    /**
     * True once LoadContent has run; later surface creations call Content.makeReady instead.
     */
    boolean isLoaded = false;

    
    /**
     * Big-endian: b[0] is the most significant byte. Masking with 0xFF stops negative bytes from
     * sign-extending, e.g. {0,0,1,(byte)0xFF} gives 256+255 = 511. Any length other than 4 throws.
     */
    public int convertByteArrayToInt(byte[] b) {
        if (b.length != 4) {
            throw new IllegalArgumentException("buffer length must be 4 bytes!");
        }
        
       return (b[0] & 0xFF) << 24 |
               (b[1] & 0xFF) << 16 |
               (b[2] & 0xFF) << 8 |
               (b[3] & 0xFF) ;
    }
    
    /**
     * Inverse of convertByteArrayToInt, also big-endian: 511 gives {0,0,1,(byte)0xFF}. The byte
     * cast keeps only the low 8 bits of each shifted value.
     */
    public byte[] convertIntToByteArray(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) (i >>> 24);
        b[1] = (byte) (i >>> 16);
        b[2] = (byte) (i >>> 8);
        b[3] = (byte) i;
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        random = new Random();
        glSurface = new GLSurfaceView(this);

        // 16 bit mode is off
        is16BitScreenMode = false;
        // false asks for a config without a depth buffer, which fits the depth test being disabled
        // in the surface callbacks.
        glSurface.setEGLConfigChooser(false);

        // Registering this as the renderer starts the GL thread that drives onSurfaceCreated,
        // onSurfaceChanged and onDrawFrame.
        glSurface.setRenderer(this);

        // Check display size to find the natural orientation
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        viewPortHeight = display.getHeight();
        viewPortWidth = display.getWidth();

        int naturalWidth = 0;
        int naturalHeight = 0;
        // find out the natural orientation of the device
        int rotation = display.getOrientation();
        // At 90 or 270 the reported width and height are swapped back. Example: a phone held
        // landscape at ROTATION_90 that reports 800x480 gives natural 480x800, so portrait.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                naturalWidth = display.getWidth();
                naturalHeight = display.getHeight();
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                naturalWidth = display.getHeight();
                naturalHeight = display.getWidth();
                break;
            default:
                break;

        }

        if (naturalWidth > naturalHeight) {
            mNaturalOrientation = Surface.ROTATION_0;
        } else {
            mNaturalOrientation = Surface.ROTATION_90;
        }

        setContentView(glSurface);
        glSurface.setOnTouchListener(this);
        TouchPanel.init(this);

        // Content Manager
        if (Content == null)
            Content = new ContentManager(this);

        // Sound Init
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // At most 8 effects play at once on the music stream.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Current over maximum stream volume, e.g. 5 of 15 gives about 0.33; it is applied once to
        // the music player.
        float volume = streamVolumeCurrent / streamVolumeMax;

        // Music
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


        // Captured once at creation.
        locale = Locale.getDefault();
    }

    /**
     * Will stop the App and return to mainPage.
     */
    public void Exit() {
        this.finish();
    }

    /**
     * Wenn Pressed Back wurde
     *
     * @return true wenn wahr
     */
    public boolean isPressedBack() {
        // True for one frame after the back key is released: previouseBack still holds the down
        // state from the last frame while currentBack is already false.
        return previouseBack && !currentBack;
    }

    /**
     * Gebe die aktuelle Koordinate zurück wo der Benutzer gerade den Bildsschirm berührt.
     *
     * @return die Position des ersten Berührungspunkts
     */
    public Vector2 getCurrentTouchPos() {
        // The state is null until onSurfaceCreated takes the first one.
        return currentToucheState.Position(0);
    }

    /**
     * Initialisiere den wake Lock, so dass der Bildschirm nicht den Sleepmodus wechselt.
     */
    public void initWakeLock() {
        // The flag lets onPause and onResume release and reacquire the lock.
        isWakeLock = true;
        PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "GameEngine");
        // Not counted, so the first onResume after this acquire does not leave it held on pause.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public void initAccelerometer() {
        // onPause unregisters the listener and onResume registers it again once this is set.
        isAccelerometer = true;
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registers only with the first accelerometer found; with none, nothing is registered and
        // the acceleration values stay 0.
        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
            Sensor accelerometer = sensorManager.getSensorList(
                    Sensor.TYPE_ACCELEROMETER).get(0);
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static void bindTexture(int texture) {
        // Skips glBindTexture when the same id is already bound. Needs glContext to have been set
        // by a surface callback.
        if (currentTexture != texture)
            glContext.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        currentTexture = texture;
    }

    /**
     * Gebe eine zufällige Zahl zurück.
     *
     * @param a die untere Grenze.
     * @param b die obere Grenze.
     * @return Gebe eine zufällige Zahl zwischen untere und obere Grenze zurück.
     */
    public int randomNext(int a, int b) {
        // The range is a inclusive to b exclusive, e.g. (3, 7) gives 3 to 6; b must exceed a or
        // nextInt throws.
        return random.nextInt(b - a) + a;
    }

    public int randomNext(int a) {
        // 0 inclusive to a exclusive; a must be positive.
        return random.nextInt(a);
    }

    public void resetUpdateTimer() {
        // Takes effect on the next onDrawFrame, which then uses a delta of 0.
        resetUpdateTimer = true;
    }

    public void onDrawFrame(GL10 glContext) {
        // Clears only color, since no depth buffer is requested.
        GameActivity.glContext.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // Update DeltaTime
        long currentFrameStart = System.nanoTime();
        if (!resetUpdateTimer) {
            // Nanoseconds to seconds, e.g. a gap of 16,666,667 ns gives about 0.0167 s.
            deltaTime = (currentFrameStart - lastFrameStart)
                    / 1000000000.0F;
        } else {
            deltaTime = 0.0f;
            resetUpdateTimer = false;
        }
        // Stored on the reset path too, so the frame after a reset measures from this one.
        lastFrameStart = currentFrameStart;
        // Example: a 200 ms stall yields 0.0333 s, so game time slows during stalls instead of
        // jumping.
        if (deltaTime > maxDeltaTime)
            deltaTime = maxDeltaTime;

        // Update runs before Draw, so each frame draws the state it just advanced.
        if (listener != null) {
            // Call the Update
            listener.Update(deltaTime);

            // Call the Draw
            listener.Draw();
        }

        // Counts down the shared CSound throttle by the clamped frame time.
        CSound.updateSnd(deltaTime);
        // Save some Reference
        previouseToucheState = currentToucheState;
        // Rolled forward after the listener ran, so during the next Update the previous value is
        // this frame's.
        previouseBack = currentBack;
        // Taking the new touch state last means the next Update compares it with the state this
        // frame's Update saw.
        currentToucheState = TouchPanel.GetState();

        // Runs after the listener's Draw; spriteBatch is created in onSurfaceCreated, before any
        // frame.
        spriteBatch.drawSpriteBatch();
    }

    /**
     * x, y, width and height handed to glViewport and to gluUnProject; both must match for touches
     * to land on drawn positions.
     */
    public int[] viewport = new int[4];
    /**
     * Shared scratch output for gluUnProject; onTouch and getUnProjectPos are synchronized, and
     * both write it.
     */
    float out[] = new float[4];
    float[] modelview = new float[16];
    /**
     * Copy of the GL projection, which gluUnProject takes as an array.
     */
    float[] projection = new float[16];

    public void onSurfaceChanged(GL10 glContext, int width, int height) {

        viewPortWidth = width;
        viewPortHeight = height;

        float canvasWidth = 800.0F;
        float canvasHeight = 480.0F;

        // Square surfaces count as portrait.
        boolean isLandScape = viewPortWidth > viewPortHeight;

        // A different GL10 instance means a new context; Content.goSleep and then makeReady run
        // against it.
        if (glContext != GameActivity.glContext) {
            GameActivity.glContext = glContext;
            GameActivity.glContext11 = (GL11) GameActivity.glContext;
            if (Content != null) {
                Content.goSleep();
                Content.makeReady();
            }
        }

        // 800/480 = 5/3 in landscape and 480/800 = 3/5 in portrait.
        float ratio = isLandScape ? 5.0F / 3.0F : 3.0F / 5.0F;
        // 800, 480 is the fixed canvas size
        // Letterbox / pillarbox offset
        int xOffset = isLandScape ? (int) ((viewPortHeight - (viewPortWidth / ratio)) / 2.0F)
                : (int) ((viewPortWidth - (viewPortHeight * ratio)) / 2.0F);

        // Landscape keeps the full width and centers a 5:3 band vertically. Example 1280x800:
        // height 1280/(5/3) = 768, offset (800-768)/2 = 16, viewport (0,16,1280,768). At 1280x720
        // the offset is -24, cropping 24 px at the top and bottom.
        if (isLandScape) {
            viewport[0] = 0;
            viewport[1] = xOffset;
            viewport[2] = viewPortWidth;
            viewport[3] = (int) (width / ratio);
        } else {
            // Portrait keeps the full height and centers a 3:5 band horizontally; 480x800 gives
            // width 480 and offset 0.
            viewport[0] = xOffset;
            viewport[1] = 0;
            viewport[2] = (int) (viewPortHeight * ratio);
            viewport[3] = viewPortHeight;
        }

        GameActivity.glContext.glViewport(
                viewport[0],
                viewport[1],
                viewport[2],
                viewport[3]
        );

        // Begin OpenGLES Perspective
        glContext.glMatrixMode(GL10.GL_PROJECTION);
        glContext.glLoadIdentity();

        // (Portrait/Landscape)
        if (isLandScape) {
            // Bottom 480 and top 0 flip y, so the canvas origin is top-left with y growing down,
            // which matches unprojected touch coordinates.
            GLU.gluOrtho2D(
                    glContext,
                    0.0F,
                    canvasWidth,
                    // Bottom
                    canvasHeight,
                    // Top
                    0.0F
            );
        } else {
            // The portrait canvas is 480 wide and 800 tall.
            GLU.gluOrtho2D(
                    glContext,
                    0.0F,
                    canvasHeight,
                    // Bottom
                    canvasWidth,
                    // Top
                    0.0F
            );
        }

        glContext.glMatrixMode(GL10.GL_MODELVIEW);
        glContext.glLoadIdentity();
        // End OpenGLES Perspective

        // Enable OpenGLES Modes
        // This method of implementing textures requires
        // Depth test to be quite literally, off
        GameActivity.glContext.glDisable(GL10.GL_DEPTH_TEST);
        GameActivity.glContext.glEnable(GL10.GL_TEXTURE_2D);

        glContext.glEnable(GL10.GL_BLEND);
        // Dithering only in 16-bit mode, which onCreate leaves off.
        if (is16BitScreenMode)
            glContext.glEnable(GL10.GL_DITHER);
        glContext.glDisable(GL10.GL_ALPHA_TEST);
        // Source ONE with ONE_MINUS_SRC_ALPHA expects premultiplied-alpha textures.
        glContext.glBlendFunc(
                GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA
        );

        // Init Matrix for touch unprojection
        if (isLandScape) {
            // Same bounds as the GL projection, so unprojection inverts exactly what is drawn.
            Matrix.orthoM(
                    projection,
                    0,
                    0.0F,
                    canvasWidth,
                    canvasHeight,
                    // Top
                    0.0F,
                    -1,
                    1
            );
        } else {
            Matrix.orthoM(
                    projection,
                    0,
                    0.0F,
                    canvasHeight,
                    canvasWidth,
                    // Top
                    0.0F,
                    -1,
                    1
            );
        }

        // The model-view is identity both in GL and in this copy.
        Matrix.setIdentityM(modelview, 0);
    }

    public void onSurfaceCreated(GL10 glContext, EGLConfig config) {
        // Stored statically so bindTexture and onDrawFrame can use it.
        GameActivity.glContext = glContext;
        GameActivity.glContext11 = (GL11) GameActivity.glContext;

        // Kept across surface recreation while the activity lives.
        if (spriteBatch == null)
            spriteBatch = new SpriteBatch();

        viewPortHeight = glSurface.getHeight();
        viewPortWidth = glSurface.getWidth();

        // Exact float comparison: 800x480 gives 5/3 exactly, so EA800, while 1280x720 matches none
        // and gives EAUNKNOWN.
        float ratio = (float) viewPortWidth / viewPortHeight;

        if (ratio == (5.0F / 3.0F))
            aspectRatio = EAspectRatio.EA800;
        else if (ratio == 1.7791667f)
            aspectRatio = EAspectRatio.EA854;
        else if (ratio == (3.0F / 2.0F))
            aspectRatio = EAspectRatio.EA480;
        else if (ratio == (4.0F / 3.0F))
            aspectRatio = EAspectRatio.EA320;
        else
            aspectRatio = EAspectRatio.EAUNKNOWN;

        // Example 1280x720: scalefactor 1.5, posXFactor 1.6, posYFactor 1.5.
        scalefactor = viewPortHeight / 480.0f;
        posXFactor = viewPortWidth / 800.0f;
        posYFactor = viewPortHeight / 480.0f;
        // Start the frame timer
        lastFrameStart = System.nanoTime();

        // this is for changing canvas to always be 800x480 no
        // matter what, then we just
        // apply a ratio and offset

        float canvasWidth = 800.0F;
        float canvasHeight = 480.0F;
        // This setup always assumes landscape; onSurfaceChanged follows and redoes the viewport
        // and projection for the actual orientation.
        ratio = 5.0F / 3.0F;
        // 800, 480 is the fixed canvas size
        // Letterbox offset
        int xOffset = (int) ((viewPortHeight - (viewPortWidth / ratio)) / 2.0F);

        // Same letterbox rule as the landscape branch of onSurfaceChanged.
        viewport[0] = 0;
        viewport[1] = xOffset;
        viewport[2] = viewPortWidth;
        viewport[3] = (int) (viewPortWidth / ratio);

        GameActivity.glContext.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        // Begin OpenGLES Perspective
        glContext.glMatrixMode(GL10.GL_PROJECTION);
        glContext.glLoadIdentity();

        // (Landscape)
        GLU.gluOrtho2D(
                glContext,
                0.0F,
                canvasWidth,
                // Bottom
                canvasHeight,
                // Top
                0.0F
        );

        glContext.glMatrixMode(GL10.GL_MODELVIEW);
        glContext.glLoadIdentity();
        // End OpenGLES Perspective

        // Enable OpenGLES Modes
        // This method of implementing textures requires
        // Depth test to be quite literally, off
        GameActivity.glContext.glDisable(GL10.GL_DEPTH_TEST);
        GameActivity.glContext.glEnable(GL10.GL_TEXTURE_2D);

        glContext.glEnable(GL10.GL_BLEND);
        glContext.glDisable(GL10.GL_ALPHA_TEST);
        glContext.glBlendFunc(
                GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA
        );

        // Init Matrix for touch unprojection
        Matrix.orthoM(
                projection,
                0,
                0.0F,
                canvasWidth,
                canvasHeight,
                // Top
                0.0F,
                -1,
                // Far
                1
        );

        Matrix.setIdentityM(modelview, 0);

        // LoadContent runs once and only when a listener is set; with none, isLoaded stays false
        // and the next surface creation tries again.
        if (!isLoaded) {
            if (listener != null) {
                // Load Content
                listener.LoadContent(Content);
                isLoaded = true;
            }
        } else
            Content.makeReady();

        // Both states start equal, so the first frame sees no touch change.
        currentToucheState = previouseToucheState = TouchPanel.GetState();
    }

    protected void onPause() {
        super.onPause();
        // Since the lock is not counted, this single release turns it off even after several
        // acquires.
        if (isWakeLock)
            wakeLock.release();
        glSurface.onPause();
        if (isAccelerometer)
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);

        // Reset for Various Fixes
        currentTexture = -1;

        // Destroy Content
        Content.goSleep();

        // Audio Stop
        if ((mediaPlayer != null) && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        // Runs after the pause steps above have completed.
        if (shutDown)
            System.exit(0);
    }

    protected void onResume() {
        super.onResume();
        glSurface.onResume();
        // Reacquires the lock released in onPause.
        if (isWakeLock)
            wakeLock.acquire();
        // Re-registers the listener that onPause removed.
        if (isAccelerometer)
            initAccelerometer();

        // Audio Start
        if (isLoaded && (mediaPlayer != null)) {
            // A stopped MediaPlayer must be prepared again before it can start. Any exception is
            // ignored, so resume continues even when the player has no source.
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
            }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Frees the native audio that onCreate made; the next activity makes its own.
        mediaPlayer.release();
        soundPool.release();
    }

    /**
     * y is flipped because GL window y starts at the bottom. Example with viewport (0,16,1280,768)
     * on a 1280x800 screen: screen (640,400) sits at the band center and maps to canvas (400,240).
     */
    public synchronized Vector2 getUnProjectPos(Vector2 in) {
        GLU.gluUnProject(
                in.X,
                viewPortHeight - in.Y,
                0.0F,
                modelview,
                0,
                projection,
                0,
                viewport,
                0,
                out,
                0
        );
        return new Vector2(out[0], out[1]);
    }

    public synchronized boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN is recognized for any
        // finger.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_DOWN
                || actionCode == MotionEvent.ACTION_MOVE
                || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            // Before Eclair there is no multi-pointer API, so only one point is read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                touchX[0] = (int) event.getX();
                touchY[0] = (int) event.getY();

                GLU.gluUnProject(
                        touchX[0],
                        viewPortHeight - touchY[0],
                        0.0F,
                        modelview,
                        0,
                        projection,
                        0,
                        viewport,
                        0,
                        out,
                        0
                );

                // Stored truncated to whole canvas units.
                touchX[0] = (int) out[0];
                touchY[0] = (int) out[1];
                touchCount = 1;
            } else {
                // Only the first two pointers are tracked; more fingers still count as 2.
                if (event.getPointerCount() > 1) {
                    touchCount = 2;
                } else {
                    touchCount = 1;
                }

                touchX[0] = (int) event.getX(0);
                touchY[0] = (int) event.getY(0);

                GLU.gluUnProject(
                        touchX[0],
                        viewPortHeight - touchY[0],
                        0.0F,
                        modelview,
                        0,
                        projection,
                        0,
                        viewport,
                        0,
                        out,
                        0
                );

                touchX[0] = (int) out[0];
                touchY[0] = (int) out[1];

                if (touchCount > 1) {
                    touchX[1] = (int) event.getX(1);
                    touchY[1] = (int) event.getY(1);

                    GLU.gluUnProject(
                            touchX[1],
                            viewPortHeight - touchY[1],
                            0.0F,
                            modelview,
                            0,
                            projection,
                            0,
                            viewport,
                            0,
                            out,
                            0
                    );

                    touchX[1] = (int) out[0];
                    touchY[1] = (int) out[1];
                }
            }
            isTouched = true;
        }
        // Lifting one of several fingers drops the count to one; slot 1 keeps its old values.
        if (actionCode == MotionEvent.ACTION_POINTER_UP)
            touchCount = 1;
        // Compared without the mask; ACTION_UP arrives when the last pointer leaves, which clears
        // the touch.
        if (event.getAction() == MotionEvent.ACTION_UP)
            isTouched = false;
        // Returning true consumes the event, so the later MOVE and UP events of the gesture keep
        // arriving.
        return true;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Portrait-natural devices pass x and y through; landscape-natural ones rotate them.
            // Example: values (2, 5, 9) on a landscape-natural device become (5, -2, 9).
            if (mNaturalOrientation == Surface.ROTATION_90) {
                acceleration[0] = event.values[0];
                acceleration[1] = event.values[1];
            } else {
                acceleration[0] = event.values[1];
                acceleration[1] = -event.values[0];
            }
            acceleration[2] = event.values[2];
        }
    }

    public void setGameListener(GameListener listener) {
        // Static, so it outlives this instance and is what onDrawFrame and onSurfaceCreated call.
        GameActivity.listener = listener;
    }

    public int getViewportWidth() {
        return viewPortWidth;
    }

    public int getViewportHeight() {
        return viewPortHeight;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public int getTouchX(int i) {
        return touchX[i];
    }

    public int getTouchY(int i) {
        return touchY[i];
    }

    /**
     * Returns 0, 1 or 2: the touch count while a finger is down.
     */
    public int isTouched() {
        return isTouched ? touchCount : 0;
    }

    public float getAccelerationOnXAxis() {
        return acceleration[0];
    }

    public float getAccelerationOnYAxis() {
        return acceleration[1];
    }

    public float getAccelerationOnZAxis() {
        return acceleration[2];
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default handling does not finish the activity; the
        // game reacts through isPressedBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentBack = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores auto-repeat while the key is held.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            currentBack = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set in onSurfaceCreated from the exact width/height ratio; any ratio not matched exactly
     * becomes EAUNKNOWN.
     */
    public enum EAspectRatio {
        EA854,
        EA800,
        EA480,
        EA320,
        EAUNKNOWN
    }

}
