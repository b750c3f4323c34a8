/*
 * Sends Google Analytics hits through a given tracker: an event with a category and an action, or
 * a screen view.
 */
package weldadex.swiftninja.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsUtil {

    public static void sendTrackEvent(Tracker tracker, String category, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public static void sendTrackScreen(Tracker tracker, String screenName) {
        // The screen name is set on the tracker itself, so later hits from it also carry this
        // name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
