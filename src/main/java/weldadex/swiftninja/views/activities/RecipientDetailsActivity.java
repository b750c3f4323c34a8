/*
 * Presents the delivery recipient step, where the driver picks the named recipient, a substitute
 * or the placed-at-location option before moving on to ReceiptActivity or
 * PlacedAtLocationActivity. onCreate binds the views, creates the presenter, seeds
 * activeRecipientMap, attaches one shared TextWatcher, and then reads the intent extras in
 * getIntents to set the COD, pickup and return flags. Those flags, plus the choice stored in
 * activeRecipientMap by showOptions, decide which card is shown, when each proceed button becomes
 * clickable and which ID hint text appears. Every proceed path copies the incoming extras, adds
 * the typed recipient data, and either opens CodReminderCustomDialog when the job carries COD or
 * starts ReceiptActivity directly.
 */
package weldadex.swiftninja.views.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.R;
import weldadex.swiftninja.enums.ScanValues;
import weldadex.swiftninja.models.Message;
import weldadex.swiftninja.models.Waypoint;
import weldadex.swiftninja.presenters.impl.RecipientDetailsPresenterImpl;
import weldadex.swiftninja.utils.ConfigUtil;
import weldadex.swiftninja.utils.GoogleAnalyticsUtil;
import weldadex.swiftninja.utils.ViewUtil;
import weldadex.swiftninja.views.adapters.DrawerAdapter;
import weldadex.swiftninja.views.dialogs.CodReminderCustomDialog;
import weldadex.swiftninja.views.interfaces.IRecipientDetailsView;

/**
 * Activity that lets the driver choose for options before going to ReceiptActivity.
 *
 */

