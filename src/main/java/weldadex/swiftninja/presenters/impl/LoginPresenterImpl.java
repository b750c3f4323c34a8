package weldadex.swiftninja.presenters.impl;

import weldadex.swiftninja.presenters.interfaces.ILoginPresenter;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;
import weldadex.swiftninja.views.interfaces.ILoginView;

// TODO skeleton
public class LoginPresenterImpl implements ILoginPresenter {
    public LoginPresenterImpl(ISharedPreferencesRepository preferences) { }
    public boolean getIsLoggedIn() { return false; }
    public void setLoginView(ILoginView loginView) { }
    public void getAndShowSignUpLink() { }
    public String getVersion() { return null; }
    public void validateCredentials(String deviceId, String username, String password) { }
    public void setSyncRoutePendingTrue() { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
}
