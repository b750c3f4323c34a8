/*
 * Starts a service by class, with optional extras and an action.
 */
package weldadex.swiftninja.services.managers;

import android.os.Bundle;

public interface IServiceManager {
    void initiateService(Class<?> serviceClass, Bundle extras, String action);
}
