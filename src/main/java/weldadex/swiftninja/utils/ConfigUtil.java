/*
 * Checks a country code against a fixed list. Matching is exact and case-sensitive, so "VN" and
 * null both return false.
 */
package weldadex.swiftninja.utils;

import java.util.Arrays;
import java.util.List;

public class ConfigUtil {

    /** Countries where a parcel may not be left at a location. */
    private static final List<String> HIDDEN_LOCATION_DISABLED_COUNTRIES = Arrays.asList("vn");

    public static boolean isHiddenLocationDisabledCountry(String country) {
        return HIDDEN_LOCATION_DISABLED_COUNTRIES.contains(country);
    }
}
