package weldadex.swiftninja.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import weldadex.swiftninja.models.Order;

// TODO skeleton
public class ScannedParcelListAdapter extends RecyclerView.Adapter<ScannedParcelListAdapter.ViewHolder> {
    public interface RemoveClickListener { void onClickRemove(Order order); }
    public ScannedParcelListAdapter(Context context, List<Order> scannedOrders, List<Order> scannedOrdersWithOrder, List<Order> toScanOrders, boolean isShowToScanOrders, String scanType, RemoveClickListener listener) { }
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
    public void onBindViewHolder(ViewHolder holder, int position) { }
    public int getItemCount() { return 0; }
    public static class ViewHolder extends RecyclerView.ViewHolder { public ViewHolder(View v) { super(v); } }
}
