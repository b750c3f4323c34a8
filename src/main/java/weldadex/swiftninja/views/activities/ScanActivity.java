/*
 * Runs the parcel scanning screen for a route waypoint or a van inbound load. onCreate reads the
 * waypoint, route and scan type from the launching intent, reuses a presenter kept across
 * configuration changes or builds a new one, then takes the presenter's scanned,
 * scanned-with-order and to-scan lists as the lists this screen counts and displays. Two pager
 * tabs, scanner and camera, call back into this activity to decode and validate scans, while the
 * presenter calls back through the view interface to refresh counts, beep, toast and raise
 * dialogs. The scan type string chosen at start decides what ending a scan does, and leaving the
 * screen clears the presenter's scans before navigating away.
 */
package weldadex.swiftninja.views.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.R;
import weldadex.swiftninja.barcodescanner.BeepManager;
import weldadex.swiftninja.enums.DistributionPointCollectionMode;
import weldadex.swiftninja.enums.ScanValues;
import weldadex.swiftninja.models.Message;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.presenters.impl.ScanPresenterImpl;
import weldadex.swiftninja.utils.GoogleAnalyticsUtil;
import weldadex.swiftninja.utils.ViewUtil;
import weldadex.swiftninja.views.adapters.DrawerAdapter;
import weldadex.swiftninja.views.adapters.ScannedParcelListAdapter;
import weldadex.swiftninja.views.dialogs.EndScanCustomDialog;
import weldadex.swiftninja.views.dialogs.ErrorScanCustomDialog;
import weldadex.swiftninja.views.dialogs.IncompleteScanCustomDialog;
import weldadex.swiftninja.views.dialogs.IncompleteScanDpCustomDialog;
import weldadex.swiftninja.views.dialogs.UnknownParcelCustomDialog;
import weldadex.swiftninja.views.interfaces.IScanView;
import weldadex.swiftninja.views.slidingtab.SlidingTabLayout;
import weldadex.swiftninja.views.slidingtab.layouts.CameraTab;
import weldadex.swiftninja.views.slidingtab.layouts.ScannerTab;

/**
 * Besides the view interface, the activity is the callback target for the error, incomplete and
 * incomplete distribution point dialogs, both pager tabs and the remove button of the scanned list
 * adapter.
 */
