/*
 * Starts the given service through the held context. It sets the action on the intent and copies
 * extras only when a bundle is given, so a null bundle is accepted.
 */
package weldadex.swiftninja.services.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ServiceManagerImpl implements IServiceManager {

    private final Context context;

    public ServiceManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void initiateService(Class<?> serviceClass, Bundle extras, String action) {
        Intent intent = new Intent(context, serviceClass).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startService(intent);
    }
}
