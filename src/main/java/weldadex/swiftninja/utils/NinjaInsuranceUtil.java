/*
 * One percent of the goods value, rounded to the cent, and at least 2.00: a value of 150 gives
 * 2.00, and 350 gives 3.50.
 */
package weldadex.swiftninja.utils;

/** The parcel insurance fee: a rate of the goods value, never below a minimum fee. */
public class NinjaInsuranceUtil {

    private static final double INSURANCE_RATE = 0.01;
    private static final double MINIMUM_INSURANCE_FEE = 2.00;

    public static double getInsuranceFee(double goodsValue) {
        // Rounded to the cent, so that the fee shown is the fee added to the total.
        return Math.max(MINIMUM_INSURANCE_FEE, Math.round(goodsValue * INSURANCE_RATE * 100) / 100.0);
    }
}