public class ScanActivity extends BaseActivity implements IScanView,
        ErrorScanCustomDialog.ErrorScanDialogListener,
        ScannerTab.ParentActivityListener,
        CameraTab.ParentActivityListener,
        IncompleteScanCustomDialog.IncompleteScanDialogListener,
        IncompleteScanDpCustomDialog.IncompleteScanDpDialogListener,
        ScannedParcelListAdapter.RemoveClickListener {

    private final String LOG_TAG = "SCAN_ACTIVITY";
    /**
     * Returned by the pager's getCount; the pager's getItem only builds fragments for positions 0
     * and 1.
     */
    private final int NUMBER_OF_TABS = 2;
    /**
     * Chooses which list a newly built adapter shows: false for scanned orders, true for orders
     * still to scan. Only the two tab click handlers change it, and each builds a new adapter with
     * the new value.
     */
    private boolean isShowToScanOrders = false;

    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it from the
     * presenter's order total, and it is forwarded to the confirmation screens and to the inbound
     * completion check.
     */
    private static int                      totalJobs;
    /**
     * These three lists start empty but onCreate replaces them with the presenter's lists before
     * any adapter is built, so counts, adapters and the intents sent onward all read the
     * presenter's lists.
     */
    private List<Order>                     toScanOrders            = new ArrayList<>();
    private List<Order>                     scannedOrders           = new ArrayList<>();
    private List<Order>                     scannedOrdersWithOrder  = new ArrayList<>();
    private ScannedParcelListAdapter        parcelAdapter;
    private ProgressDialog                  progressDialog;

    /**
     * Kept across configuration changes through onRetainCustomNonConfigurationInstance, so scans
     * in progress survive a rotation.
     */
    private ScanPresenterImpl mPresenter;
    private Integer waypointId;
    private Integer routeId;
    private String scanType;
    private BeepManager  beepManager;
    private Tracker mTracker;

    @Bind(R.id.drawer_layout)
    DrawerLayout                mDrawerLayout;
    @Bind(R.id.app_bar)
    Toolbar                     mToolbar;
    @Bind(R.id.toolbar_title)
    TextView                    mToolbarTitle;
    @Bind(R.id.recycler_view_drawer)
    RecyclerView                mRecyclerViewDrawer;
    @Bind(R.id.recycler_view_scanned_list)
    RecyclerView                mRecyclerView;
    @Bind(R.id.sliding_tab_layout)
    SlidingTabLayout            mSlidingTabLayout;
    @Bind(R.id.view_pager)
    ViewPager                   mViewPager;
    @Bind(R.id.text_view_list_unavailable)
    TextView                    mTextViewListUnavailable;
    @Bind(R.id.layout_fragment_action_end_scan)
    LinearLayout mLayoutActionEndScan;
    @Bind(R.id.text_scanned_count)
    TextView mTextScannedCount;
    @Bind(R.id.text_to_scan_count)
    TextView mTextToScanCount;
    @Bind(R.id.view_scanned_count_highlight)
    View mViewScannedCount;
    @Bind(R.id.view_un_scanned_count_highlight)
    View mViewToScanCount;
    @Bind(R.id.layout_content)
    RelativeLayout layoutContent;

    @BindColor(R.color.orange_bg)
    int resColorTabIndicator;

    /**
     * Picks the end-of-scan path from scanType; any type other than the three pickup and drop-off
     * values, including the VAN_INBOUND_SCAN default, takes the inbound path.
     */
    @OnClick(R.id.layout_fragment_action_end_scan)
    void onClickEndScan() {

        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action",
                "Scan - Click End Scan");

        if (scanType.equals(ScanValues.PICKUP_SCAN.toString())) {
            showEndPickupScanDialog();
        } else if (scanType.equals(ScanValues.PICKUP_DP_SCAN.toString())) {
            endDpPickupScan();
        } else if (scanType.equals(ScanValues.DROP_OFF_SCAN.toString())) {
            endDropOffScan();
        } else {
            /* Inbound */
            endInboundScan();
        }
    }

    @OnClick(R.id.toolbar_back_button)
    void onClickBack() {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action",
                "Scan - Toolbar Back Button");
        // Asks for confirmation only when at least one order is scanned, because leaving clears
        // the scans; with nothing scanned it navigates straight back.
        if (scannedOrders.size() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.message_title_leaving));
            builder.setMessage(getResources().getString(R.string.message_body_leaving));

            builder.setPositiveButton(getResources().getString(R.string.option_leave),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigateBack();
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.option_stay), null);

            AlertDialog dialog = builder.create();
            dialog.show();

            // The button is only reachable after show(), so the red colour is applied after the
            // dialog is displayed.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);

        } else {
            navigateBack();
        }
    }

    /**
     * Clears the presenter's scans before leaving; inbound scans go up to the parent activity,
     * every other type reopens the waypoint details screen with the same waypoint and route ids
     * and finishes this one.
     */
    private void navigateBack() {

        mPresenter.clearAllScannedOrders();

        if(scanType.equals(ScanValues.VAN_INBOUND_SCAN.toString())) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            Intent intent =new Intent(this, WaypointDetailsActivity.class);
            intent.putExtra("waypointId", waypointId);
            intent.putExtra("routeId", routeId);
            startActivity(intent);
            finish();
        }
    }

    @OnClick(R.id.layout_fragment_action_total_scanned)
    void onClickTabScanned() {

        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action",
                "Scan - Click Tab Scanned");

        // Does nothing if the scanned list is already showing; otherwise builds a fresh adapter
        // with the flag set to false and highlights the scanned counter in green while greying the
        // to-scan counter.
        if (isShowToScanOrders) {
            isShowToScanOrders = false;
            parcelAdapter = new ScannedParcelListAdapter(this,
                    scannedOrders, scannedOrdersWithOrder, toScanOrders, isShowToScanOrders, scanType, this);
            mRecyclerView.setAdapter(parcelAdapter);

            mTextScannedCount.setTextColor(
                    getResources().getColor(R.color.positive_green));
            mViewScannedCount.setBackgroundColor(
                    getResources().getColor(R.color.positive_green));
            mTextToScanCount.setTextColor(
                    getResources().getColor(R.color.text_color_primary_grey));
            mViewToScanCount.setBackgroundColor(
                    getResources().getColor(R.color.background_light_grey));

        }

    }

    @OnClick(R.id.layout_fragment_action_total_unscanned)
    void onClickTabToScan() {

        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action",
                "Scan - Click Tab To Scan");

        // Mirror of the scanned tab: only acts when the scanned list is showing, then builds an
        // adapter for the to-scan list and highlights the to-scan counter in red.
        if (! isShowToScanOrders) {
            isShowToScanOrders = true;
            parcelAdapter = new ScannedParcelListAdapter(this,
                    scannedOrders, scannedOrdersWithOrder, toScanOrders, isShowToScanOrders, scanType, this);
            mRecyclerView.setAdapter(parcelAdapter);

            mTextToScanCount.setTextColor(
                    getResources().getColor(R.color.font_red));
            mViewToScanCount.setBackgroundColor(
                    getResources().getColor(R.color.font_red));
            mTextScannedCount.setTextColor(
                    getResources().getColor(R.color.text_color_primary_grey));
            mViewScannedCount.setBackgroundColor(
                    getResources().getColor(R.color.background_light_grey));

        }
    }

    @Override
    protected View getContentView() {
        return layoutContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        setContentView(R.layout.activity_scan);

        //Get the tracker
        NVDriverApplication application = (NVDriverApplication) getApplication();
        mTracker = application.getDefaultTracker();
        GoogleAnalyticsUtil.sendTrackScreen(mTracker, "ScanActivity");

        // Binding must follow setContentView so the annotated views exist; every step below uses
        // the bound fields.
        ButterKnife.bind(this);

        Window window = this.getWindow();
        // Keeps the display awake for the whole time this window is shown, so the screen does not
        // sleep between scans.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Missing ids fall back to 0, and a missing scan type falls back to the van inbound scan.
        waypointId = getIntent().getIntExtra("waypointId", 0);
        routeId = getIntent().getIntExtra("routeId", 0);
        scanType = getIntent().getExtras().getString("scanType", ScanValues.VAN_INBOUND_SCAN.toString());

        // After a configuration change the retained presenter is only pointed at this new view;
        // scan type, orders to scan and the route password are set up only for a new presenter.
        mPresenter = (ScanPresenterImpl) getLastCustomNonConfigurationInstance();
        if (mPresenter == null) {
            mPresenter = new ScanPresenterImpl(this);
            mPresenter.setScanType(scanType);
            mPresenter.setOrdersToScan(routeId, waypointId);
            mPresenter.setRoutePassword(routeId);
        }
        else {
            mPresenter.setView(this);
        }


        beepManager = new BeepManager(this);

        // Saved scans are loaded before the lists and total are read, so the first counts already
        // include restored scans.
        mPresenter.loadSavedScans();

        totalJobs = mPresenter.getOrdersTotal();
        scannedOrders = mPresenter.getScannedOrders();
        scannedOrdersWithOrder= mPresenter.getScannedOrdersWithOrder();
        toScanOrders = mPresenter.getToScanOrders();

        // The pager hosts the scanner and camera tabs; the sliding tab strip splits its width
        // evenly and paints every indicator in the bound orange colour.
        mViewPager.setAdapter(new ScanPagerAdapter(getSupportFragmentManager()));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return resColorTabIndicator;
            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);

        mToolbarTitle.setText(getResources().getString(R.string.title_activity_scan_parcel));
        setSupportActionBar(mToolbar);

        ActionBarDrawerToggle drawerToggle=new ActionBarDrawerToggle(this,
                mDrawerLayout,
                mToolbar,
                R.string.open_drawer_string,
                R.string.close_drawer_string);
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        setNavigationDrawer();
        progressDialog = new ProgressDialog(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The first adapter shows the scanned list because the flag starts false, even after a
        // rotation, since a new activity instance resets it.
        parcelAdapter = new ScannedParcelListAdapter(this,
                scannedOrders, scannedOrdersWithOrder, toScanOrders, isShowToScanOrders, scanType, this);
        mRecyclerView.setAdapter(parcelAdapter);

        updateView();

        // For pickup, drop-off and distribution point pickup the to-scan list is shown first; the
        // flag is still false here, so onClickTabToScan passes its guard and also sends its tab
        // click event.
        if (scanType.equals(ScanValues.PICKUP_SCAN.toString()) ||
                scanType.equals(ScanValues.DROP_OFF_SCAN.toString()) ||
                scanType.equals(ScanValues.PICKUP_DP_SCAN.toString())) {
            //Show unscanned orders at the start
            onClickTabToScan();
        }

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mPresenter;
    }

    private void setNavigationDrawer() {

        DrawerAdapter drawerAdapter = ViewUtil.newInstanceDrawerAdapter(this);

        mRecyclerViewDrawer.setAdapter(drawerAdapter);
        mRecyclerViewDrawer.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewDrawer.setLayoutManager(mLayoutManager);

    }

    @Override
    public void navigateToLogout() {

        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action",
                "Scan - Logout");

        // NEW_TASK together with CLEAR_TASK drops the existing task so back cannot return to the
        // scan screen after logout.
        Intent i = new Intent(ScanActivity.this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void showLogoutPreventionDialog() {
        final AlertDialog dialog = ViewUtil.getLogoutPreventionDialog(ScanActivity.this);
        // runOnUiThread lets the presenter call this from another thread; on the UI thread it
        // shows the dialog at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(LOG_TAG, "onResume");
        // The presenter resumes and the beep manager reloads its preferences before the base class
        // resumes; onPause below undoes both in the same order.
        mPresenter.onResume();
        beepManager.updatePrefs();
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(LOG_TAG, "onPause");
        mPresenter.onPause();
        beepManager.close();
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        // The presenter is destroyed before the views are unbound, so anything it does during
        // teardown still finds bound views.
        mPresenter.onDestroy();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action",
                "Scan - Physical Back Press");
        // The hardware back key goes through the same confirmation as the toolbar button, so scans
        // cannot be dropped without the leaving dialog.
        onClickBack();
    }

    /**
     * IScanView interface
     */
    @Override
    public void showProgress() {
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.loading_message));
        // The loading dialog cannot be dismissed by the user; only hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.cancel();
    }

    @Override
    public void toastMessage(String scan, int stringResource) {
        // The resource text comes first and the scanned code is appended after one space.
        String msg = getResources().getString(stringResource) + " " + scan;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void playSound(boolean success) {
        beepManager.playBeepSoundAndVibrate(success);
    }

    @Override
    public void playSoundDigits(int digits) {
        beepManager.playSoundNumbers(digits);
    }

    @Override
    public void errorScan(String scan) {
        String tag = "errorScanDialog";
        DialogFragment errorDialog = ErrorScanCustomDialog.newInstance(scan);
        errorDialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void toastDpMessage(int distributionPointId, int stringRes) {
        // The resource string is used as a format with the distribution point id as its argument.
        Toast toast = Toast.makeText(
                this,
                String.format(getResources().getString(stringRes), distributionPointId),
                Toast.LENGTH_SHORT);
        // Enlarges the text by reaching into the default toast view, which this code expects to be
        // a LinearLayout whose first child is the TextView.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView toastTV = (TextView) toastLayout.getChildAt(0);
        toastTV.setTextSize(26);
        toast.show();
    }

    @Override
    public Long getWaypointId() {
        // The Integer waypoint id is unboxed and widened, so 42 becomes 42L.
        return Long.valueOf(waypointId);
    }

    @Override
    public void updateView() {
        // Notifies whichever adapter is currently attached, then rewrites both counters from the
        // current list sizes.
        mRecyclerView.getAdapter().notifyDataSetChanged();

        mTextScannedCount.setText(String.format(
                getResources().getString(R.string.count_scanned_parcel), scannedOrders.size()));
        mTextToScanCount.setText(String.format(
                getResources().getString(R.string.count_to_scan_parcel), toScanOrders.size()));

        // Show or hide the 'list unavailable' message
        if (scanType.equals(ScanValues.PICKUP_SCAN.toString())) {
            // Only pickup scans touch this message: it shows when both lists are empty and hides
            // as soon as either has an order; other scan types leave its visibility unchanged.
            mTextViewListUnavailable.setVisibility((scannedOrders.isEmpty() && toScanOrders.isEmpty()) ?
                    View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean validateRoutePasswordIncompleteScan(String input) {
        // The presenter checks the typed password; a wrong one gets a toast here and the false
        // result goes back to the calling dialog.
        boolean isCorrectPassword = mPresenter.validateRoutePasswordIncompleteScan(input, "my");

        if (! isCorrectPassword) {
            Toast.makeText(this, getResources().getString(R.string.wrong_route_password), Toast.LENGTH_SHORT).show();
        }

        return isCorrectPassword;
    }

    @Override
    public boolean validateRoutePasswordErrorScan(String input) {
        // Same check for the error scan dialog, through the presenter's error scan validation.
        boolean isCorrectPassword = mPresenter.validateRoutePasswordErrorScan(input, "my");

        if (! isCorrectPassword) {
            Toast.makeText(this, getResources().getString(R.string.wrong_route_password), Toast.LENGTH_SHORT).show();
        }
        return isCorrectPassword;
    }

    @Override
    public void submitScan() {
        Log.i(LOG_TAG, "Submit scan for route: " + routeId);

        // With at least one scanned order the presenter submits for this route and reports back
        // through submitScanSuccess or submitScanFailed; with none, nothing is sent and the
        // confirmation screen opens directly.
        if (scannedOrders.size() > 0) {
            mPresenter.submitScan(routeId);
        } else {
            Toast.makeText(this, getResources().getString(R.string.message_nothing_scan),
                    Toast.LENGTH_SHORT).show();
            startConfirmationPage();
        }
    }

    /**
     * Opens recipient details with all of the launching extras plus the scanned orders under
     * "ordersSuccess"; this activity is not finished, so back returns here.
     */
    public void endScanRedirectBack() {

        List<Order> orderList = mPresenter.getScannedOrders();
        Intent mIntent = new Intent(ScanActivity.this, RecipientDetailsActivity.class);
        Bundle bundle = getIntent().getExtras();//waypoint id, route id..
        bundle.putParcelableArrayList("ordersSuccess", new ArrayList<Parcelable>(orderList));//scanned orders
        mIntent.putExtras(bundle);
        startActivity(mIntent);

    }

    @Override
    public void submitScanSuccess() {
        Toast.makeText(this, getResources().getString(R.string.submit_scan_success),
                Toast.LENGTH_SHORT).show();
        startConfirmationPage();
    }

    @Override
    public void submitScanFailed() {
        Toast.makeText(this, getResources().getString(R.string.submit_scan_fail),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessageConfirmation(final Message message) {

        // Built and shown on the UI thread so the presenter can call this from any thread; the
        // dialog cannot be cancelled, so one of its two buttons must be pressed, and both close
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanActivity.this);

                builder.setTitle(getResources().getString(R.string.gcm_message_title)
                        + " "  + message.getFromName());
                builder.setMessage(message.getMessage());

                builder.setPositiveButton(getResources().getString(R.string.positive_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.negative_text), null);

                builder.setCancelable(false);

                AlertDialog dialog = builder.create();

                dialog.show();

            }
        });

    }

    @Override
    public void setAllowScanning(boolean allowScanning) {
        mPresenter.setAllowScanning(allowScanning);
    }

    @Override
    public boolean getAllowScanning() {
        return mPresenter.getAllowScanning();
    }

    @Override
    public String decodeBitmapScan(Bitmap barcode) {
        return mPresenter.decodeBitmapScan(barcode);
    }
    @Override
    public boolean validateScan(String resultStr) {
        return mPresenter.validateScan(resultStr);
    }

    /**
     * Exception orders are derived from the scanned list, and the names map uses the unknown-name
     * text as its fallback.
     */
    private void startConfirmationPage() {

        List<Order> exceptionOrders = mPresenter.getExceptionOrders(scannedOrders);
        HashMap<String,String> trackingIdsNamesMap = mPresenter.constructTrackingIdsNamesMap(exceptionOrders,
                getResources().getString(R.string.text_unknown_name));
        Intent endConfirmationIntent;

        endConfirmationIntent =
                new Intent(ScanActivity.this, ScanConfirmationActivity.class);

        // All launching extras are copied first, then routeId is written again and the totals and
        // lists are added; each list is copied into an ArrayList of Parcelable because the intent
        // only accepts an ArrayList.
        endConfirmationIntent.putExtras(getIntent());
        endConfirmationIntent.putExtra("routeId", routeId);
        endConfirmationIntent.putExtra("totalJobs", totalJobs);
        endConfirmationIntent.putParcelableArrayListExtra("exceptionJobs", new ArrayList<Parcelable>(exceptionOrders));
        endConfirmationIntent.putParcelableArrayListExtra("scannedJobsWithOrder", new ArrayList<Parcelable>(scannedOrdersWithOrder));
        endConfirmationIntent.putParcelableArrayListExtra("unscannedJobs", new ArrayList<Parcelable>(toScanOrders));
        endConfirmationIntent.putExtra("trackingIdsNamesMap", trackingIdsNamesMap);
        startActivity(endConfirmationIntent);
        // Finishing here keeps back from the confirmation screen from returning to this scan.
        finish();

    }

    private void showEndPickupScanDialog() {

        int totalScan = scannedOrders.size();
        String tag = "endScanDialog";

        DialogFragment endScanCustomDialog = EndScanCustomDialog.newInstance(totalScan);

        // Showing a dialog fragment on an activity that is finishing is skipped.
        if (!isFinishing()) {
            endScanCustomDialog.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Sends the driver to recipient details when the waypoint's collection mode is SIGNATURE, and
     * to the distribution point pickup screen otherwise, including when the mode is null; neither
     * branch finishes this activity.
     */
    private void endDpPickupScan() {

        List<Order> orderList = mPresenter.getScannedOrders();
        String dpCollectionMode = mPresenter.getWaypointById(waypointId).getDistributionPointCollectionMode();

        if(dpCollectionMode != null && dpCollectionMode.equals(DistributionPointCollectionMode.SIGNATURE.toString())) {
            Intent mIntent = new Intent(ScanActivity.this, RecipientDetailsActivity.class);
            Bundle bundle = getIntent().getExtras();
            bundle.putParcelableArrayList("ordersSuccess", new ArrayList<Parcelable>(orderList));
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else {

            // The pickup screen gets the scanned orders themselves plus the tracking ids of the
            // scanned and still-to-scan orders as two string lists.
            ArrayList<String> scannedTrackingIds = new ArrayList<>();
            for (Order order : orderList) {
                scannedTrackingIds.add(order.getTrackingId());
            }

            List <Order> toScanOrderList = mPresenter.getToScanOrders();
            ArrayList <String> toScanTrackingIds = new ArrayList<>();

            for (Order order: toScanOrderList) {
                toScanTrackingIds.add(order.getTrackingId());
            }

            Intent dpPickupIntent = new Intent(ScanActivity.this, DistributionPointPickupActivity.class);
            dpPickupIntent.putExtra("routeId", routeId);
            dpPickupIntent.putExtra("waypointId", waypointId);

            dpPickupIntent.putParcelableArrayListExtra("ordersSuccess", new ArrayList<Parcelable>(orderList));
            dpPickupIntent.putStringArrayListExtra("scannedTrackingIds", scannedTrackingIds);
            dpPickupIntent.putStringArrayListExtra("toScanTrackingIds", toScanTrackingIds);
            startActivity(dpPickupIntent);
        }
    }

    private void endDropOffScan() {

        // The incomplete dialog appears whenever any order is outstanding or nothing was scanned
        // with an order: 3 outstanding and 5 scanned shows it, 0 and 0 shows it, and only 0
        // outstanding with 4 scanned goes straight to endDropOffScanNow.
        int outstandingCount = toScanOrders.size();
        int scannedOrderCount = scannedOrdersWithOrder.size();

        if (outstandingCount > 0 || scannedOrderCount == 0) {
            String tag = "incompleteScanDialog";
            DialogFragment dialogFragment = new IncompleteScanDpCustomDialog();
            dialogFragment.show(getSupportFragmentManager(), tag);
        } else {
            endDropOffScanNow();
        }
    }

    private void endInboundScan() {
        // Uses the same test as drop-off, but the dialog receives the to-scan list; when nothing
        // is outstanding, submission happens only if the presenter judges the scan complete for
        // totalJobs, otherwise the click does nothing.
        int scannedOrderCount = scannedOrdersWithOrder.size();

        if (toScanOrders.size() > 0 || scannedOrderCount == 0) {
            String tag = "passwordRequiredDialog";
            DialogFragment dialogFragment = IncompleteScanCustomDialog.newInstance(toScanOrders);
            dialogFragment.show(getSupportFragmentManager(), tag);
        } else if (mPresenter.isScanCompleted(totalJobs, scannedOrdersWithOrder.size())) {
            submitScan();
        }
    }

    @Override
    public void showUnknownParcelDialog() {
        String instruction = getResources().getString(R.string.unknown_parcel_message);
        String buttonText = getResources().getString(R.string.positive_text);

        if (scanType.equals(ScanValues.DROP_OFF_SCAN.toString())) {
            instruction = getResources().getString(R.string.unknown_dp_parcel_message);
            buttonText = getResources().getString(R.string.continue_text);
        } else if (scanType.equals(ScanValues.PICKUP_DP_SCAN.toString())) {
            instruction = getResources().getString(R.string.unknown_dp_parcel_pickup_message);
            buttonText = getResources().getString(R.string.continue_text);
        }

        DialogFragment dialog = UnknownParcelCustomDialog.newInstance(instruction, buttonText);

        dialog.show(getSupportFragmentManager(), "Unknown_parcel_dialog");

    }

    @Override
    public void endDropOffScanNow() {
        // Both destinations receive the same ids, total, exception, scanned and unscanned lists
        // and names map; any outstanding order sends the driver to the failure reason screen with
        // isWaypointFail set to false instead of the confirmation screen, and neither path
        // finishes this activity.
        List<Order> exceptionOrders = mPresenter.getExceptionOrders(scannedOrders);
        HashMap<String,String> trackingIdsNamesMap = mPresenter.constructTrackingIdsNamesMap(exceptionOrders,
                getResources().getString(R.string.text_unknown_name));

        if (toScanOrders.size() > 0) {
            Intent failureReasonIntent =
                    new Intent(ScanActivity.this, DistributionPointFailureReasonActivity.class);

            failureReasonIntent.putExtra("routeId", routeId);
            failureReasonIntent.putExtra("waypointId", waypointId);
            failureReasonIntent.putExtra("totalJobs", totalJobs);
            failureReasonIntent.putParcelableArrayListExtra("exceptionJobs", new ArrayList<Parcelable>(exceptionOrders));
            failureReasonIntent.putParcelableArrayListExtra("scannedJobsWithOrder", new ArrayList<Parcelable>(scannedOrdersWithOrder));
            failureReasonIntent.putParcelableArrayListExtra("unscannedJobs", new ArrayList<Parcelable>(toScanOrders));
            failureReasonIntent.putExtra("isWaypointFail", false);
            failureReasonIntent.putExtra("trackingIdsNamesMap", trackingIdsNamesMap);
            startActivity(failureReasonIntent);

        } else {
            Intent confirmationIntent =
                    new Intent(ScanActivity.this, DistributionPointActivity.class);

            confirmationIntent.putExtra("routeId", routeId);
            confirmationIntent.putExtra("waypointId", waypointId);
            confirmationIntent.putExtra("totalJobs", totalJobs);
            confirmationIntent.putParcelableArrayListExtra("exceptionJobs", new ArrayList<Parcelable>(exceptionOrders));
            confirmationIntent.putParcelableArrayListExtra("scannedJobsWithOrder", new ArrayList<Parcelable>(scannedOrdersWithOrder));
            confirmationIntent.putParcelableArrayListExtra("unscannedJobs", new ArrayList<Parcelable>(toScanOrders));
            confirmationIntent.putExtra("trackingIdsNamesMap", trackingIdsNamesMap);

            startActivity(confirmationIntent);
        }
    }

    /**
     * Supplies the two scan tabs; titles come from a string array indexed by position, so the
     * array needs at least NUMBER_OF_TABS entries.
     */
    private class ScanPagerAdapter extends FragmentStatePagerAdapter {

        private CharSequence titles[]  = getResources().getStringArray(R.array.tab_titles_scan);

        public ScanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the scanner tab and 1 the camera tab; any other position returns null,
            // which getCount keeps the pager from asking for.
            if (position == 0) {
                return new ScannerTab();
            } else if (position == 1){
                return new CameraTab();
            }
            return null;
        }

        @Override
        public int getCount() {
            return NUMBER_OF_TABS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its fragments whenever the adapter reports a
            // data change.
            return POSITION_NONE;
        }

    }

    @Override
    public void onClickRemove(Order order) {
        // Removal from the scanned list only takes effect for distribution point pickup scans;
        // other scan types ignore the click.
        if(scanType.equals(ScanValues.PICKUP_DP_SCAN.toString())) {
            mPresenter.removeOrder(order);
        }
    }
}
