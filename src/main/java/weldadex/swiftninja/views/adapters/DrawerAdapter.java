/*
 * Builds the navigation drawer list. Position 0 is a header showing the driver's name, and every
 * later position is a row whose label and icon come from two parallel resource-ID lists, shifted
 * down by one. The adapter picks a view type for each position and inflates the header or row
 * layout. Rows are bound through the inner ViewHolder, which attaches a click listener that routes
 * by label index to the home tabs, the messenger, handover scan or logout. The resupply flag read
 * in the constructor decides whether one row is collapsed.
 */
package weldadex.swiftninja.views.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import javax.inject.Inject;

import weldadex.swiftninja.NVDriverApplication;
import weldadex.swiftninja.R;
import weldadex.swiftninja.services.LogoutService;
import weldadex.swiftninja.services.managers.IServiceManager;
import weldadex.swiftninja.sharedpreferences.ISharedPreferencesRepository;
import weldadex.swiftninja.views.activities.HandoverScanActivity;
import weldadex.swiftninja.views.activities.HomeActivity;
import weldadex.swiftninja.views.activities.MessengerActivity;
import weldadex.swiftninja.views.activities.WaypointDetailsActivity;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {


    /**
     * View types returned by getItemViewType. RecyclerView keeps a separate recycled pool per
     * type, so a collapsed row holder is never reused for a visible row.
     */
    private static final int HEADER_TYPE = 0;
    private static final int ROW_TYPE = 1;
    private static final int ROW_HIDDEN_TYPE = 2;

    private List<Integer> mResourceIcons;
    private List<Integer> mResourceLabels;

    private String mDriverName;

    /**
     * Read once at construction, so a later change to the stored flag is not seen until a new
     * adapter is built.
     */
    private boolean isResupplyDriver;

    @Inject
    IServiceManager mServiceManager;
    @Inject
    ISharedPreferencesRepository mSharedPreferencesRepository;

    private Context context;

    public DrawerAdapter(List<Integer> resourceLabels, List<Integer> resourceIcons, Context ctx) {


        // Injection must run first, because the next lines read from the injected preferences
        // repository, which is still null before this call.
        NVDriverApplication.getObjectGraph().inject(this);
        isResupplyDriver = mSharedPreferencesRepository.isResupplyDriver();

        mResourceIcons = resourceIcons;
        mResourceLabels = resourceLabels;
        mDriverName = mSharedPreferencesRepository.getUserName();
        this.context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder = null;

        if (viewType == HEADER_TYPE) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false);
            // The header gets a null context because it is never passed to bindView, the only path
            // that uses a holder's context.
            viewHolder = new ViewHolder(headerView, viewType, null);

        } else if (viewType == ROW_TYPE || viewType == ROW_HIDDEN_TYPE) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
            // Collapsed rows still inflate the full row layout so they can be shrunk to zero size
            // when bound.
            viewHolder = new ViewHolder(rowView, viewType, context);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (viewHolder.viewType == ROW_TYPE) {
            // Subtract the header slot to get the list index; for example, adapter position 1
            // binds label and icon index 0.
            int realPosition = position - 1;
            viewHolder.bindView(realPosition);

        } else if (viewHolder.viewType == HEADER_TYPE) {
            if (mDriverName != null) {
                viewHolder.driverNameText.setText(mDriverName);
            }

            if ("my".equals("fef")) {
                viewHolder.circleImageView.setImageDrawable(viewHolder.resDrawableFefLogo);
            }

        } else if (viewHolder.viewType == ROW_HIDDEN_TYPE) {
            // A width and height of 0 hide the row while it stays counted. No click listener is
            // attached, since bindView is skipped for this type.
            ViewGroup.LayoutParams lp = viewHolder.listRow.getLayoutParams();
            lp.height = 0;
            lp.width = 0;
            viewHolder.listRow.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header: five labels give six positions, 0 to 5. The icon list
        // needs at least as many entries as the label list.
        return mResourceLabels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        } else {
            // Adapter position 4 is label index 3, the open-routes entry in onClickItem case 3.
            // Drivers without the resupply flag get it collapsed.
            if (position == 4 && !isResupplyDriver) {
                return ROW_HIDDEN_TYPE;
            } else {
                return ROW_TYPE;
            }
        }
    }

    /**
     * Inner (non-static) class, so it can read the adapter's label and icon lists and its service
     * manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindDrawable(R.drawable.ic_fef_logo)
        Drawable resDrawableFefLogo;

        /**
         * Every view binding is nullable because header and row holders bind against different
         * layouts, and each layout lacks the other's views.
         */
        @Nullable
        @Bind(R.id.circleView)
        CircleImageView circleImageView;

        @Nullable
        @Bind(R.id.drawer_row_id)
        FrameLayout listRow;

        @Nullable
        @Bind(R.id.drawer_row_text)
        TextView textView;

        @Nullable
        @Bind(R.id.driverName)
        TextView driverNameText;

        @Nullable
        @Bind(R.id.drawer_row_icon)
        ImageView imageView;

        protected int viewType;
        private Context context;

        public ViewHolder(View itemView, int viewType, Context ctx) {
            super(itemView);
            this.viewType = viewType;
            this.context = ctx;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Routes by label index, not adapter position: 0 shows current routes, 1 opens the
         * messenger, 2 opens handover scan, 3 shows open routes and 4 starts the logout service.
         * Any other index does nothing.
         */
        private void onClickItem(int position) {

            switch (position) {
                case 0:
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).getDrawerLayout().closeDrawers();
                        ((HomeActivity) context).showCurrentRoutesTab();

                    } else {
                        // Outside the home screen, CLEAR_TOP brings an existing HomeActivity
                        // forward by removing the activities above it, and the current one is then
                        // finished. The context must be an Activity for that cast.
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                        ((Activity) context).finish();
                    }
                    break;
                case 1:

                    Intent intent = new Intent(context, MessengerActivity.class);
                    context.startActivity(intent);
                    break;
                case 2:

                    context.startActivity(new Intent(context, HandoverScanActivity.class));
                    break;

                case 3:

                    if (context instanceof HomeActivity) {

                        ((HomeActivity) context).getDrawerLayout().closeDrawers();
                        ((HomeActivity) context).showOpenRoutesTab();

                    } else {
                        // Unlike case 0, the current activity stays on the stack, and HomeActivity
                        // is told through this extra to open the available routes tab.
                        Intent intent1 = new Intent(context, HomeActivity.class);
                        intent1.putExtra("showAvailableRoutesTab", true);
                        context.startActivity(intent1);
                    }

                    break;

                case 4:
                    mServiceManager.initiateService(LogoutService.class, null, "LOGOUT_SERVICE");
                    break;
            }
        }

        private void bindView(final int position) {

            // Both lookups use the same index, so the label and icon lists must line up entry for
            // entry.
            String rowText = context.getResources().getString(mResourceLabels.get(position));
            int imageRes = mResourceIcons.get(position);


            textView.setText(rowText);
            imageView.setImageResource(imageRes);
            listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On the waypoint details screen every drawer action needs confirmation first.
                    // The negative button has no listener and only dismisses the dialog.
                    if (context instanceof WaypointDetailsActivity) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.option_confirmation_message)
                                .setPositiveButton(R.string.positive_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onClickItem(position);
                                    }
                                })
                                .setNegativeButton(R.string.negative_text, null);

                        AlertDialog dialog = builder.create();
                        dialog.show();

                        //Normal scenario
                    } else {
                        onClickItem(position);
                    }
                }
            });
        }
    }
}
