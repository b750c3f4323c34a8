/*
 * Keeps one TabStrip child that holds a bold, centered TextView for each page title. setViewPager
 * builds the tabs, makes a click on a tab select its page, and makes each page change scroll the
 * row and redraw it. TabStrip then underlines the pager's current page in the colour the
 * TabColorizer gives. setDistributeEvenly must be called before setViewPager, because it is read
 * only while the tabs are built.
 */
package weldadex.swiftninja.views.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrollable row of a ViewPager's page titles; the selected one is underlined. */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip mTabStrip;
    private boolean mDistributeEvenly;
    private TabColorizer mTabColorizer;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least this view's width, so a few evenly
        // distributed tabs still span the whole row.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        // 16 dp in pixels: at density 2.0 this is 32 px on every side of a title.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        PagerAdapter adapter = viewPager.getAdapter();
        // The tabs follow the adapter's count and titles at this call; later adapter changes need
        // another call.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            if (mDistributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Scrolls so that the selected tab's left edge sits at the row's left, as far as
                // the scroll range allows.
                smoothScrollTo(mTabStrip.getChildAt(position).getLeft(), 0);
                mTabStrip.invalidate();
            }
        });
    }

    /** Holds the tabs and draws the selected tab's underline. */
    private class TabStrip extends LinearLayout {

        private final Paint mPaint = new Paint();
        private final int mThickness = (int) (3 * getResources().getDisplayMetrics().density);

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the underline never appears.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Reads the pager, the tab and the colorizer on every draw, so setViewPager and
            // setCustomTabColorizer must both run before the strip first draws. The underline
            // spans the tab's width along the bottom mThickness pixels, which is 6 px at density
            // 2.0.
            int position = mViewPager.getCurrentItem();
            View tab = getChildAt(position);
            mPaint.setColor(mTabColorizer.getIndicatorColor(position));
            canvas.drawRect(tab.getLeft(), getHeight() - mThickness, tab.getRight(), getHeight(), mPaint);
        }
    }
}
