/*
 * Builds shared UI pieces: the drawer adapter with five rows, the one-button dialog shown when a
 * logout is refused, and a check of whether a scroll view's content overflows it. The drawer rows
 * pass titles and icons as two lists in the same row order, so a row added or moved here must
 * change both lists.
 */
package weldadex.swiftninja.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ScrollView;

import java.util.Arrays;

import weldadex.swiftninja.R;
import weldadex.swiftninja.views.adapters.DrawerAdapter;

public class ViewUtil {

    /** The drawer's rows, in DrawerAdapter.onClickItem's order. */
    public static DrawerAdapter newInstanceDrawerAdapter(Activity activity) {
        return new DrawerAdapter(
                Arrays.asList(R.string.drawer_current_routes, R.string.drawer_messages,
                        R.string.drawer_handover_scan, R.string.drawer_open_routes, R.string.drawer_logout),
                Arrays.asList(R.drawable.ic_drawer_routes, R.drawable.ic_drawer_messages,
                        R.drawable.ic_drawer_handover, R.drawable.ic_drawer_open_routes, R.drawable.ic_drawer_logout),
                activity);
    }

    public static AlertDialog getLogoutPreventionDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.logout_prevention_title)
                .setMessage(R.string.logout_prevention_message)
                .setPositiveButton(R.string.positive_text, null)
                .create();
    }

    /** Whether the scroll view's content is taller than the view. */
    public static boolean canScroll(ScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        // The padding is added to the child's height. A view 800 tall with a 760 child and 20 + 20
        // padding gives 800 < 800, so it cannot scroll. With no child it returns false.
        return child != null && scrollView.getHeight()
                < child.getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
    }
}
