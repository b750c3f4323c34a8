/*
 * Calls a scan presenter makes on its screen: progress, a toast and a sound for each scan, the
 * error and unknown parcel dialogs, submit results, and the current waypoint id.
 */
package weldadex.swiftninja.views.interfaces;

public interface IScanView extends IBaseView {
    void showProgress();

    void hideProgress();

    void toastMessage(String scan, int stringResource);

    void playSound(boolean success);

    void playSoundDigits(int digits);

    void errorScan(String scan);

    void toastDpMessage(int distributionPointId, int stringRes);

    Long getWaypointId();

    void updateView();

    void submitScanSuccess();

    void submitScanFailed();

    void showUnknownParcelDialog();
}
