package weldadex.swiftninja.presenters.impl;

import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.views.interfaces.IRecipientDetailsView;

// TODO skeleton
public class RecipientDetailsPresenterImpl extends BasePresenter<IRecipientDetailsView> {
    public RecipientDetailsPresenterImpl(IRecipientDetailsView view) { super(view); }
    public Waypoint getWaypointById(int waypointId) { return null; }
    public boolean hasReturnPickup(Waypoint waypoint) { return false; }
    public boolean isOnlyPickups(Waypoint waypoint) { return false; }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
}
