/*
 * Runs the cost step of a parcel-creation flow: an order summary, the quoted delivery cost,
 * optional insurance priced from a typed goods value, and the total. The host activity supplies
 * the order, zone, parcel type and quote through ParcelCostListener and receives each change back
 * through it. setUserVisibleHint fills the screen from the host. The insurance checkbox and the
 * value field then drive onParcelValueChanged, which prices insurance and calls updateTotalCost. A
 * layout listener hides the summary and totals while the keyboard is up, and a delayed handler
 * task may prompt the user to scroll.
 */
package weldadex.swiftninja.views.fragments.hyperlocalcreateparcel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import weldadex.swiftninja.R;
import weldadex.swiftninja.enums.FeePayer;
import weldadex.swiftninja.models.DPZone;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.utils.CustomStringUtil;
import weldadex.swiftninja.utils.NinjaInsuranceUtil;
import weldadex.swiftninja.utils.ViewUtil;

public class HyperlocalParcelCostFragment extends Fragment {
    @Bind(R.id.scroll_view_parcel_cost)
    ScrollView mScrollViewParcelCost;

    @Bind(R.id.linear_layout_parcel_cost)
    LinearLayout mLayoutParcelCost;

    @Bind(R.id.text_view_parcel_details)
    TextView mTextViewParcelDetails;

    @Bind(R.id.text_view_parcel_value)
    TextView mTextViewParcelValue;

    @Bind(R.id.layout_edit_text_parcel_value)
    RelativeLayout mLayoutEditParcelValue;

    @Bind(R.id.edit_text_parcel_value)
    EditText mEditTextParcelValue;

    @Bind(R.id.text_view_currency)
    TextView mTextViewCurrency;

    @Bind(R.id.linear_layout_insurance)
    LinearLayout mLayoutInsurance;

    @Bind(R.id.text_view_parcel_insurance)
    TextView mTextViewParcelInsurance;

    @Bind(R.id.text_view_parcel_insurance_cost)
    TextView mTextViewParcelInsuranceCost;

    @Bind(R.id.card_view_include_insurance)
    CardView mCardViewIncludeInsurance;

    @Bind(R.id.checkbox_include_insurance)
    AppCompatCheckBox mCheckBoxIncludeInsurance;

    @Bind(R.id.table_layout_total_cost)
    TableLayout mLayoutTotalCost;

    @Bind(R.id.table_row_insurance_cost)
    TableRow mTableRowInsuranceCost;

    @Bind(R.id.text_view_total_parcel_cost)
    TextView mTextViewTotalCost;

    @BindString(R.string.text_view_parcel_summary_with_size_type_address)
    String resStringParcelSummary;

    @BindString(R.string.text_weight_kg)
    String resStringWeightKg;

    @BindString(R.string.dialog_message_error_max_goods_value)
    String resStringErrorMaxGoodsValue;

    @BindString(R.string.text_view_insurance_item)
    String resStringInsuranceItem;

    @BindColor(R.color.bg_dark_green)
    int resColorDarkGreen;

    @BindColor(R.color.background_white)
    int resColorWhite;

    @BindColor(R.color.text_color_primary)
    int resColorTextWhite;

    @BindColor(R.color.text_color_primary_dark)
    int resColorTextDark;

    /**
     * Set in onAttach from the host context and then used without null checks by every callback
     * below.
     */
    private ParcelCostListener mListener;

    /**
     * Copied from the host in setUserVisibleHint. The total is this quote plus insuranceFee.
     */
    private double quotedParcelCost = 0;
    /**
     * Last parsed goods value; it is 0 when the field is empty or not a number.
     */
    private double enteredParcelCost = 0;
    private double insuranceFee = 0;
    /**
     * Runs the delayed scroll hint. Its pending tasks are cleared in onPause and whenever the
     * fragment stops being visible to the user.
     */
    private Handler mHandlerScrollForMore = new Handler();

    /**
     * Contract with the host. The getters feed the summary when the page becomes visible, and the
     * setters receive the insurance choice, fee, total and fee payer as they change.
     */
    public interface ParcelCostListener {
        double getQuotedParcelCost();
        DPZone getDpZoneSelected();
        Order getOrder();
        String getParcelType();

        void updateFeePayer(String feePayer);

