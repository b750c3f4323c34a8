/*
 * Calls a login presenter makes on its screen: progress display, field errors, error messages,
 * retry and sign-up prompts, and reading the typed username and password.
 */
package weldadex.swiftninja.views.interfaces;

public interface ILoginView {
    void showProgress();

    void hideProgress();

    void setUsernameError();

    void setPasswordError();

    void showErrorMessage(String errorMessage);

    void navigateToHome();

    String getUsername();

    String getPassword();

    void showProgressBar(boolean isShow);

    void showRetryOption();

    void showSignUpLink(String signUpLink);

    void onLoginErrorAndTryAgain();

    void onLoginInvalidCredentials(String username);

    void onLoginProvisioningError();
}
