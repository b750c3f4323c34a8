package weldadex.swiftninja.views.slidingtab.layouts;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

// TODO skeleton
public class CameraTab extends Fragment {
    public interface ParentActivityListener { boolean getAllowScanning(); String decodeBitmapScan(Bitmap barcode); boolean validateScan(String scan); }
}
