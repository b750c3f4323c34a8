/*
 * Declares what the login screen's presenter offers: login state, app version, sign-up link, the
 * credential check, a pending route-sync flag, and calls that mirror the screen's lifecycle.
 */
package weldadex.swiftninja.presenters.interfaces;

import weldadex.swiftninja.views.interfaces.ILoginView;

public interface ILoginPresenter {
    boolean getIsLoggedIn();

    void setLoginView(ILoginView loginView);

    void getAndShowSignUpLink();

    String getVersion();

    void validateCredentials(String deviceId, String username, String password);

    void setSyncRoutePendingTrue();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
