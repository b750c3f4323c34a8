/*
 * Login screen of the driver app: a logged-in user is sent straight on to the next screen, and
 * anyone else gets username and password fields, the app version and a sign-up link fetched
 * through the injected ILoginPresenter. The activity acts as the presenter's view: it forwards
 * each lifecycle event and the login click to the presenter, and the presenter calls back into the
 * ILoginView methods to show progress, field errors, alert dialogs or navigation. At creation it
 * also asks for location, phone-state and camera permissions, and keeps asking until all four are
 * granted.
 */
package weldadex.swiftninja.views.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;

import javax.inject.Inject;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.R;
import weldadex.swiftninja.enums.DownstreamTask;
import weldadex.swiftninja.presenters.interfaces.ILoginPresenter;
import weldadex.swiftninja.services.TrueTimeService;
import weldadex.swiftninja.utils.DeviceUtil;
import weldadex.swiftninja.utils.GoogleAnalyticsUtil;
import weldadex.swiftninja.views.interfaces.ILoginView;

public class LoginActivity extends BaseActivity implements ILoginView {

    private final String LOG_TAG = "LOGIN_ACTIVITY";
    private ProgressDialog progressDialog;
    private String version;
    /**
     * Action set on the intent that starts TrueTimeService on every resume.
     */
    private static final String START_SYNC = "START_SYNC";
    private Tracker mTracker;

    @Bind(R.id.edit_login_username)         EditText editLoginUsername;
    @Bind(R.id.edit_login_password)         EditText editLoginPassword;
    @Bind(R.id.text_input_layout_username)  TextInputLayout textInputLayoutUsername;
    @Bind(R.id.text_input_layout_password)  TextInputLayout textInputLayoutPassword;
    @Bind(R.id.app_version)                 TextView appVersion;
    @Bind(R.id.text_link_signup)            TextView textSignUpLink;
    @Bind(R.id.link_signup_progress_bar)    ProgressBar progressBar;
    @Bind(R.id.layout_content)              LinearLayout layoutContent;
    @Bind(R.id.text_retry)                  TextView textRetry;
    @Bind(R.id.image_view_weldadex)         ImageView imageViewLogo;


    @BindString(R.string.error_provisioning)    String resStringErrorProvisioning;
    @BindString(R.string.error_username)        String resStringErrorUsername;
    @BindString(R.string.error_password)        String resStringErrorPassword;

    @BindDrawable(R.drawable.ic_fef_weldadex_logo)
    Drawable resDrawableFefWeldadexLogo;

    /**
     * Retry hides itself and asks the presenter to fetch the sign-up link again; showRetryOption
     * makes it visible again when the presenter calls it.
     */
    @OnClick(R.id.text_retry)
    void onClickRetry() {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Login - Click Retry");
        textRetry.setVisibility(View.GONE);
        mPresenter.getAndShowSignUpLink();
    }

    @Inject
    ILoginPresenter mPresenter;
    /**
     * Request code for the system permission prompt, answered in onRequestPermissionsResult; code
     * 12 below is for the app-settings screen, answered in onActivityResult.
     */
    private final static int MY_RUNTIME_PERMISSIONS_CODE = 11 ;
    private final static int RUNTIME_PERMISSION_CODE = 12;

    /**
     * Hands BaseActivity the root content layout bound below.
     */
    @Override
    protected View getContentView() {
        return layoutContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NVDriverApplication application = (NVDriverApplication) getApplication();
        mTracker = application.getDefaultTracker();
        GoogleAnalyticsUtil.sendTrackScreen(mTracker, "LoginActivity");
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the annotated views exist, and injection must come
        // before the first mPresenter call.
        ButterKnife.bind(this);
        NVDriverApplication.getObjectGraphPresenters().inject(this);
        initCheckRuntimePermissions();
        // On the logged-in path the view is never registered with the presenter and progressDialog
        // stays null, so only hideProgress guards against that.
        boolean isLoggedIn = mPresenter.getIsLoggedIn();
        if (isLoggedIn) {
            navigateToHome();
        } else {
            // Registers this activity as the presenter's view before any call that may report back
            // to it, such as the sign-up link fetch.
            mPresenter.setLoginView(this);
            progressDialog = new ProgressDialog(LoginActivity.this);
            mPresenter.getAndShowSignUpLink();
            version = mPresenter.getVersion();
            appVersion.setText(version);
            if ("my".equals("fef")) {
                imageViewLogo.setImageDrawable(resDrawableFefWeldadexLogo);
            }
        }
    }

    @Override
    public void onStart() {
        // Each lifecycle callback is forwarded to the presenter, so the presenter sees the same
        // start, resume, pause and stop sequence as the activity.
        mPresenter.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        mPresenter.onResume();
        // Start the TrueTime sync service.
        Intent serviceIntent = new Intent(this, TrueTimeService.class);
        // The service is started again on every resume; startService delivers each intent to the
        // running service instead of creating a second one.
        serviceIntent.setAction(START_SYNC);
        startService(serviceIntent);
        FirebaseInstanceId.getInstance().getToken();
        super.onResume();
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy () {
        mPresenter.onDestroy();
        // Views are unbound after the presenter's onDestroy, so the presenter can still touch them
        // while it shuts down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.btn_login)
    public void onClickLogin(View view) {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Login -  Click Login");
        // Passes the device id and the raw field text without checks; any validation and the
        // choice between setUsernameError, setPasswordError or a dialog is left to the presenter.
        mPresenter.validateCredentials(DeviceUtil.getDeviceId(this), editLoginUsername.getText().toString(), editLoginPassword.getText().toString());
    }

    @Override
    public void showProgress() {
        // A dialog shown while the activity is finishing would have no live window, so the request
        // is dropped instead.
        if (!this.isFinishing()) {
            Log.i(LOG_TAG, "show progress dialog.");
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.authenticate_message));
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            Log.i(LOG_TAG, "hide progress dialog.");
            progressDialog.dismiss();
        }
    }

