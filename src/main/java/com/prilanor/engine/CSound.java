package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;

import java.io.IOException;

/**
 * Sound effect backed by a SoundPool sample; play() only flags a request and update() starts it,
 * so a sound starts at most once per update call.
 */
public class CSound {
    public boolean IsLooped;
    private boolean isPlay;
    int sound;
    /**
     * Stream that the last update() started; stop() ends this one.
     */
    int streamID;
    GameActivity mainGame;

    /**
     * Lädt den Sound aus der Ressourcen Dateien.
     * @param mainGame Das GameActivity Objekt.
     * @param file Den Namen der geladen werden soll.<p><b>Hinweis:</b> Die Dateien müssen im Assets Ordner liegen.</p>
     *
     */
    public CSound(GameActivity mainGame, String file) {
        try {
            AssetFileDescriptor descriptor = mainGame.getAssets().openFd(file + ".wav");
            // If the asset cannot be opened the IOException is swallowed and sound keeps its
            // default of 0.
            sound = mainGame.soundPool.load(descriptor, 0);
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
            // exeption needs to be handle
        }
        this.mainGame = mainGame;
    }

    /**
     * Spielt den Sound ab.
     */
    public void play() {
        if (!mainGame.noSound) {
            // With noSound set, play() is a no-op, so update() never sees a pending request.
            isPlay = true;
        }
    }

    /**
     * Stoppt den Sound.
     */
    public void stop() {
        if (!mainGame.noSound) {
            mainGame.soundPool.stop(streamID);
        }
    }

    /**
     * Shared by every CSound: after any sound starts, all others wait until this has counted down
     * by 0.020 seconds of frame time.
     */
    static float nextSndPlay = 0.0f;

    /**
     * Called once per frame from onDrawFrame with the clamped delta time.
     */
    static void updateSnd(float dTime) {
        nextSndPlay -= dTime;
    }

    /**
     * Must be called each frame; a pending request that hits the shared cooldown stays pending and
     * is retried on the next call.
     */
    public void update() {
        if (isPlay) {
            if (nextSndPlay <= 0) {
                float streamVolumeCurrent = mainGame.audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mainGame.audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Follows the music stream volume, e.g. 5 of 15 gives 0.33 for both channels.
                float volume = streamVolumeCurrent / streamVolumeMax;

                volume = MathHelper.Clamp(volume, 0.0f, 1.0f);

                streamID = mainGame.soundPool.play(sound, volume, volume, 0,
                        IsLooped == true ? -1 : 0, 1.0f);
                nextSndPlay = 0.020f;
                isPlay = false;
            }
        }
    }

}
