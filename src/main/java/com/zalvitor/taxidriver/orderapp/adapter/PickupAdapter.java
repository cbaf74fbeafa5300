/*
 * Lists the pickup points attached to map markers. Each marker's tag holds an Address, and the row
 * shows the name of its pickup point. Only the row at selectedIndex, which starts at 0, shows the
 * pickup icon. The list is held as given.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.MarkerWrapper;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.List;

public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.PickupHolder> {
    private final List<MarkerWrapper> pickups;
    private int selectedIndex;

    class PickupHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View pickupIcon;

        PickupHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
            this.pickupIcon = view.findViewById(R.id.ivPickup);
        }
    }

    public PickupAdapter(List<MarkerWrapper> list) {
        this.pickups = list;
        this.selectedIndex = 0;
    }

    @Override
    public int getItemCount() {
        List<MarkerWrapper> list = this.pickups;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public MarkerWrapper getPickup(int i) {
        return this.pickups.get(i);
    }

    @Override
    public void onBindViewHolder(PickupHolder pickupHolder, int i) {
        TextView textView = pickupHolder.titleView;
        // The marker tag must be an Address, or this cast throws.
        Address address = (Address) this.pickups.get(i).getTag();
        textView.setText(address.getPlace().getPickupPoint().getName());
        // GONE rather than INVISIBLE, so unselected rows leave no space for the icon.
        pickupHolder.pickupIcon.setVisibility(this.selectedIndex == i ? View.VISIBLE : View.GONE);
    }

    @Override
    public PickupHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PickupHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_pickup_listitem, viewGroup, false));
    }

    public void setSelected(int i) {
        this.selectedIndex = i;
        // Every row is rebound, which clears the icon from the old selection and shows it on the
        // new one.
        notifyDataSetChanged();
    }
}
