/*
 * Binds one of two order lists, chosen once in the constructor, to item_scanned_parcel rows that
 * show the tracking id and recipient name. In scanned mode each row's remove control passes its
 * order to the listener; in to-scan mode that control is hidden. The adapter never changes the
 * list itself.
 */
package weldadex.swiftninja.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import weldadex.swiftninja.R;
import weldadex.swiftninja.models.Order;

/**
 * The scan screen's list: the scanned orders, each with a remove control, or the orders still to
 * scan. It reads the lists it is given, so their changes show on notifyDataSetChanged.
 */
public class ScannedParcelListAdapter extends RecyclerView.Adapter<ScannedParcelListAdapter.ViewHolder> {

    public interface RemoveClickListener {
        void onClickRemove(Order order);
    }

    private final List<Order> mOrders;
    private final boolean isShowToScanOrders;
    private final RemoveClickListener mListener;
    private final Context context;

    public ScannedParcelListAdapter(Context ctx, List<Order> scannedOrders, List<Order> scannedOrdersWithOrder,
                                    List<Order> toScanOrders, boolean isShowToScanOrders, String scanType,
                                    RemoveClickListener listener) {
        this.context = ctx;
        this.isShowToScanOrders = isShowToScanOrders;
        // For example, isShowToScanOrders true shows toScanOrders and hides every remove control,
        // while false shows scannedOrders.
        mOrders = isShowToScanOrders ? toScanOrders : scannedOrders;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scanned_parcel, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Order order = mOrders.get(position);
        holder.trackingIdText.setText(order.getTrackingId());
        holder.nameText.setText(order.getName());
        // Set on every bind, because a reused holder keeps the state of its last position.
        holder.removeText.setVisibility(isShowToScanOrders ? View.GONE : View.VISIBLE);
        // Each bind gets a new listener that captures this position's order, so a recycled row
        // never removes the order it showed before.
        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickRemove(order);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text_tracking_id)
        TextView trackingIdText;
        @Bind(R.id.text_recipient_name)
        TextView nameText;
        @Bind(R.id.text_remove)
        TextView removeText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the three TextViews inside this row's view.
            ButterKnife.bind(this, itemView);
        }
    }
}
