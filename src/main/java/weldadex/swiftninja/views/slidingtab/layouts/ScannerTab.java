/*
 * Uses a focused EditText to catch a hardware scanner's keystrokes. On each editor action the
 * trimmed text goes to the host's validateScan, and the field is cleared and focused again for the
 * next code. The host must implement ParentActivityListener, because onAttach casts to it.
 */
package weldadex.swiftninja.views.slidingtab.layouts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import weldadex.swiftninja.R;

/** Takes the codes that a hardware barcode scanner types, each ended by Enter. */
public class ScannerTab extends Fragment {

    public interface ParentActivityListener {
        void setAllowScanning(boolean allowScanning);

        boolean getAllowScanning();

        boolean validateScan(String scan);
    }

    private ParentActivityListener mListener;

    @Bind(R.id.edit_text_scan)
    EditText mEditTextScan;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (ParentActivityListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner_tab, container, false);
        ButterKnife.bind(this, view);
        // With focus here, scanner input lands in this field without a tap.
        mEditTextScan.requestFocus();
        return view;
    }

    @OnEditorAction(R.id.edit_text_scan)
    boolean onScanEntered(KeyEvent event) {
        // Enter comes as a key-down and a key-up: only the key-down (or an IME action) scans.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // A blank or whitespace-only entry is dropped, but the field is still cleared.
            String scan = mEditTextScan.getText().toString().trim();
            if (!scan.isEmpty()) {
                mListener.validateScan(scan);
            }
            mEditTextScan.setText("");
            mEditTextScan.requestFocus();
        }
        // Always consumes the action, including the ignored key-up, so the default Enter handling
        // never runs.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views, since the fragment can outlive its view.
        ButterKnife.unbind(this);
    }
}
