/*
 * Drives the login screen. It checks that a username and password were given and posts them with
 * the device id to the driver API. On success it stores the session token, name and resupply flag,
 * then moves to home. It also fetches the sign-up link and reports the app's version name.
 * setLoginView must be called before the methods that show progress, because they use the view
 * without a null check.
 */
package weldadex.swiftninja.presenters.impl;

import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.network.DriverApi;
import weldadex.swiftninja.presenters.interfaces.ILoginPresenter;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;
import weldadex.swiftninja.views.interfaces.ILoginView;

/** Logs the driver in through the driver API and fetches the sign-up link. */
public class LoginPresenterImpl implements ILoginPresenter {

    /**
     * The graph's single repository, shared with DriverApi, which reads the token saved here for
     * later requests.
     */
    private final ISharedPreferencesRepository mPreferences;
    private ILoginView mView;

    public LoginPresenterImpl(ISharedPreferencesRepository preferences) {
        mPreferences = preferences;
    }

    @Override
    public boolean getIsLoggedIn() {
        return mPreferences.getIsLoggedIn();
    }

    @Override
    public void setLoginView(ILoginView loginView) {
        mView = loginView;
    }

    @Override
    public void getAndShowSignUpLink() {
        // Progress is shown before the request, so both callbacks can hide it.
        mView.showProgressBar(true);
        DriverApi.enqueue("GET", "signup-link", null, new DriverApi.Callback() {
            @Override
            public void onResponse(int status, JSONObject body) {
                if (mView != null) {
                    mView.showProgressBar(false);
                    if (status == 200) {
                        // A 200 reply without a url shows an empty string, because optString
                        // defaults to empty.
                        mView.showSignUpLink(body.optString("url"));
                    } else {
                        // Any status other than 200 offers a retry, the same as having no
                        // connection.
                        mView.showRetryOption();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (mView != null) {
                    mView.showProgressBar(false);
                    mView.showRetryOption();
                }
            }
        });
    }

    @Override
    public String getVersion() {
        NVDriverApplication application = NVDriverApplication.getInstance();
        try {
            // The version name of the installed package; the empty string covers a failed lookup.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void validateCredentials(String deviceId, final String username, String password) {
        // The username is checked first, so when both fields are empty only the username error
        // shows. Neither field is trimmed, so spaces alone pass.
        if (username.isEmpty()) {
            mView.setUsernameError();
            return;
        }
        if (password.isEmpty()) {
            mView.setPasswordError();
            return;
        }
        mView.showProgress();
        Map<String, String> credentials = new HashMap<>();
        credentials.put("username", username);
        credentials.put("password", password);
        credentials.put("deviceId", deviceId);
        DriverApi.enqueue("POST", "login", new JSONObject(credentials), new DriverApi.Callback() {
            @Override
            public void onResponse(int status, JSONObject body) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                if (status == 200) {
                    // Missing fields are stored as empty strings and false, the opt* defaults.
                    mPreferences.saveSession(body.optString("token"), body.optString("name"),
                            body.optBoolean("resupplyDriver"));
                    mView.navigateToHome();
                } else if (status == 401) {
                    mView.onLoginInvalidCredentials(username);
                } else if (status == 403) {
                    mView.onLoginProvisioningError();
                } else {
                    mView.showErrorMessage(body.optString("message"));
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.onLoginErrorAndTryAgain();
                }
            }
        });
    }

    @Override
    public void setSyncRoutePendingTrue() {
        // Only sets the flag in preferences; other code reads it later.
        mPreferences.setSyncRoutePending(true);
    }

    /**
     * Lifecycle hooks required by the interface; nothing here depends on them.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // A late answer from the driver API then touches no view.
        mView = null;
    }
}
