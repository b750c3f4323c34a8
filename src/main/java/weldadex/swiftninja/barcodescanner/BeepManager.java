/*
 * Gives scan feedback through a tone generator that exists only while the ringer is in normal
 * mode. updatePrefs must run before any tone can sound, because the generator starts out null. The
 * play methods use the generator when it is present, and playBeepSoundAndVibrate vibrates in every
 * case. close releases the generator and drops digit tones that are still queued.
 */
package weldadex.swiftninja.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;

/** Scan feedback with the platform's tones and the vibrator; no sound files. */
public class BeepManager {

    private final Activity mActivity;
    private final Handler mHandler = new Handler();
    private ToneGenerator mToneGenerator;

    public BeepManager(Activity activity) {
        mActivity = activity;
    }

    /** Sound is on unless the phone is set to silent or vibrate. */
    public void updatePrefs() {
        // Releases any earlier generator first, so repeated calls never leave two alive.
        close();
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
    }

    public void close() {
        // Cancels the digit tones posted by playSoundNumbers that have not sounded yet.
        mHandler.removeCallbacksAndMessages(null);
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    /** A short high beep for a good scan, a long low one for a bad scan. */
    public void playBeepSoundAndVibrate(boolean success) {
        if (mToneGenerator != null) {
            mToneGenerator.startTone(success ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK,
                    success ? 150 : 800);
        }
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates even when the tone is off, using the same 150 or 800 ms length.
        vibrator.vibrate(success ? 150 : 800);
    }

    /** Sounds the number's digits as DTMF tones, one after another. */
    public void playSoundNumbers(int number) {
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++) {
            // TONE_DTMF_0 to TONE_DTMF_9 are the values 0 to 9.
            final int tone = digits.charAt(i) - '0';
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when each tone runs, so a close in between silences the remaining
                    // digits.
                    if (mToneGenerator != null) {
                        mToneGenerator.startTone(tone, 250);
                    }
                }
            }, i * 400L);
        }
    }
}
