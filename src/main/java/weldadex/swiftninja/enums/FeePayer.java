/*
 * A single constant, SENDER, for the party that pays a fee.
 */
package weldadex.swiftninja.enums;

public enum FeePayer {
    SENDER
}
