/*
 * The scan kinds; ScanPresenterImpl compares the name of VAN_INBOUND_SCAN to choose between a
 * whole route and one waypoint.
 */
package weldadex.swiftninja.enums;

public enum ScanValues {
    PICKUP_SCAN, PICKUP_DP_SCAN, DROP_OFF_SCAN, VAN_INBOUND_SCAN
}
