/*
 * Lists upcoming preordered rides and lets the user open or delete each one. setRides copies the
 * array into an ArrayList so a row can be removed in place once the server confirms a delete. A
 * tap on the row opens the preorder through ActivityMain. A tap on the delete icon asks for
 * confirmation through the activity's alert dialog and then calls deleteRide, whose response goes
 * through the owning FragmentFutureRides' error checks.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderInfo;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides.FragmentFutureRides;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RideListAdapter extends RecyclerView.Adapter<RideListAdapter.RideViewHolder> {

    /**
     * Null until setRides runs. It is a mutable copy so deleteRide can remove entries.
     */
    private ArrayList<PreorderInfo> rides;
    private final ActivityMain mainActivity;
    private final FragmentFutureRides fragment;

    public RideListAdapter(FragmentFutureRides fragment) {
        this.fragment = fragment;
        // Read once in the constructor, so the adapter must be built while the fragment is
        // attached to an ActivityMain.
        mainActivity = (ActivityMain) fragment.getActivity();
    }

    private void deleteRide(final int position) {
        // The adapter position is what is sent to ApiClient.deletePreorder, and the same position
        // is later removed from the local list.
        ApiClient.deletePreorder(position, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // checkResponseError returns true when the fragment is detached or the response is
                // invalid, and otherwise shows the response message.
                if (fragment.checkResponseError(response)) return;
                if (!response.getStatus().isSuccess()) return;
                // The row is removed locally only after a successful status, so a failed delete
                // leaves it in place.
                rides.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows that follow the removed one. For example, with 5 rides,
                // deleting position 1 leaves 4, and the range starts at 1 with a count of 4.
                notifyItemRangeChanged(position, rides.size());
            }
        }, fragment::handleError);
    }

    @Override
    public void onBindViewHolder(RideViewHolder holder, int position) {
        final PreorderInfo ride = rides.get(position);
        holder.timeView.setText(RequestFactory.formatDateTime(ride.details.getDateTime()));
        holder.sourceView.setText(ride.route.getPoints()[0].getPlace().getAddress().getText());
        if (ride.route.getPoints().length > 1) {
            // The destination is shown only for routes with two or more points.
            holder.destView.setText(ride.route.getPoints()[1].getPlace().getAddress().getText());
        } else {
            holder.destView.setText("");
        }
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_future_ride, parent, false);
        return new RideViewHolder(view);
    }

    public void setRides(PreorderInfo[] rides) {
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList to allow remove in
        // deleteRide.
        this.rides = new ArrayList<>(Arrays.asList(rides));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.rides == null ? 0 : this.rides.size();
    }

    class RideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeView;
        private TextView sourceView;
        private TextView destView;

        private void showDeleteConfirm(final int position) {
            // Only the yes button gets a listener. It runs deleteRide with the position captured
            // when the icon was tapped.
            mainActivity.showAlertDialogWithResIds(
                0,
                R.string.message_delete_order,
                R.string.label_no_leave_it,
                null,
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRide(position);
                    }
                }
            );
        }

        @Override
        public void onClick(View view) {
            // The delete icon and the row share this listener and are told apart by view id.
            if (view.getId() == R.id.ivDeleteRide) {
                showDeleteConfirm(getAdapterPosition());
            }
            else {
                mainActivity.openPreorderDetails(rides.get(getAdapterPosition()));
            }
        }

        private RideViewHolder(View view) {

            super(view);
            timeView = (TextView) view.findViewById(R.id.tvRideTime);
            sourceView = (TextView) view.findViewById(R.id.tvSource);
            destView = (TextView) view.findViewById(R.id.tvDest);

            // Registered separately so icon taps reach onClick with the icon's id rather than the
            // row's.
            view.findViewById(R.id.ivDeleteRide).setOnClickListener(this);
            view.setOnClickListener(this);
        }

    }
}
