package weldadex.swiftninja.barcodescanner;

import android.app.Activity;

// TODO skeleton
public class BeepManager {
    public BeepManager(Activity activity) { }
    public void updatePrefs() { }
    public void close() { }
    public void playBeepSoundAndVibrate(boolean success) { }
    public void playSoundNumbers(int number) { }
}
