/*
 * Plays short sounds through a SoundPool on the music stream with up to 16 streams at once.
 * loadSound returns the pool's sound id, which playSound expects; playback uses full volume on
 * both sides, priority 1, no looping and normal rate.
 */
package com.alvibex.tcpandroidlite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    private float rate  = 1.0f;
    private float leftVolume  = 1.0f;
    private float rightVolume  = 1.0f;
    private SoundPool soundPool;
    private Context context;

    public SoundPlayer(Context context) {
        soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
        this.context = context;
    }

    public  int loadSound(int rawId) {
        return soundPool.load(context, rawId, 1);
    }

    public  void playSound(int id) {
        soundPool.play(id,
                leftVolume,
                rightVolume,
                1,
                0,
                rate);
    }
}
