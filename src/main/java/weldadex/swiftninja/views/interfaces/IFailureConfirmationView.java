/*
 * The base view plus one navigation call that takes a Pod and a waypoint id.
 */
package weldadex.swiftninja.views.interfaces;

import weldadex.swiftninja.models.Pod;

public interface IFailureConfirmationView extends IBaseView {
    void navigateToWaypointList(Pod jobUpdateData, Long waypointId);
}
