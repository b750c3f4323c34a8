/*
 * A button sends the camera app an image capture request, and the returned thumbnail goes to the
 * host activity to decode. A decoded string goes to the host's validateScan; no barcode gives a
 * toast. The host must implement ParentActivityListener, because onAttach casts to it.
 */
package weldadex.swiftninja.views.slidingtab.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import weldadex.swiftninja.R;

/** Takes a photo with the camera app and scans the barcode decoded from it. */
public class CameraTab extends Fragment {

    public interface ParentActivityListener {
        String decodeBitmapScan(Bitmap barcode);

        boolean validateScan(String scan);
    }

    /**
     * onActivityResult matches this code to recognise this tab's capture result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    private ParentActivityListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (ParentActivityListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab, container, false);
        // Binds the @OnClick handler for the take photo button.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.button_take_photo)
    void onClickTakePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or any other request code is ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // Without EXTRA_OUTPUT the camera app returns a small Bitmap under "data".
            String scan = mListener.decodeBitmapScan((Bitmap) data.getExtras().get("data"));
            // A null from decodeBitmapScan is taken as no barcode found in the image.
            if (scan == null) {
                Toast.makeText(getActivity(), R.string.message_no_barcode_found, Toast.LENGTH_SHORT).show();
            } else {
                mListener.validateScan(scan);
            }
        }
    }
}
