/*
 * Holds three immutable zone names, set once in the constructor, with a getter for each. Nothing
 * validates them, so any of the three may be null.
 */
package weldadex.swiftninja.models;

/** A delivery zone in three levels, from the widest to the narrowest. */
public class DPZone {

    private final String l1_name;
    private final String l2_name;
    private final String l3_name;

    public DPZone(String l1_name, String l2_name, String l3_name) {
        this.l1_name = l1_name;
        this.l2_name = l2_name;
        this.l3_name = l3_name;
    }

    public String getL1_name() {
        return l1_name;
    }

    public String getL2_name() {
        return l2_name;
    }

    public String getL3_name() {
        return l3_name;
    }
}
