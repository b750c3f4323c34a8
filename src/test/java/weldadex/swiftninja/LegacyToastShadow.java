/*
 * Replaces Toast.makeText under Robolectric: the base shadow builds the toast, then
 * ToastPresenter's standard text view is set on it, so code that reads or changes a text toast's
 * view finds one.
 */
package weldadex.swiftninja;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** A text toast with its view, as Android makes it for an app that targets SDK 29; Robolectric's has none. */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
