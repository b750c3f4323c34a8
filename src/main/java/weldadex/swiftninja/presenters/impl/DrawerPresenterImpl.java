/*
 * Ties the base presenter's broadcast listening to the screen's resume and pause, and adds no
 * other logic.
 */
package weldadex.swiftninja.presenters.impl;

import weldadex.swiftninja.views.interfaces.IBaseView;

/** Listens for pushed messages and the logout's outcome for a drawer screen with no other presenter. */
public class DrawerPresenterImpl extends BasePresenter<IBaseView> {

    public DrawerPresenterImpl(IBaseView view) {
        super(view);
    }

    public void onResume() {
        startListening();
    }

    public void onPause() {
        stopListening();
    }
}
