/*
 * Stand-in for jenly1314 camera-scan (com.king.camera.scan.manager.BeepManager): not served here.
 * The beep is the system click sound; the vibration goes through the Vibrator service.
 */
package com.king.camera.scan.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import java.io.Closeable;

public class BeepManager implements Closeable {
    private final Context context;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    @Override
    public void close() {
        // This stub only clears both flags, while the library's close also releases its
        // MediaPlayer.
        playBeep = false;
        vibrate = false;
    }
}
