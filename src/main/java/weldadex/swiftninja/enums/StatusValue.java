/*
 * A single constant, FAIL, for a status value.
 */
package weldadex.swiftninja.enums;

public enum StatusValue {
    FAIL
}
