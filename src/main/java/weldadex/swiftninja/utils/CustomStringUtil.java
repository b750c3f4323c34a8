package weldadex.swiftninja.utils;

// TODO skeleton
public class CustomStringUtil {
    public static String getCurrencySymbol() { return null; }
    public static String getCurrencyStringWithSymbol(double amount) { return null; }
    public static String getCurrencyStringWithoutSymbol(double amount) { return null; }
}
