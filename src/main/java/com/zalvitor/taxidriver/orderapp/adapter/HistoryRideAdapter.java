/*
 * Shows past rides in a RecyclerView list, one row per HistoryItem with its time, pickup address
 * and optional destination. setRides replaces the whole array and redraws every row. A row tap
 * passes the matching HistoryItem to ActivityMain.openHistoryDetails. Rows reuse the future-ride
 * layout with its delete icon hidden.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.gson.element.HistoryItem;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class HistoryRideAdapter extends RecyclerView.Adapter<HistoryRideAdapter.HistoryRideViewHolder> {

    /**
     * Null until setRides is first called. getItemCount then reports 0, so no row is bound.
     */
    private HistoryItem[] rides;
    private final ActivityMain mainActivity;

    public HistoryRideAdapter(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setRides(HistoryItem[] rides) {
        this.rides = rides;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rides == null ? 0 : rides.length;
    }

    @Override
    public void onBindViewHolder(HistoryRideViewHolder holder, int position) {
        final HistoryItem ride = rides[position];
        holder.timeView.setText(RequestFactory.formatDateTime(ride.time));
        // The first route point is shown as the source, so each ride's route needs at least one
        // point.
        holder.sourceView.setText(ride.route.getPoints()[0].getPlace().getAddress().getText());
        // The destination is optional. It is shown only when a second route point exists.
        if (ride.route.getPoints().length > 1) {
            holder.destView.setText(ride.route.getPoints()[1].getPlace().getAddress().getText());
        } else {
            holder.destView.setText("");
        }
    }

    @Override
    public HistoryRideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // view_future_ride is the same layout RideListAdapter uses for upcoming rides.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_future_ride, parent, false);
        return new HistoryRideViewHolder(view);
    }

    class HistoryRideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeView;
        private TextView sourceView;
        private TextView destView;

        @Override
        public void onClick(View view) {
            // The row index comes from getAdapterPosition(), and the ride opens through the activity
            // kept by the adapter.
            mainActivity.openHistoryDetails(rides[getAdapterPosition()]);
        }

        private HistoryRideViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.tvRideTime);
            sourceView = (TextView) view.findViewById(R.id.tvSource);
            destView = (TextView) view.findViewById(R.id.tvDest);

            // This list offers no delete, so the shared layout's delete icon is hidden.
            // RideListAdapter wires the same icon to a delete prompt.
            view.findViewById(R.id.ivDeleteRide).setVisibility(View.GONE);

            // The whole row is the click target, handled by onClick above.
            view.setOnClickListener(this);
        }

    }
}
