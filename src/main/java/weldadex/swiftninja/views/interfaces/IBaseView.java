/*
 * Lets a presenter ask a drawer screen to confirm a message, log out, or block logout.
 */
package weldadex.swiftninja.views.interfaces;

import weldadex.swiftninja.models.Message;

/** What every screen with the drawer shows of pushed messages and of a logout. */
public interface IBaseView {
    void showMessageConfirmation(Message message);

    void navigateToLogout();

    void showLogoutPreventionDialog();
}
