/*
 * Keeps the scan screen's three order lists and their saved form. setOrdersToScan fills the
 * to-scan list and fixes the preferences key, and loadSavedScans restores earlier scans. Each
 * scan, removal or clear moves orders between the lists and rewrites the saved tracking ids. A
 * wrong parcel pauses scanning until the driver resolves it, possibly with the route password,
 * which adds the parcel as an exception. Call setScanType, then setOrdersToScan, then
 * loadSavedScans.
 */
package weldadex.swiftninja.presenters.impl;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.R;
import weldadex.swiftninja.enums.ScanValues;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.network.DriverApi;
import weldadex.swiftninja.repositories.RouteDataRepository;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;
import weldadex.swiftninja.views.interfaces.IScanView;

/**
 * The scan screen's rules: the orders to scan, what each scan does, the saved scans and the
 * inbound scan submission.
 */
public class ScanPresenterImpl extends BasePresenter<IScanView> {

    private final RouteDataRepository mRouteData =
            new RouteDataRepository(NVDriverApplication.getInstance());
    private final ISharedPreferencesRepository mPreferences =
            NVDriverApplication.getObjectGraph().get(ISharedPreferencesRepository.class);

    /**
     * Orders still expected. Through the methods here, an expected order sits either in this list
     * or in mScannedOrdersWithOrder, never in both.
     */
    private final List<Order> mToScanOrders = new ArrayList<>();
    /**
     * Every accepted scan, expected or exception; its tracking ids are what gets saved and
     * submitted.
     */
    private final List<Order> mScannedOrders = new ArrayList<>();
    /**
     * Only scans that matched an expected order; the scanned list minus this one gives the
     * exceptions.
     */
    private final List<Order> mScannedOrdersWithOrder = new ArrayList<>();
    private String mScanType;
    private String mScansKey;
    private String mRoutePassword;
    private Order mErrorScanOrder;
    /**
     * Taken before saved scans are restored, so it stays the full count of expected orders.
     */
    private int mOrdersTotal;
    private boolean mAllowScanning = true;

    public ScanPresenterImpl(IScanView view) {
        super(view);
    }

    public void setScanType(String scanType) {
        mScanType = scanType;
    }

    public void setOrdersToScan(int routeId, int waypointId) {
        List<Waypoint> waypoints = new ArrayList<>();
        // mScanType must already be set; while it is null, the single-waypoint branch runs and the
        // key ends in null.
        if (ScanValues.VAN_INBOUND_SCAN.toString().equals(mScanType)) {
            waypoints = mRouteData.getRouteWaypoints(routeId);
        } else {
            Waypoint waypoint = mRouteData.getWaypointById(waypointId);
            if (waypoint != null) {
                waypoints.add(waypoint);
            }
        }
        for (Waypoint waypoint : waypoints) {
            for (Job job : waypoint.getJobs()) {
                // Appends to the list, so a second call would add every order again.
                mToScanOrders.addAll(job.getOrders());
            }
        }
        mOrdersTotal = mToScanOrders.size();
        // For route 7, waypoint 0 and VAN_INBOUND_SCAN, the key is scans_7_0_VAN_INBOUND_SCAN.
        // Each route, waypoint and scan type therefore keeps its own saved scans.
        mScansKey = "scans_" + routeId + "_" + waypointId + "_" + mScanType;
    }

    public void setRoutePassword(int routeId) {
        mRoutePassword = mRouteData.getRoutePassword(routeId);
    }

    /** Restores the saved scans that are not in the lists yet. */
    public void loadSavedScans() {
        JSONArray trackingIds = mPreferences.getJsonArray(mScansKey);
        for (int i = 0; i < trackingIds.length(); i++) {
            String trackingId = trackingIds.optString(i);
            // Skips ids that are already restored, so running this again adds nothing twice.
            if (find(mScannedOrders, trackingId) != null) {
                continue;
            }
            Order order = find(mToScanOrders, trackingId);
            if (order != null) {
                mToScanOrders.remove(order);
                mScannedOrdersWithOrder.add(order);
            } else {
                // An id that is not expected here is looked up in the whole route data and becomes
                // an exception scan; an id found nowhere is dropped.
                order = mRouteData.findOrder(trackingId);
            }
            if (order != null) {
                mScannedOrders.add(order);
            }
        }
    }

    public int getOrdersTotal() {
        return mOrdersTotal;
    }

    public List<Order> getScannedOrders() {
        return mScannedOrders;
    }

    public List<Order> getScannedOrdersWithOrder() {
        return mScannedOrdersWithOrder;
    }

    public List<Order> getToScanOrders() {
        return mToScanOrders;
    }

    public void clearAllScannedOrders() {
        // Expected orders go back to the to-scan list; exception scans are simply dropped.
        mToScanOrders.addAll(mScannedOrdersWithOrder);
        mScannedOrders.clear();
        mScannedOrdersWithOrder.clear();
        // Saves an empty array under the key.
        saveScans();
    }

