/*
 * Lists scheduled rides in a RecyclerView, with an empty-state layout when there are none and a
 * button that opens the preorder flow. The array must be handed in through setRides before the
 * view is created, because onViewCreated reads it only once.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.gson.element.PreorderInfo;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.adapter.RideListAdapter;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentFutureRides extends BaseFragment {
    private PreorderInfo rides[];

    /**
     * Assumes the host activity is ActivityMain; any other host makes the cast throw.
     */
    private void onBookClicked(View view) {
        ((ActivityMain) requireActivity()).openPreorder();
    }


    // Public Methods of Android Fragment
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rides_future, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        RideListAdapter adapter = new RideListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setRides(rides);
        // The empty state is decided from the adapter's count right after the rides are set. It is
        // not re-evaluated later.
        view.findViewById(R.id.layoutEmpty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tvBook).setOnClickListener(this::onBookClicked);
    }

    // Public Methods
    //-----------------------------------------------------------------------------------------------------------------------------

    public void setRides(PreorderInfo[] rides) {
        // Only stores the array. It reaches the list the next time onViewCreated runs.
        this.rides = rides;
    }

}
