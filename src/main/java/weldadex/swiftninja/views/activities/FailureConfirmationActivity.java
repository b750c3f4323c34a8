/*
 * Screen where a driver confirms the failed jobs at one waypoint before the failure is sent.
 * Launch extras give the route and waypoint ids, the jobs (or a job-id map the presenter
 * resolves), failure reasons and flags. getIntents reads them on create and again on each resume,
 * then fills a counter and a list whose height is set to fit every row. Proceed checks GPS and
 * nearness to the waypoint, asking the driver through a dialog if either fails. updateJobsNow then
 * either submits through the presenter or passes the extras on to another screen, and the
 * presenter answers through the view interface.
 */
package weldadex.swiftninja.views.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.R;
import weldadex.swiftninja.enums.StatusValue;
import weldadex.swiftninja.models.FailureReason;
import weldadex.swiftninja.models.Job;
import weldadex.swiftninja.models.LocationLatLng;
import weldadex.swiftninja.models.Message;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.models.Pod;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.presenters.impl.FailureConfirmationPresenterImpl;
import weldadex.swiftninja.utils.GoogleAnalyticsUtil;
import weldadex.swiftninja.utils.GpsLocationUtil;
import weldadex.swiftninja.utils.ViewUtil;
import weldadex.swiftninja.views.adapters.DrawerAdapter;
import weldadex.swiftninja.views.adapters.FailureConfirmationAdapter;
import weldadex.swiftninja.views.interfaces.IFailureConfirmationView;

public class FailureConfirmationActivity extends BaseActivity implements IFailureConfirmationView {

    private FailureConfirmationPresenterImpl mPresenter;

    /**
     * Read from the "isPartial" extra; it only matters when the job is neither a reservation nor
     * reschedulable, and then it sends the driver to RecipientDetailsActivity instead of
     * submitting here.
     */
    private boolean isPartial;

    /**
     * Reason id to reason text, from the "failureReasonIdReasonMap" extra; only its first entry is
     * applied, and only for reservations.
     */
    private Map<Long, String> failureReasonIdReasonMap = new HashMap<>();

    @Bind(R.id.failed_counter_integer)
    TextView mFailedCounter;
    @Bind(R.id.list_view_failed)
    ListView mListViewFailed;

    @Bind(R.id.layout_content)
    LinearLayout layoutContent;

    @Override
    protected View getContentView() {
        return layoutContent;
    }