    /** Returns whether the scan was accepted as an order to scan. */
    public boolean validateScan(String scan) {
        if (!mAllowScanning) {
            return false;
        }
        // Matching ignores case, so abc123 accepts an order tracked as ABC123.
        Order order = find(mToScanOrders, scan);
        if (order != null) {
            mToScanOrders.remove(order);
            mScannedOrders.add(order);
            mScannedOrdersWithOrder.add(order);
            // Saved at once, so a restarted screen can restore this scan.
            saveScans();
            mView.updateView();
            mView.playSound(true);
            int dpId = order.getDistributionPointId();
            // A distribution point id of 0, which is what an absent id reads as, gives no extra
            // message or digit tones.
            if (dpId > 0) {
                mView.toastDpMessage(dpId, R.string.message_distribution_point_id);
                mView.playSoundDigits(dpId);
            }
            return true;
        }
        // Repeating an accepted scan only warns; it does not pause scanning.
        if (find(mScannedOrders, scan) != null) {
            mView.toastMessage(scan, R.string.message_already_scanned);
        } else {
            // Scanning stops until the driver has dealt with the dialog.
            mErrorScanOrder = mRouteData.findOrder(scan);
            setAllowScanning(false);
            // A parcel found elsewhere in the route data stays in mErrorScanOrder for
            // validateRoutePasswordErrorScan.
            if (mErrorScanOrder != null) {
                mView.errorScan(scan);
            } else {
                mView.showUnknownParcelDialog();
            }
        }
        mView.playSound(false);
        return false;
    }

    public String decodeBitmapScan(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; for example, a 1920x1080 bitmap needs about two million ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time for a better chance of finding a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            // Null when no barcode is found in the image.
            return null;
        }
    }

    public void setAllowScanning(boolean allowScanning) {
        mAllowScanning = allowScanning;
    }

    public boolean getAllowScanning() {
        return mAllowScanning;
    }

    public boolean validateRoutePasswordIncompleteScan(String input, String country) {
        // Exact, case-sensitive match; a null route password always fails.
        return input.equals(mRoutePassword);
    }

    /** The right password takes the wrong parcel as an exception: scanned, not on the list. */
    public boolean validateRoutePasswordErrorScan(String input, String country) {
        boolean isCorrectPassword = input.equals(mRoutePassword);
        // A right password with no pending wrong parcel returns true and changes nothing.
        if (isCorrectPassword && mErrorScanOrder != null) {
            mScannedOrders.add(mErrorScanOrder);
            mErrorScanOrder = null;
            saveScans();
            mView.updateView();
        }
        return isCorrectPassword;
    }

    public void submitScan(int routeId) {
        mView.showProgress();
        // Sends every scanned tracking id, expected or exception, for example
        // {"trackingIds":["A1","B2"]}.
        JSONObject body = new JSONObject(Collections.singletonMap("trackingIds", trackingIds()));
        DriverApi.enqueue("POST", "routes/" + routeId + "/inbound-scans", body, new DriverApi.Callback() {
            @Override
            public void onResponse(int status, JSONObject answer) {
                mView.hideProgress();
                if (status == 200) {
                    // The saved ids are cleared only after a 200, so a failed submit keeps them
                    // for another try. The in-memory lists stay as they are.
                    mPreferences.putJsonArray(mScansKey, new JSONArray());
                    mView.submitScanSuccess();
                } else {
                    mView.submitScanFailed();
                }
            }

            @Override
            public void onFailure(IOException e) {
                mView.hideProgress();
                mView.submitScanFailed();
            }
        });
    }

    public List<Order> getExceptionOrders(List<Order> scannedOrders) {
        List<Order> exceptionOrders = new ArrayList<>(scannedOrders);
        // Removes by equals, which neither Order nor JsonModel overrides, so only the same Order
        // instances are taken out.
        exceptionOrders.removeAll(mScannedOrdersWithOrder);
        return exceptionOrders;
    }

    public HashMap<String, String> constructTrackingIdsNamesMap(List<Order> orders, String unknownName) {
        HashMap<String, String> trackingIdsNames = new HashMap<>();
        for (Order order : orders) {
            // When tracking ids repeat, the last order's name wins; a null name falls back to
            // unknownName.
            trackingIdsNames.put(order.getTrackingId(), order.getName() != null ? order.getName() : unknownName);
        }
        return trackingIdsNames;
    }

    public Waypoint getWaypointById(int waypointId) {
        return mRouteData.getWaypointById(waypointId);
    }

    public boolean isScanCompleted(int total, int scanned) {
        // True once scanned reaches total, so a total of 0 counts as complete at once.
        return scanned >= total;
    }

    public void removeOrder(Order order) {
        mScannedOrders.remove(order);
        // Only an expected order returns to the to-scan list; an exception scan just leaves the
        // scanned list.
        if (mScannedOrdersWithOrder.remove(order)) {
            mToScanOrders.add(order);
        }
        saveScans();
        mView.updateView();
    }

    public void onResume() {
        startListening();
    }

    public void onPause() {
        stopListening();
    }

    public void onDestroy() {
        // Nothing to release: a retained presenter keeps its lists for the recreated screen.
    }

    private JSONArray trackingIds() {
        JSONArray trackingIds = new JSONArray();
        // Built from mScannedOrders, so saving and submitting include exception scans too.
        for (Order order : mScannedOrders) {
            trackingIds.put(order.getTrackingId());
        }
        return trackingIds;
    }

    private void saveScans() {
        mPreferences.putJsonArray(mScansKey, trackingIds());
    }

    private static Order find(List<Order> orders, String trackingId) {
        for (Order order : orders) {
            // An order without a tracking id never matches, since equalsIgnoreCase with null is
            // false.
            if (trackingId.equalsIgnoreCase(order.getTrackingId())) {
                return order;
            }
        }
        return null;
    }
}
