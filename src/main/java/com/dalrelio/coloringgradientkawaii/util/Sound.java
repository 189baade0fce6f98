/*
 * Lazily creates one process-wide SoundPool, loading each SoundType's raw resource into it once.
 * Sounds are then played by type through the ids that load returned.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.EnumMap;
import java.util.Map;

/**
 * Short interface sounds, loaded once for the process.
 */
public class Sound {

    private static Sound instance;
    private final SoundPool soundPool;
    private final Map<SoundType, Integer> soundIds = new EnumMap<>(SoundType.class);

    private Sound(Context context) {
        // At most two sounds play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        for (SoundType type : SoundType.values()) {
            // The application context keeps the singleton from holding on to an activity.
            soundIds.put(type, soundPool.load(context.getApplicationContext(), type.resId, 1));
        }
    }

    public static Sound getInstance(Context context) {
        if (instance == null) {
            instance = new Sound(context);
        }
        return instance;
    }

    public void playSound(SoundType type) {
        // Full volume on both sides, priority 1, no loop, normal speed.
        soundPool.play(soundIds.get(type), 1f, 1f, 1, 0, 1f);
    }
}