    @Bind(R.id.linear_layout_failed_container)
    LinearLayout mLinearLayoutFailedContainer;
    @Bind(R.id.button_proceed)
    LinearLayout mButtonProceed;

    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.recycler_view_drawer)
    RecyclerView mRecyclerViewDrawer;
    @Bind(R.id.app_bar)
    Toolbar mToolbar;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    private Tracker mTracker;

    private int routeId;
    private int waypointId;

    /**
     * Looked up by waypointId; its coordinates are the target of the proximity check run before
     * any update.
     */
    private Waypoint waypoint;

    /**
     * Comes from the "jobs" extra when present, otherwise from the presenter, and is then swapped
     * for the presenter's refreshed copies in renderList.
     */
    private List<Job> mFailedJobs = new ArrayList<>();
    private List<FailureReason> mFailureReasons = new ArrayList<>();

    /**
     * Once a launch extra sets this true it stays true for this instance, because getIntents never
     * sets it back to false.
     */
    private boolean isReservation = false;
    private boolean allowReschedule = false;

    /**
     * Keyed by a Long id and passed unchanged to the presenter's update service in the default
     * branch of updateJobsNow.
     */
    private Map<Long, Boolean> deliverySettingsMap = new HashMap<>();

    /**
     * Shared by the message dialog and the GPS dialog, so it holds whichever of them was shown
     * last.
     */
    AlertDialog dialog;

    @OnClick(R.id.button_proceed)
    public void onClickProceed(View view) {

        GoogleAnalyticsUtil
                .sendTrackEvent(mTracker, "Action", "Failure Confirmation - Click Proceed");

        // Nothing is submitted directly from the button; the GPS and distance check runs first and
        // may stop at a dialog.
        updateJobsCheck();

    }

    @OnClick(R.id.app_bar)
    void onClickBack() {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Failure Confirmation - Toolbar Go Back");
        // Uses this activity's own launch intent as the up target.
        NavUtils.navigateUpTo(this, getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NVDriverApplication application = (NVDriverApplication) getApplication();
        mTracker = application.getDefaultTracker();
        GoogleAnalyticsUtil.sendTrackScreen(mTracker, "FailureConfirmationActivity");
        setContentView(R.layout.activity_failure_confirmation);
        ButterKnife.bind(this);
        // The presenter is built before the location manager is handed to it, and both are needed
        // before getIntents asks it for the waypoint and jobs.
        mPresenter = new FailureConfirmationPresenterImpl(this);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mPresenter.setLocationManager(locationManager);

        // Temporary title; renderUI, called from getIntents at the end of onCreate, replaces it
        // with the confirmation title.
        mToolbarTitle.setText(getResources().getString(R.string.title_activity_failure_reason));
        setSupportActionBar(mToolbar);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.open_drawer_string, R.string.close_drawer_string);
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        setNavigationDrawer();
        getIntents();
    }

    private void setNavigationDrawer() {
        DrawerAdapter drawerAdapter = ViewUtil.newInstanceDrawerAdapter(this);
        mRecyclerViewDrawer.setAdapter(drawerAdapter);
        mRecyclerViewDrawer.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewDrawer.setLayoutManager(layoutManager);
    }

    public void getIntents() {
        Bundle extras = getIntent().getExtras();
        // Stays empty if the extra is absent, in which case the presenter is asked to resolve jobs
        // from an empty map.
        Map<String, String> failedJobIdsMap = new HashMap<>();

        isPartial = extras.getBoolean("isPartial");

        if (extras.getSerializable("deliverySettingsMap") != null) {
            deliverySettingsMap = (Map<Long, Boolean>) extras.getSerializable("deliverySettingsMap");
        }

        if (extras.getSerializable("failureReasonMap") != null) {
            failedJobIdsMap = (Map<String, String>) extras.getSerializable("failureReasonMap");
        }

        if (extras.getSerializable("failureReasonIdReasonMap") != null) {
            failureReasonIdReasonMap = (Map<Long, String>) extras.getSerializable("failureReasonIdReasonMap");
        }

        // A reservation is checked first, and allowReschedule is then left at its current value,
        // so the reservation branch wins in updateJobsNow.
        if (extras.getBoolean("isReservation")) {
            isReservation = true;

        } else {
            if ("my".equals("vn")) {
                allowReschedule = false;

            } else {
                // The false default applies when the launching screen did not put the extra.
                allowReschedule = extras.getBoolean("allowReschedule", false);

            }
        }

        this.routeId = extras.getInt("routeId");
        this.waypointId = extras.getInt("waypointId");
        waypoint = mPresenter.getWaypointById(waypointId);
        //from previous activity
        List<Job> jobs = extras.getParcelableArrayList("jobs");
        if (jobs != null) {
            this.mFailedJobs = jobs;
        } else {
            this.mFailedJobs = mPresenter.getFailedJobsThroughMap(failedJobIdsMap);
        }
        this.mFailureReasons = mPresenter.getFailureReasons();
        renderUI();
        renderList();
    }

    public void renderUI() {
        // Shows the count before renderList refreshes the jobs, so it reflects the list as
        // received.
        mFailedCounter.setText(String.valueOf(mFailedJobs.size()));
        mToolbarTitle.setText(getResources().getString(R.string.title_activity_failure_confirmation));
    }

    public void renderList() {

        String name = getIntent().getStringExtra("recipientName");
        // The adapter gets the refreshed jobs, and later updates act on these same objects.
        this.mFailedJobs = mPresenter.refreshJobs(mFailedJobs);
        mListViewFailed.setAdapter(new FailureConfirmationAdapter(this, mFailedJobs, mFailureReasons, name
                , isReservation, waypointId));
        final ListView listView = mListViewFailed;
        // Sized once the list is laid out, so its rows are measured at the width they wrap to.
        listView.post(new Runnable() {
            @Override
            public void run() {
                setListViewHeightBasedOnChildren(listView);
            }
        });
    }


    /**
     * Gives the list a fixed height equal to all its rows, so it shows them all without scrolling
     * inside a taller parent. Each row is measured at most as wide as the list with no height
     * limit, then heights and dividers are added: three rows of 100 px with a 2 px divider give
     * 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Depends on the list already having a width, which is why renderList runs this from a
        // posted Runnable.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so an adapter that
            // recycles reuses one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // The first row gets explicit params, list width and wrap content, so later
                // measurements of the reused view start from those.
                view.setLayoutParams(new ViewGroup.LayoutParams(listView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider count is one less than the row count because dividers only sit between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void showMessageConfirmation(final Message message) {

        // Skips the dialog once the activity is finishing, since no window is left to attach it
        // to.
        if (!isFinishing()) {
            // The presenter may call this off the main thread, so the dialog is built and shown on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FailureConfirmationActivity.this);

                    builder.setTitle(getResources().getString(R.string.gcm_message_title) + " " + message.getFromName());
                    builder.setMessage(message.getMessage());

                    builder.setPositiveButton(getResources().getString(R.string.positive_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.negative_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Not cancelable, so the driver must press one of the two buttons; both close
                    // the dialog.
                    builder.setCancelable(false);
                    dialog = builder.show();
                }
            });
        }
    }

    @Override
    public void navigateToWaypointList(Pod jobUpdateData, Long waypointId) {
        Intent mIntent = new Intent(this, WaypointActivity.class);
        Bundle extras = getIntent().getExtras();
        // Tells WaypointActivity which waypoint was just updated, taken from the parameter as a
        // string, alongside every extra this screen was launched with.
        extras.putString("jobUpdatedWaypointId", String.valueOf(waypointId));
        extras.putInt("routeId", routeId);
        mIntent.putExtras(extras);
        // Clears the task, so WaypointActivity becomes its root and back does not return to this
        // screen.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        this.finish();
    }

    @Override
    public void onStart() {
        // The presenter is started before the superclass call here and stopped before it in
        // onStop, which keeps the two calls in matching order.
        mPresenter.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        // Reloading on every resume rebuilds the list from the launch extras, so on first launch
        // getIntents runs twice, once from onCreate and once here.
        getIntents();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        // The drawer view and ButterKnife bindings are released after the presenter, so it is shut
        // down while the views still exist.
        mRecyclerViewDrawer = null;
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void navigateToLogout() {

        GoogleAnalyticsUtil
                .sendTrackEvent(mTracker, "EventReception", "Failure Confirmation - Logout");

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLogoutPreventionDialog() {
        // The dialog is built on the calling thread and only its show call is moved to the UI
        // thread.
        final AlertDialog dialog = ViewUtil.getLogoutPreventionDialog(FailureConfirmationActivity.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void updateJobsCheck() {
        // The location is captured once here and reused unchanged even if the driver opens
        // settings from the GPS dialog.
        LocationLatLng myLocationLatLng = mPresenter.getMyLocation();

        boolean isNearDestination = GpsLocationUtil.isLocationValid(waypoint.getLatitude(), waypoint.getLongitude(), myLocationLatLng);

        // Both GPS being on and being near the waypoint are needed to skip the dialog; failing
        // either shows it.
        if (mPresenter.isGPSenabled() && isNearDestination) {
            updateJobsNow(myLocationLatLng);
        } else {
            gpsAlert(myLocationLatLng);
        }
    }

    private void gpsAlert(final LocationLatLng myLocationLatLng) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FailureConfirmationActivity.this);

        builder.setTitle(getResources().getString(R.string.gps_check_title));
        builder.setMessage(getResources().getString(R.string.gps_message_on));

        builder.setPositiveButton(getResources().getString(R.string.gps_open_option), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                // Request code 0; the driver has to press Proceed again afterwards to retry the
                // check.
                startActivityForResult(myIntent, 0);
            }
        });

        // This button lets the driver submit anyway with the location captured before the dialog.
        builder.setNegativeButton(getResources().getString(R.string.positive_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateJobsNow(myLocationLatLng);

            }
        });
        builder.setCancelable(false);
        dialog = builder.show();
    }

    /**
     * The branches are tried in order: reservation, then reschedule, then partial, then the
     * default submit, and only the first true flag is taken.
     */
    private void updateJobsNow(LocationLatLng locationLatLng) {

        if (isReservation) {
            if (failureReasonIdReasonMap != null && !failureReasonIdReasonMap.isEmpty()) {
                // Only the first entry is used; a HashMap gives no set order, so with several
                // entries which reason is applied is not fixed.
                Map.Entry<Long, String> entry = failureReasonIdReasonMap.entrySet().iterator().next();

                // The Long key is narrowed to an int because the order setter takes an int id.
                int id = entry.getKey().intValue();
                String reason = entry.getValue();

                if (mFailedJobs != null) {
                    for (Job job : mFailedJobs) {
                        if (job.getOrders() != null && job.getOrders().size() > 0) {
                            for (Order order : job.getOrders()) {
                                if (order != null) {
                                    // Every non-null order of every failed job is marked failed
                                    // with the same reason before the presenter sends them.
                                    order.setAction(StatusValue.FAIL.toString());
                                    order.setFailureReason(reason);
                                    order.setFailureReasonId(id);
                                }
                            }
                        }
                    }
                }
            }

            // Called even when the reason map is empty, in which case the orders are sent with
            // their existing values.
            mPresenter.failReservation(
                    routeId
                    , waypoint
                    , locationLatLng
                    , mFailedJobs
            );
        } else if (allowReschedule) {
            Intent mIntent = new Intent(this, FailedDeliveryActivity.class);
            Bundle extras = getIntent().getExtras();
            // The checked location is added to a copy of every launch extra so
            // FailedDeliveryActivity gets it.
            extras.putDouble("latitude", locationLatLng.getLat());
            extras.putDouble("longitude", locationLatLng.getLng());
            mIntent.putExtras(extras);
            startActivity(mIntent);
            this.finish();

        } else if (isPartial) {
            Intent mIntent = new Intent(this, RecipientDetailsActivity.class);
            Bundle extras = getIntent().getExtras();
            // The extras go on unchanged; this screen is finished so back does not return here.
            mIntent.putExtras(extras);
            startActivity(mIntent);
            this.finish();

        } else {
          // The default path, neither reservation, reschedule nor partial, submits the failed jobs
          // with the delivery settings and location, and the presenter reports back through
          // navigateToWaypointList.
          mPresenter.failedJobsUpdateService(
                  routeId,
                  waypointId,
                  mFailedJobs,
                  deliverySettingsMap,
                  locationLatLng);
        }
    }

}
