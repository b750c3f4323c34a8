package weldadex.swiftninja.views.slidingtab.layouts;

import android.support.v4.app.Fragment;

// TODO skeleton
public class ScannerTab extends Fragment {
    public interface ParentActivityListener { void setAllowScanning(boolean allowScanning); boolean getAllowScanning(); boolean validateScan(String scan); }
}
