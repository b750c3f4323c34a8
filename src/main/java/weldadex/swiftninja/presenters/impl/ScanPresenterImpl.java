package weldadex.swiftninja.presenters.impl;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.views.interfaces.IScanView;

// TODO skeleton
public class ScanPresenterImpl extends BasePresenter<IScanView> {
    public ScanPresenterImpl(IScanView view) { super(view); }
    public void setScanType(String scanType) { }
    public void setOrdersToScan(int routeId, int waypointId) { }
    public void setRoutePassword(int routeId) { }
    public void loadSavedScans() { }
    public int getOrdersTotal() { return 0; }
    public List<Order> getScannedOrders() { return null; }
    public List<Order> getScannedOrdersWithOrder() { return null; }
    public List<Order> getToScanOrders() { return null; }
    public void clearAllScannedOrders() { }
    public boolean validateScan(String scan) { return false; }
    public String decodeBitmapScan(Bitmap bitmap) { return null; }
    public void setAllowScanning(boolean allowScanning) { }
    public boolean getAllowScanning() { return false; }
    public boolean validateRoutePasswordIncompleteScan(String input, String country) { return false; }
    public boolean validateRoutePasswordErrorScan(String input, String country) { return false; }
    public void submitScan(int routeId) { }
    public List<Order> getExceptionOrders(List<Order> scannedOrders) { return null; }
    public HashMap<String, String> constructTrackingIdsNamesMap(List<Order> orders, String unknownName) { return null; }
    public Waypoint getWaypointById(int waypointId) { return null; }
    public boolean isScanCompleted(int total, int scanned) { return false; }
    public void removeOrder(Order order) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
}