public class RecipientDetailsActivity extends BaseActivity
        implements IRecipientDetailsView, CodReminderCustomDialog.CodReminderCustomDialogListener {
    /************************************************************************************************
     * Creates butterknife bindings
     *************************************************************************************************/
    @Bind(R.id.layout_content) LinearLayout layoutContent;
    @Bind(R.id.app_bar) Toolbar mToolbar;

    @Bind(R.id.toolbar_title) TextView mToolbarTitle;

    @Bind(R.id.card_view_recipient) CardView mCardViewRecipient;
    @Bind(R.id.card_view_substitute) CardView mCardViewSubstitute;

    @Bind(R.id.edit_text_id_input) EditText mEditTextIdInput;

    @Bind(R.id.edit_text_relationship_comments_input) EditText mEditTextRelationshipCommentsInput;

    @Bind(R.id.text_view_selection_recipient) TextView mTextViewRecipientName;

    @Bind(R.id.selection_recipient) LinearLayout mBtnRecipient;
    @Bind(R.id.button_recipient_proceed) LinearLayout mBtnRecipientProceed;
    @Bind(R.id.selection_substitute) LinearLayout mBtnSubstitute;
    @Bind(R.id.button_substitute_proceed) LinearLayout mBtnSubstituteProceed;
    @Bind(R.id.selection_location) LinearLayout mBtnLocation;

    @Bind(R.id.edit_text_substitute_name_input) EditText mEditTextSubstituteNameInput;
    @Bind(R.id.edit_text_substitute_id_no_input) EditText mEditTextSubstituteIdNoInput;

    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @Bind(R.id.recycler_view_drawer) RecyclerView mRecyclerViewDrawer;

    private RecipientDetailsPresenterImpl mPresenter;
    private Tracker mTracker;

    /**
     * Holds the recipient ID text captured at the moment the recipient proceed button is pressed;
     * it is not kept in sync while typing.
     */
    private String mRecipientIdInput;
    /**
     * True only when the extras hold a "cod" amount above zero; it is set in getIntents at the end
     * of onCreate and chooses between the COD reminder dialog and going straight to the receipt.
     */
    private boolean isCod = false;
    /************************************************************************************************
     * Click functions
     *************************************************************************************************/
    @OnClick(R.id.selection_recipient)
    void onClickRecipient(View v) {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Recipient Details - Click Recipient");
        // Each test compares two literals, so the result never depends on runtime data:
        // "my".equals("my") is the only comparison that holds, which sends control to the second
        // branch, where the reservation-pickup flag alone decides between skipping ID entry and
        // showing the recipient card.
        if ("my".equals("sg") ||
                "my".equals("ph") ||
                "my".equals("th") ||
                "my".equals("id") ||
                "my".equals("mbs") ||
                "my".equals("fef") ||
                "my".equals("tkl") ||
                "my".equals("hbl")) {
            // For these codes the recipient goes to the receipt with no ID card shown.
            noIdProceed();
        } else if ("my".equals("my") || "my".equals("vn")) {
            // isReservationPickup is filled in getIntents from the "scanType" extra, so a
            // pickup-scan job moves on without asking for an ID.
            if (isReservationPickup)
                noIdProceed();
            else
                showOptions("recipient");
        } else {
            showOptions("recipient");
        }
    }
    /**
     * Sends the unchanged extras onward with no recipient ID; for a COD job the bundle goes into
     * the reminder dialog as its arguments instead of starting ReceiptActivity from here.
     */
    public void noIdProceed(){
        Intent mIntent = new Intent(this, ReceiptActivity.class);
        Bundle bundle = getIntent().getExtras();
        if(isCod){
            DialogFragment dialog = new CodReminderCustomDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "codReminder");
        }
        else{
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }
    @OnClick(R.id.selection_substitute)
    void onClickSubstitute(View v) {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Recipient Details - Click Substitute");
        // Switches the visible card to the substitute form; the proceed button stays disabled
        // until the watcher sees the required fields filled.
        showOptions("substitute");
    }

    @OnClick(R.id.selection_location)
    void onClickLocation(View v) {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Recipient Details - Click Location");
        // The placed-at-location flow receives the same extras so it can identify the job; this
        // button is hidden in getIntents for pickups, COD, return pickups and the country config
        // check.
        Intent placedLocationIntent = new Intent(this, PlacedAtLocationActivity.class);
        Bundle bundle = getIntent().getExtras();
        placedLocationIntent.putExtras(bundle);
        startActivity(placedLocationIntent);
    }

    @OnClick(R.id.button_back)
    void onClickBack() {
        // Goes to the parent activity declared for this screen rather than simply finishing.
        NavUtils.navigateUpFromSameTask(this);
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Recipient Details - Toolbar Go Back");
    }

    @OnClick(R.id.button_recipient_proceed)
    void onClickRecipientProceed(View v) {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Recipient Details - Click Recipient Proceed");

        // Because the literal is "my", this check is always applied: an empty ID field shows a
        // toast and nothing else happens. The watcher already keeps the button off for blank
        // input, e.g. an ID of three spaces trims to length 0 and leaves it unclickable, so this
        // test mainly guards the case where the button was enabled and then cleared.
        if (("my".equals("vn") || "my".equals("my"))
                && mEditTextIdInput.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.text_view_title_substitute), Toast.LENGTH_LONG).show();
        }
        else {
            mRecipientIdInput = mEditTextIdInput.getText().toString();
            Intent mIntent = new Intent(this, ReceiptActivity.class);
            Bundle bundle = getIntent().getExtras();
            // Adds the ID under "recipientId" to the copied extras so the next screen or the COD
            // dialog receives it along with the original job data.
            bundle.putSerializable("recipientId", mRecipientIdInput);

            if(isCod){
                DialogFragment dialog = new CodReminderCustomDialog();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "codReminder");
            }
            else{
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }
    }
    @OnClick(R.id.button_substitute_proceed)

    void onClickSubstituteProceed(View v) {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "Action", "Recipient Details - Click Substitute Proceed");

        Intent mIntent = new Intent(this, ReceiptActivity.class);
        Bundle bundle = getIntent().getExtras();
        // The substitute name replaces any "recipientName" extra in the outgoing bundle, and the
        // substitute ID takes the "recipientId" key, so the receipt screen reads the same keys
        // whichever option was chosen.
        bundle.putString("recipientName", mEditTextSubstituteNameInput.getText().toString());
        bundle.putString("recipientId", mEditTextSubstituteIdNoInput.getText().toString());

        // The relationship comment is added only when it contains non-whitespace, but it is stored
        // untrimmed; for example "  sister " is sent as typed, while "   " is left out.
        if (!mEditTextRelationshipCommentsInput.getText().toString().trim().isEmpty()) {
            bundle.putString("recipientRelationship", mEditTextRelationshipCommentsInput.getText().toString());
        }

        if(isCod){
            DialogFragment dialog = new CodReminderCustomDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "codReminder");
        }
        else{
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }

