/*
 * Base of the screen presenters. It keeps the view and one local broadcast receiver for pushed
 * messages and logout results. startListening registers the receiver and stopListening removes it,
 * so callbacks reach the view only between those two calls. Subclasses pair the two with their
 * screen's lifecycle. Once a subclass clears mView, broadcasts are ignored.
 */
package weldadex.swiftninja.presenters.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.models.Message;
import weldadex.swiftninja.services.LogoutService;
import weldadex.swiftninja.services.PushMessagingService;
import weldadex.swiftninja.views.interfaces.IBaseView;

/**
 * Hands the messages pushed to the driver and the outcome of a logout to its screen while that
 * screen listens.
 */
public abstract class BasePresenter<V extends IBaseView> {

    protected V mView;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once the view has been cleared.
            if (mView == null) {
                return;
            }
            if (PushMessagingService.ACTION_MESSAGE.equals(intent.getAction())) {
                mView.showMessageConfirmation(new Message(intent.getStringExtra("fromName"),
                        intent.getStringExtra("message")));
            } else if (intent.getBooleanExtra(LogoutService.EXTRA_LOGGED_OUT, false)) {
                mView.navigateToLogout();
            } else {
                mView.showLogoutPreventionDialog();
            }
        }
    };

    protected BasePresenter(V view) {
        mView = view;
    }

    public void setView(V view) {
        mView = view;
    }

    protected void startListening() {
        IntentFilter filter = new IntentFilter(PushMessagingService.ACTION_MESSAGE);
        filter.addAction(LogoutService.ACTION_RESULT);
        LocalBroadcastManager.getInstance(NVDriverApplication.getInstance()).registerReceiver(mReceiver, filter);
    }

    protected void stopListening() {
        LocalBroadcastManager.getInstance(NVDriverApplication.getInstance()).unregisterReceiver(mReceiver);
    }
}
