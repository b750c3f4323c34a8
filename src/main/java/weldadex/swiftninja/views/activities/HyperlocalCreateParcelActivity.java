/*
 * Hosts a one-page ViewPager whose only page is HyperlocalParcelCostFragment, and answers that
 * fragment's listener calls. The read calls return values straight from the launching intent each
 * time. The write calls store the fee payer, insurance and total cost on the order taken from the
 * intent, and getOrder returns that order with those changes. The adapter waits until its fragment
 * transaction is committed before it tells the page that it is shown.
 */
package weldadex.swiftninja.views.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import weldadex.swiftninja.R;
import weldadex.swiftninja.models.DPZone;
import weldadex.swiftninja.models.Order;
import weldadex.swiftninja.views.fragments.hyperlocalcreateparcel.HyperlocalParcelCostFragment;

/**
 * Create parcel, cost step: takes the quote, order, zone and parcel type from its intent and keeps
 * on the order what HyperlocalParcelCostFragment reports.
 */
public class HyperlocalCreateParcelActivity extends AppCompatActivity
        implements HyperlocalParcelCostFragment.ParcelCostListener {

    @Bind(R.id.view_pager_create_parcel)
    ViewPager mViewPager;

    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyperlocal_create_parcel);
        ButterKnife.bind(this);

        // Read once; the write callbacks below call its setters directly, so they assume the
        // intent carried an order.
        mOrder = getIntent().getParcelableExtra("order");

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private int mShownPosition;
            private Object mShownPage;

            @Override
            public Fragment getItem(int position) {
                return new HyperlocalParcelCostFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }

            // ViewPager names the shown page before finishUpdate gives a new page its view, so
            // the page is told that it is shown after that.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Only remembers the page here; the library call is made in finishUpdate.
                mShownPosition = position;
                mShownPage = object;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // Runs after super.finishUpdate has committed the pending fragment transaction;
                // before the first setPrimaryItem the fields are still 0 and null.
                super.setPrimaryItem(container, mShownPosition, mShownPage);
            }
        });
    }

    public Order getOrder() {
        return mOrder;
    }

    @Override
    public double getQuotedParcelCost() {
        // A missing extra reads as 0.
        return getIntent().getDoubleExtra("quotedParcelCost", 0);
    }

    @Override
    public DPZone getDpZoneSelected() {
        // A zone exists only when zoneL1 is present; zoneL2 and zoneL3 are then read as given, and
        // each is null if absent.
        if (!getIntent().hasExtra("zoneL1")) {
            return null;
        }
        return new DPZone(getIntent().getStringExtra("zoneL1"), getIntent().getStringExtra("zoneL2"),
                getIntent().getStringExtra("zoneL3"));
    }

    @Override
    public String getParcelType() {
        return getIntent().getStringExtra("parcelType");
    }

    @Override
    public void updateFeePayer(String feePayer) {
        // These setters change mOrder in place, so the object getOrder returns carries every value
        // reported so far.
        mOrder.setFeePayer(feePayer);
    }

    @Override
    public void setIncludeInsurance(boolean isIncludeInsurance) {
        mOrder.setIncludeInsurance(isIncludeInsurance);
    }

    @Override
    public void setInsuranceFee(double parcelValueForInsurance, double insuranceFee) {
        mOrder.setInsuredAmount(parcelValueForInsurance);
        mOrder.setInsuranceFee(insuranceFee);
    }

    @Override
    public void setTotalParcelCost(double totalParcelCost) {
        mOrder.setTotalParcelCost(totalParcelCost);
    }

    @Override
    public void showMessage(String message) {
        // The button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.positive_text, null)
                .show();
    }

    @Override
    public void toastScrollDownForMore() {
        Toast.makeText(this, R.string.toast_scroll_down_for_more, Toast.LENGTH_SHORT).show();
    }
}