        void setIncludeInsurance(boolean isIncludeInsurance);
        void setInsuranceFee(double parcelValueForInsurance, double insuranceFee);
        void setTotalParcelCost(double totalParcelCost);
        void showMessage(String message);

        void toastScrollDownForMore();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (ParcelCostListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_hyperlocal_parcel_cost, container, false);
        ButterKnife.bind(this, rootView);

        mTextViewCurrency.setText(CustomStringUtil.getCurrencySymbol());

        mEditTextParcelValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME Done action and a hardware Enter key press. Returning true
                // consumes the event; returning false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Hide number keyboard, show scrollView
                    hideNumberKeyboardShowBottomSection();
                    return true;
                }
                return false;
            }
        });

        // Hide the bottom sections while the keyboard is shown
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The visible display frame shrinks when the soft keyboard is shown.
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                if (mLayoutParcelCost != null && mLayoutTotalCost != null) {
                    int screenHeight =
                            rootView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - (r.bottom - r.top);

                    // A gap over 500 pixels counts as an open keyboard. For example, a 1920-pixel
                    // root view with a visible frame from 0 to 1100 gives 820, so the summary and
                    // totals are hidden.
                    if (keypadHeight > 500) {
                        // keyboard is opened
                        mLayoutParcelCost.setVisibility(View.GONE);
                        mLayoutTotalCost.setVisibility(View.GONE);

                    } else {
                        // keyboard is closed
                        mLayoutParcelCost.setVisibility(View.VISIBLE);
                        mLayoutTotalCost.setVisibility(View.VISIBLE);
                    }

                }
            }

        });

        // If restricted country, hide insurance layout
        if ("my".equals("vn")) {
            mLayoutInsurance.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels a pending scroll hint so it cannot fire while the fragment is paused.
        mHandlerScrollForMore.removeCallbacksAndMessages(null);
    }

    @OnTextChanged(R.id.edit_text_parcel_value)
    void onParcelValueChanged(CharSequence text) {
        try {
            // Blank or unparsable text, such as an empty field, falls back to 0. That hides the
            // insurance row and zeroes the fee below.
            enteredParcelCost = Double.parseDouble(text.toString().trim());
        } catch (NumberFormatException e) {
            enteredParcelCost = 0;
        }

        if (enteredParcelCost > 0) {
            // If restricted country, only allow goods value to be max as 50000
            if ("my".equals("th") &&
                    enteredParcelCost > 50000.0) {
                // Show alert message
                String errorMessage = String.format(resStringErrorMaxGoodsValue, CustomStringUtil.getCurrencyStringWithSymbol(50000.0));
                mListener.showMessage(errorMessage);
                // Clear EditText
                mEditTextParcelValue.getText().clear();
                return;
            }

            // A positive value shows the insurance row and updates its label and fee.
            mTableRowInsuranceCost.setVisibility(View.VISIBLE);

            // The fee depends only on the entered goods value, not on the quoted cost.
            insuranceFee = NinjaInsuranceUtil.getInsuranceFee(enteredParcelCost);
            // Update item summary
            String insurance = String.format(resStringInsuranceItem, CustomStringUtil.getCurrencyStringWithSymbol(enteredParcelCost));
            mTextViewParcelInsurance.setText(insurance);
            mTextViewParcelInsuranceCost.setText(CustomStringUtil.getCurrencyStringWithoutSymbol(insuranceFee));

        } else {
            mTableRowInsuranceCost.setVisibility(View.GONE);
            insuranceFee = 0;
        }

        // The host is told the value and fee on every edit, including a reset to 0, before the
        // total is recomputed.
        mListener.setInsuranceFee(enteredParcelCost, insuranceFee);
        // Update total parcel cost
        updateTotalCost();
    }

    @OnCheckedChanged(R.id.checkbox_include_insurance)
    void onCheckIncludeInsurance(boolean isIncludeInsurance) {
        // Checking reveals the value field and focuses it with the keyboard. Unchecking hides the
        // field and clears its text, which re-enters onParcelValueChanged with empty text and
        // drops the fee from the total.
        if (isIncludeInsurance) {
            mLayoutEditParcelValue.setVisibility(View.VISIBLE);
            mCardViewIncludeInsurance.setCardBackgroundColor(resColorDarkGreen);
            mCheckBoxIncludeInsurance.setTextColor(resColorTextWhite);
            showNumberKeyboardHideBottomSection();

        } else {
            mLayoutEditParcelValue.setVisibility(View.GONE);
            mCardViewIncludeInsurance.setCardBackgroundColor(resColorWhite);
            mCheckBoxIncludeInsurance.setTextColor(resColorTextDark);
            mEditTextParcelValue.getText().clear();
            hideNumberKeyboardShowBottomSection();
        }

        // The host hears the new checkbox state only after the field has been updated, so a reset
        // fee has already been reported.
        mListener.setIncludeInsurance(isIncludeInsurance);
    }

    private void showNumberKeyboardHideBottomSection() {
        // Focus first so the forced soft input goes to the value field.
        mEditTextParcelValue.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Show number keyboard
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideNumberKeyboardShowBottomSection() {
        // Clearing focus and hiding the keyboard lets the global layout listener bring the summary
        // and totals back.
        mEditTextParcelValue.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextParcelValue.getWindowToken(), 0);
    }

    private void updateTotalCost() {
        // For example, a quote of 10.0 with an insurance fee of 2.5 shows and reports 12.5.
        double totalCost = quotedParcelCost + insuranceFee;
        mTextViewTotalCost.setText(CustomStringUtil.getCurrencyStringWithSymbol(totalCost));

        mListener.setTotalParcelCost(totalCost);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is true only once the fragment is added, not hidden, and its view is attached
        // and shown, so this block never runs before onCreateView has bound the views. It is
        // checked independently of isVisibleToUser.
        if (isVisible()) {
            quotedParcelCost = mListener.getQuotedParcelCost();
            Order anOrder = mListener.getOrder();
            DPZone aZone = mListener.getDpZoneSelected();
            String parcelType = mListener.getParcelType();

            String parcelSize;
            // Weight, when present, takes precedence over the size label; a weight of 2 becomes 2
            // followed by the kilogram string.
            if (anOrder.getParcelWeight() != null) {
                parcelSize = anOrder.getParcelWeight() + resStringWeightKg;
            } else {
                parcelSize = anOrder.getParcelSize();
            }

            // A stored non-zero insured amount re-checks the box and refills the field. That fires
            // the checkbox and text callbacks, which open the keyboard and recompute the fee and
            // total.
            if (anOrder.getInsuredAmount() != null && !anOrder.getInsuredAmount().equals(0.0)) {
                mCheckBoxIncludeInsurance.setChecked(true);
                mEditTextParcelValue.setText(String.valueOf(anOrder.getInsuredAmount()));
            }

            String parcelAddress = "";
            // Without a selected zone, the address part of the summary is left empty.
            if (aZone != null) {
                parcelAddress = aZone.getL1_name() + " " + aZone.getL2_name() + " " + aZone.getL3_name();
            }

            String parcelDetails = String.format(resStringParcelSummary, parcelSize, parcelType, parcelAddress);
            mTextViewParcelDetails.setText(parcelDetails);

            mTextViewParcelValue.setText(CustomStringUtil.getCurrencyStringWithoutSymbol(quotedParcelCost));
            // Recomputed here because quotedParcelCost has just been replaced.
            updateTotalCost();

            // Set default sender pays
            mListener.updateFeePayer(FeePayer.SENDER.toString());
        }

        // After a delay, toast scroll for more if the view can scroll and is still near the top
        if (isVisibleToUser) {
            Log.i("hyperlocalDetails", "isVisibleToUser " + isVisibleToUser);
            // The check runs only when the delay ends, so a user who has already scrolled past 10
            // pixels, or a view that fits without scrolling, gets no hint.
            mHandlerScrollForMore.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("hyperlocalDetails", "5 seconds is up, run now");

                    int currentPos = mScrollViewParcelCost.getScrollY();
                    boolean isCanScroll = ViewUtil.canScroll(mScrollViewParcelCost);
                    if (isCanScroll && currentPos < 10) {
                        mListener.toastScrollDownForMore();
                    }
                }
            }, 5000);
        } else {
            Log.i("hyperlocalDetails", "isVisibleToUser " + isVisibleToUser);
            // Leaving the page drops any hint still waiting to fire.
            mHandlerScrollForMore.removeCallbacksAndMessages(null);
        }
    }


}
