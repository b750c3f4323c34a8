/*
 * Sets up the process-wide state when the app starts. onCreate stores the application instance and
 * builds the app graph and the presenters graph. Because the presenters graph extends the app
 * graph, its providers can receive the app graph's singletons. The static getters hand these out
 * to presenters and the network code, and the analytics tracker is built lazily on first request.
 */
package weldadex.swiftninja;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.ObjectGraph;
import weldadex.swiftninja.modules.AppModule;
import weldadex.swiftninja.modules.PresentersModule;

public class NVDriverApplication extends Application {

    private static NVDriverApplication instance;
    private static ObjectGraph objectGraph;
    private static ObjectGraph objectGraphPresenters;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters return null until this line and the two below have run.
        instance = this;
        objectGraph = ObjectGraph.create(new AppModule(this));
        objectGraphPresenters = objectGraph.plus(new PresentersModule());
    }

    public static NVDriverApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static ObjectGraph getObjectGraphPresenters() {
        return objectGraphPresenters;
    }

    /**
     * Synchronized so that two threads asking at once still share a single tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