/**************************************************************************************************************************************
 * Lifecycle Functions
 **************************************************************************************************************************************/
    @Override
    protected View getContentView() {
        // Gives BaseActivity the root layout of this screen's content.
        return layoutContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since binding looks up the annotated
        // view IDs in it.
        setContentView(R.layout.activity_recipient_details_view);
        ButterKnife.bind(this);

        NVDriverApplication application = (NVDriverApplication) getApplication();
        mTracker = application.getDefaultTracker();

        GoogleAnalyticsUtil.sendTrackScreen(mTracker, "RecipientDetailsActivity");

        // Injection runs before the presenter is built, so any injected members are ready when the
        // presenter and getIntents use them.
        NVDriverApplication.getObjectGraphPresenters().inject(this);

        // The presenter must exist before getIntents runs, because getIntents asks it for the
        // waypoint and the pickup checks.
        mPresenter = new RecipientDetailsPresenterImpl(this);

        //Pan the window so the focused field stays visible above the soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //Disable the proceed buttons until input is given
        mBtnRecipientProceed.setClickable(false);
        // Both proceed buttons start unclickable; only checkFieldsForEmptyValues, called by the
        // text watcher, turns them on.
        mBtnSubstituteProceed.setClickable(false);

        //Loads up the recipient name selected by the driver
        mTextViewRecipientName.setText(getIntent().getExtras().get("recipientName").toString());
        mToolbarTitle.setText(getResources().getString(R.string.activity_title_recipient_details));

        setSupportActionBar(mToolbar);

        // Open and Close states of the Toolbar
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.open_drawer_string, R.string.close_drawer_string);

        // The toggle listens to the drawer so the toolbar icon follows opening and closing, and
        // syncState sets its first state.
        mDrawerLayout.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        mDrawerToggle.syncState();

        setNavigationDrawer();

        // Must run before setEditTextListeners, because the watcher unboxes the map's Boolean
        // values and a missing key would throw a NullPointerException on the first keystroke.
        createActiveRecipientMap();

        setEditTextListeners();

        // Runs last so the flags it sets and the hint and visibility changes it makes see fully
        // bound views and a built presenter.
        getIntents();
    }

    private void setNavigationDrawer() {
        // The drawer list is filled from the shared adapter factory in ViewUtil.
        DrawerAdapter adapter = ViewUtil.newInstanceDrawerAdapter(this);
        mRecyclerViewDrawer.setAdapter(adapter);                    // Setting the adapter to RecyclerView
        mRecyclerViewDrawer.setHasFixedSize(true);                  // Letting the system know that the list objects are of fixed size
        mRecyclerViewDrawer.setLayoutManager(new LinearLayoutManager(this));   // Creating a layout Manager
    }

    /**
     * Job flags filled from the extras and presenter in getIntents; they decide card visibility,
     * hints and the location button.
     */
    boolean hasPickupSuccess, isReservationPickup, isReschedule, hasReturnPickup;
    boolean isOnlyPickups = false;

    private void getIntents() {
        Bundle extras = getIntent().getExtras();
        hasPickupSuccess = extras.getBoolean("hasPickupSuccess", false);
        // A missing "scanType" defaults to "", which never equals the pickup-scan value, so such
        // jobs count as non-reservation.
        isReservationPickup = (extras.getString("scanType", "").equals(ScanValues.PICKUP_SCAN.toString()));
        isReschedule = extras.getBoolean("isReschedule");
        // containsKey is checked first so a job with no amount is non-COD; for example cod 0.0
        // gives false and cod 12.5 gives true.
        isCod = extras.containsKey("cod") && extras.getDouble("cod") > 0;
        // getInt returns 0 when "waypointId" is absent, and that 0 is passed to the presenter
        // lookup.
        int waypointId =  extras.getInt("waypointId");

        Waypoint waypoint = mPresenter.getWaypointById(waypointId);
        // The return-pickup and pickups-only checks both work from the waypoint found above; they
        // make the substitute ID optional and hide the location button.
        hasReturnPickup = mPresenter.hasReturnPickup(waypoint);
        isOnlyPickups = mPresenter.isOnlyPickups(waypoint);

        // With the literal "my" this block always runs, so the substitute ID hint is always set
        // here.
        if ("my".equals("my")
                || "my".equals("vn")) {
          String hintString;
          if(isReservationPickup){
            //change hint of substitute id edittext field to optional for vn and my
              hintString = String.format(getResources()
                      .getString(R.string.text_hint_substitute_id_no),
                      getResources().getString(R.string.text_optional));
          }else if (hasReturnPickup) {
              //change hint of substitute id edittext field to optional for return pickups
              hintString = String.format(getResources()
                              .getString(R.string.text_hint_substitute_id_no),
                      getResources().getString(R.string.text_optional));
          } else {
              // Formatting the hint with an empty string leaves the ID label without the optional
              // marker, which signals the ID is required in this case.
              hintString = String.format(getResources()
                      .getString(R.string.text_hint_substitute_id_no), "");
          }
          mEditTextSubstituteIdNoInput.setHint(hintString);
      }
        // None of these literal comparisons can match "my", so the hint set above is what stays in
        // place.
        if ("my".equals("id")
                || "my".equals("th")
                || "my".equals("sg")
                || "my".equals("ph")
                || "my".equals("mbs")
                || "my".equals("fef")
                || "my".equals("tkl")
                || "my".equals("hbl")) {
            //change hint of substitute id edittext field to optional for id, th, sg, ph, mbs, fef, tkl, hbl
            String hintString = String.format(getResources()
                            .getString(R.string.text_hint_substitute_id_no),
                    getResources().getString(R.string.text_optional));
            mEditTextSubstituteIdNoInput.setHint(hintString);
        }
        // The location option is hidden when the config marks this country code as disabling it.
        if (ConfigUtil.isHiddenLocationDisabledCountry("my")) {
            mBtnLocation.setVisibility(View.GONE);
        }
        //don't show location button for pickups, cod or return pickups
        if (hasPickupSuccess || isReservationPickup || isCod || hasReturnPickup || isOnlyPickups) {
            mBtnLocation.setVisibility(View.GONE);
        }
    }

    /************************************************************************************************
     * Enables or disables the proceed buttons depending on the entered values
     *************************************************************************************************/
    private void checkFieldsForEmptyValues() {
        // Reads the selection written by showOptions; the recipient card's rule takes precedence,
        // and only a non-blank ID enables its button.
        if (activeRecipientMap.get("recipient")) {

            String ic = mEditTextIdInput.getText().toString();
            if (ic.trim().length() == 0) {
                // Selected state and clickability are changed together so the button's look always
                // matches whether it responds.
                mBtnRecipientProceed.setSelected(false);
                mBtnRecipientProceed.setClickable(false);
            } else {
                mBtnRecipientProceed.setSelected(true);

                //Undo the above
                mBtnRecipientProceed.setClickable(true);
            }

        } else if (activeRecipientMap.get("substitute") || (mCardViewSubstitute.getVisibility() == View.VISIBLE)) {
            // The substitute rules apply when that option is active or its card is visible; since
            // the literal is "my", the reservation-pickup flag decides whether the ID is optional.
            if ("my".equals("vn")
                    || "my".equals("my")){
                if(isReservationPickup){
                    //change hint of substitute id edittext field to optional for vn and my
                    String hintString = String.format(getResources()
                                    .getString(R.string.text_hint_substitute_id_no),
                            getResources().getString(R.string.text_optional));
                    mEditTextSubstituteIdNoInput.setHint(hintString);
                    // For reservation pickups only the name is required, e.g. name "Ali" with an
                    // empty ID enables proceed.
                    if (mEditTextSubstituteNameInput.getText().toString().trim().length() > 0) {
                        //Then enable the proceed button
                        mBtnSubstituteProceed.setClickable(true);
                        mBtnSubstituteProceed.setSelected(true);
                    } else {
                        //else disable the proceed button
                        mBtnSubstituteProceed.setClickable(false);
                        mBtnSubstituteProceed.setSelected(false);
                    }
                }else {
                    String hintString = String.format(getResources()
                            .getString(R.string.text_hint_substitute_id_no), "");
                    mEditTextSubstituteIdNoInput.setHint(hintString);
                    // Outside reservation pickups both fields must hold non-whitespace; name "Ali"
                    // with ID "  " keeps the button off.
                    if ((mEditTextSubstituteIdNoInput.getText().toString().trim().length() > 0)
                            && (mEditTextSubstituteNameInput.getText().toString().trim().length() > 0)) {
                        //Then enable the proceed button
                        mBtnSubstituteProceed.setClickable(true);
                        mBtnSubstituteProceed.setSelected(true);
                    } else {
                        //else disable the proceed button
                        mBtnSubstituteProceed.setClickable(false);
                        mBtnSubstituteProceed.setSelected(false);
                    }
                }
            }else if (mEditTextSubstituteNameInput.getText().toString().trim().length() == 0) {
                mBtnSubstituteProceed.setClickable(false);
                mBtnSubstituteProceed.setSelected(false);
            } else {
                //Undo the above
                mBtnSubstituteProceed.setClickable(true);
                mBtnSubstituteProceed.setSelected(true);
            }
        }
    }

    /**
     * One watcher is shared by all four input fields, so any edit re-evaluates both proceed
     * buttons against the current selection.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checking on every change keeps button state in step with each keystroke, including
            // deletions that empty a field.
            checkFieldsForEmptyValues();
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("test");
        }
    };

    private void setEditTextListeners() {

        // The relationship field is watched too, though its contents never affect which button is
        // enabled.
        mEditTextIdInput.addTextChangedListener(textWatcher);

        mEditTextRelationshipCommentsInput.addTextChangedListener(textWatcher);

        mEditTextSubstituteNameInput.addTextChangedListener(textWatcher);

        mEditTextSubstituteIdNoInput.addTextChangedListener(textWatcher);
    }

    /************************************************************************************************
     * ActiveRecipientMap
     *************************************************************************************************/
    private Map<String, Boolean> activeRecipientMap = new HashMap<>();

    /**
     * Seeds every key with false, so no card counts as chosen until showOptions sets one.
     */
    private void createActiveRecipientMap() {
        activeRecipientMap.put("recipient", false);
        activeRecipientMap.put("substitute", false);
        activeRecipientMap.put("location", false);

    }

    /************************************************************************************************
     * Shows the card of the selected option and hides the other one
     *************************************************************************************************/
    private void showOptions(String selection) {
        // Any selection other than these two strings changes neither the map nor the cards.
        if (selection.equals("recipient")) {
            activeRecipientMap.put("recipient", true);
            activeRecipientMap.put("substitute", false);

            mCardViewRecipient.setVisibility(View.VISIBLE);
            // The other card is hidden so only one form is visible, which keeps the watcher's
            // substitute visibility test consistent with the map.
            mCardViewSubstitute.setVisibility(View.GONE);
        } else if (selection.equals("substitute")) {
            activeRecipientMap.put("substitute", true);
            activeRecipientMap.put("recipient", false);

            mCardViewSubstitute.setVisibility(View.VISIBLE);
            mCardViewRecipient.setVisibility(View.GONE);
        }
    }

    /************************************************************************************************
     * Handles GCM Message Fragment Alert Dialog
     *************************************************************************************************/
    AlertDialog dialog;

    @Override
    public void showMessageConfirmation(final Message message) {
        // Skips showing anything while the activity is finishing, because a dialog cannot be shown
        // on a closing window.
        if (!isFinishing()) {
            // Building and showing the dialog on the UI thread lets the presenter call this method
            // from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RecipientDetailsActivity.this);
                    builder.setTitle(getResources().getString(R.string.gcm_message_title) + " " + message.getFromName());
                    builder.setMessage(message.getMessage());

                    builder.setPositiveButton(getResources().getString(R.string.positive_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.negative_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    // Not cancelable, so the back key and outside taps leave it open and the
                    // driver must press a button.
                    builder.setCancelable(false);

                    // Keeps a reference to the shown dialog in the field.
                    dialog = builder.show();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The presenter is resumed before the base class, mirroring onPause where it is paused
        // first.
        mPresenter.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The presenter is released, then the drawer reference dropped and views unbound before
        // the base class finishes destruction.
        mPresenter.onDestroy();
        mRecyclerViewDrawer = null;
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void navigateToLogout() {
        GoogleAnalyticsUtil.sendTrackEvent(mTracker, "EventReception", "Recipient Details - Logout");

        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so going back from login
        // cannot reach this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showLogoutPreventionDialog() {
        // The dialog is created on the calling thread, and only showing it is moved to the UI
        // thread.
        final AlertDialog dialog = ViewUtil.getLogoutPreventionDialog(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }


}
