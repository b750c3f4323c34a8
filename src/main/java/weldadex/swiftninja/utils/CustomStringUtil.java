/*
 * Formats an amount with two decimals and comma grouping, with or without the symbol and a space
 * before it.
 */
package weldadex.swiftninja.utils;

import java.util.Locale;

/** Money as the app shows it: Malaysian ringgit with two decimals. */
public class CustomStringUtil {

    private static final String CURRENCY_SYMBOL = "RM";

    public static String getCurrencySymbol() {
        return CURRENCY_SYMBOL;
    }

    public static String getCurrencyStringWithSymbol(double amount) {
        return CURRENCY_SYMBOL + " " + getCurrencyStringWithoutSymbol(amount);
    }

    public static String getCurrencyStringWithoutSymbol(double amount) {
        // Locale.US keeps the separators fixed whatever the phone's locale: 1234.5 becomes
        // "1,234.50".
        return String.format(Locale.US, "%,.2f", amount);
    }
}
