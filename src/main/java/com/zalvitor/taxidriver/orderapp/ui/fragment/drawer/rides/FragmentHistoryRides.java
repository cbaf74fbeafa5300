/*
 * Renders past rides through a HistoryRideAdapter on the same layout the future list uses, with
 * its empty-state view always hidden. The adapter is kept in a field because the load callback
 * fills it after the response arrives. loadHistory therefore runs only after onViewCreated has
 * created the adapter.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.response.RidesResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryItem;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.adapter.HistoryRideAdapter;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

/**
 * List of past rides. Rides can be handed in through setRides before the view exists, or loaded
 * here when getArguments() is non-null.
 */
public class FragmentHistoryRides extends BaseFragment {
    private HistoryRideAdapter adapter;
    private HistoryItem[] rides;

    /**
     * On success the rides are stored and pushed to the adapter. An error response returns early
     * and failures go to handleError, so either way the list stays as it was.
     */
    private void loadHistory() {
        ApiClient.loadRides(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponseError(response)) {
                    return;
                }
                // Expects the first item to parse as a RidesResponse with data present; only its
                // history array is used here.
                RidesResponse ridesResponse = response.getItem(0, RidesResponse.class);
                setRides(ridesResponse.data.history);
                adapter.setRides(rides);
            }
        }, this::handleError);
    }

    // Public Methods of Android Fragment
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides_future, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Insets and the spacer apply only under the same non-null getArguments() condition that starts a
        // fresh load.
        if (getArguments() != null) {
            ActivityMain.applyWindowInsets(view, false);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The host must be ActivityMain for this cast.
        adapter = new HistoryRideAdapter((ActivityMain) getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Shows any rides stored earlier through setRides. When the fragment loads its own data,
        // these are replaced once the response arrives.
        adapter.setRides(rides);
        // Hidden regardless of count, unlike the future list, so an empty history shows a blank
        // list.
        view.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
        if (getArguments() != null) {
            view.findViewById(R.id.space).setVisibility(View.VISIBLE);
            loadHistory();
        }
    }

    // Public Methods
    //-----------------------------------------------------------------------------------------------------------------------------

    public void setRides(HistoryItem[] rides) {
        // Stores only. The adapter receives the array in onViewCreated or in the load callback.
        this.rides = rides;
    }

}