    @Override
    public void setUsernameError() {
        // Fields are null-checked because the presenter may call back after ButterKnife.unbind has
        // cleared them.
        if (editLoginUsername != null && editLoginPassword != null) {
            // Clearing the other field's error leaves at most one field flagged at a time;
            // setPasswordError does the same the other way round.
            editLoginPassword.setError(null);
            editLoginUsername.setError(resStringErrorUsername);
        }
    }

    @Override
    public void setPasswordError() {
        if (editLoginUsername != null && editLoginPassword != null) {
            editLoginUsername.setError(null);
            editLoginPassword.setError(resStringErrorPassword);
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The server's message is inserted into the error_server_body format string through
        // String.format.
        builder.setTitle(getResources().getString(R.string.error_server_title))
                .setMessage( String.format(getResources().getString(R.string.error_server_body), errorMessage))
                .setPositiveButton(getResources().getString(R.string.positive_text), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void navigateToHome() {
        Log.i(LOG_TAG, "navigate to home now.");
        Intent intent = new Intent(this, HomeActivity.class);
        // The launching intent may carry a "task" extra; for example SYNC_ROUTES still opens
        // HomeActivity but first marks a route sync as pending, SHOW_INBOX opens MessengerActivity
        // instead, and any other value or no extra opens HomeActivity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("task") != null) {
                String task = extras.getString("task");
                if (task != null) {
                    if (task.equals(DownstreamTask.SYNC_ROUTES.toString())) {
                        mPresenter.setSyncRoutePendingTrue();
                    } else if (task.equals(DownstreamTask.SHOW_INBOX.toString())) {
                        intent = new Intent(this, MessengerActivity.class);
                    }
                }
            }
        }
        this.startActivity(intent);
        // Finishing removes the login screen, so Back from the next screen does not return here.
        finish();
    }

    @Override
    public String getUsername() {
        return editLoginUsername.getText().toString();
    }

    @Override
    public String getPassword() {
        return editLoginPassword.getText().toString();
    }

    @Override
    public void showProgressBar(boolean isShow) {
        // The progress bar is null-checked for the same reason as the error fields, since
        // presenter callbacks can arrive after unbinding.
        if (progressBar != null) {
            if (isShow) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showRetryOption() {
        if (textRetry != null) {
            textRetry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSignUpLink(final String signUpLink) {
        if (textSignUpLink != null) {
            textSignUpLink.setVisibility(View.VISIBLE);
            textSignUpLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Login - Click Sign Up Link");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(signUpLink));
                    startActivity(browserIntent);
                }
            });
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only a RESULT_CANCELED return from the settings screen opened by
        // showPermissionNotGrantedDialog re-checks permissions; any other result code or request
        // code is ignored.
        switch (resultCode) {
            case RESULT_CANCELED:
                switch (requestCode) {
                    case RUNTIME_PERMISSION_CODE:
                        checkRuntimePermissions();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for all four permissions in one prompt if any one is missing; with everything granted
     * it does nothing.
     */
    private void initCheckRuntimePermissions () {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, MY_RUNTIME_PERMISSIONS_CODE);
        }
    }

    private void checkRuntimePermissions () {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // shouldShowRequestPermissionRationale is false for a permission the user has denied
            // with "don't ask again", and the system will not prompt for it again. If any
            // permission still allows a rationale, the prompt is repeated; otherwise the only
            // route left is the settings dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, MY_RUNTIME_PERMISSIONS_CODE);
            }
            else
            {
                showPermissionNotGrantedDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to go to the app's settings page. Returning
     * from it leads back through onActivityResult to checkRuntimePermissions, which repeats until
     * all four permissions are granted.
     */
    private void showPermissionNotGrantedDialog () {
        String message = getResources().getString(R.string.message_location_camera_permission_not_granted);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_permission_not_granted))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.positive_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name opens the details page of
                        // this app rather than the general settings list.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, RUNTIME_PERMISSION_CODE);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case MY_RUNTIME_PERMISSIONS_CODE:
                // The grant results are not read; checkRuntimePermissions queries the current
                // state again, so a partial grant, for example camera allowed and location denied,
                // still leads to another prompt or the settings dialog.
                checkRuntimePermissions();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginErrorAndTryAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.error_connection_title))
                .setMessage(getResources().getString(R.string.message_check_internet_connection))
                .setPositiveButton(getResources().getString(R.string.positive_text), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onLoginInvalidCredentials(String username) {
        // The entered username is inserted into the invalid-credentials message so the user can
        // see which account was rejected.
        String msg = String.format(getResources().getString(R.string.error_invalid_credentials), username);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.error_account_title))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.positive_text), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onLoginProvisioningError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.error_server_title))
                .setMessage(resStringErrorProvisioning)
                .setPositiveButton(getResources().getString(R.string.positive_text), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
