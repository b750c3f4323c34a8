package weldadex.swiftninja.utils;

// TODO skeleton
public class NinjaInsuranceUtil {
    public static double getInsuranceFee(double goodsValue) { return 0; }
}
