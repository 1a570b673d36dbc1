package com.ralvelor.nfc.tagwriter.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;

/**
 * A proxy for notifying the user via audio and vibration. Takes preferences
 * into account. If the audio mode is not set to audible, sound will be
 * {@linkplain #playNotification(Sound) inhibited}.
 */
public class Notifier {
    private static String TAG = "com.ralvelor.nfc.tagwriter.service.Notifier";
    private final Context mContext;
    private final AudioManager mMgr;
    private final Vibrator mVibrator;

    public static Notifier notifierFor(Context context) {
        final AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final Vibrator odin = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        return new Notifier(context, mgr, odin);
    }

    /**
     * Notifiers should be obtained via {@link #notifierFor(Context)}
     *
     * @param context A context to obtain audio tools.
     * @param audioManager an audio manager to use to check the ringermode - actual
     *            inhibition is handled by this class.
     * @param vibrator the vibrator used for vibration feedback
     */
    public Notifier(final Context context, final AudioManager audioManager, final Vibrator vibrator) {
        mContext = context;
        mMgr = audioManager;
        mVibrator = vibrator;
    }

    public static enum Sound {
        NOTIFY_START_WRITING, NOTIFY_OP_COMPLETE, NOTIFY_OP_FAIL, NOTIFY_TAG_DETECTED, NOTIFY_CONFIRM_OPERATION, NOTIFY_SKIPPING_WRITE;
    }

    /**
     * Plays the notification asynchronously. When the notification is completed, a runnable will be called.
     * @param sound the notification to play
     * @param onComplete called when the sound has finished, may be null
     */
    public void playNotificationAsync(final Sound sound, final  Runnable onComplete) {
        switch (sound) {
            case NOTIFY_START_WRITING:
                playSound(mContext, R.raw.start_operation, onComplete);
                playVibration(mContext, 150);
                break;
            case NOTIFY_OP_COMPLETE:
                playSound(mContext, R.raw.finish_success, onComplete);
                playVibration(mContext, 150);
                break;
            case NOTIFY_OP_FAIL:
                playSound(mContext, R.raw.finish_fail, onComplete);
                playVibration(mContext, 400);
                break;
            case NOTIFY_TAG_DETECTED:
                playSound(mContext, R.raw.start_operation, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound(mContext, R.raw.finish_success, onComplete);
                    }
                }, 250);
                // the finish sound will be played after a short delay
                playVibration(mContext, 150);
                break;
            case NOTIFY_SKIPPING_WRITE:
            case NOTIFY_CONFIRM_OPERATION:
                // fall-through
                playSound(mContext, R.raw.information, onComplete);
                playVibration(mContext, 50);
                break;
        }
    }

    /**
     * Plays the notification for the specified sound. Will be inhibited if mMgr
     * is set to any other than RINGER_MODE_NORMAL (audible).
     *
     * @param sound the notification to play
     */
    public void playNotification(final Sound sound) {
        playNotificationAsync(sound, null);
    }

    /**
     * Plays a short vibrate indicator of {@code duration} milliseconds, if
     * preferences do not inhibit this effect.
     *
     * @param c Context to get preferences from.
     * @param duration Number of milliseconds to vibrate
     */
    private void playVibration(Context c, int duration) {
        if (TagWriterPreferences.isVibrationEnabled(c)) {
            mVibrator.vibrate(duration);
        }
    }

    /**
     * Plays a sound resource if sound is enabled in the preferences and the
     * ringer mode is normal.
     *
     * @param c Context to get preferences and the resource from
     * @param resId raw resource id of the sound
     * @param onComplete will be called when the sound is completed
     */
    private void playSound(final Context c, final int resId, final Runnable onComplete) {
        try {
            if (TagWriterPreferences.isSoundEnabled(c)) {
                if (mMgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    String path = "android.resource://" + "com.ralvelor.nfc.tagwriter/" + resId;

                    mediaPlayer.setDataSource(c, Uri.parse(path));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(mp -> {
                        mp.release();
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    });
                    return;
                }
            }
            if (onComplete != null) {
                onComplete.run();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in playSound Method::" + e.getMessage());
        }
    }

}
