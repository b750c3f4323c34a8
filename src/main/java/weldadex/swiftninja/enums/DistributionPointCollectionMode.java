/*
 * A single constant, SIGNATURE, for a distribution point collection mode.
 */
package weldadex.swiftninja.enums;

public enum DistributionPointCollectionMode {
    SIGNATURE
}
