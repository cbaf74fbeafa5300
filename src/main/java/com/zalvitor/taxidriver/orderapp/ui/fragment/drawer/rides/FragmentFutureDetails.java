/*
 * Shows a scheduled ride that is passed as a serialized PreorderInfo under key_data. The time,
 * price, addresses and payment type fill the shared ride details layout, and the llRide and
 * llRecipe sections are hidden. A child map is then initialised. Once it is ready, it receives
 * route markers, a camera fit to the route and the drawn path.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.taxidriver.orderapp.listener.MapReadyCallback;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderInfo;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.view.fragment.base.BaseMapFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentFutureDetails extends BaseMapFragment implements MapReadyCallback {
    /**
     * Reads the ride from the arguments on every call, including from onMapReady. The arguments
     * must be non-null and hold a PreorderInfo under key_data.
     */
    private PreorderInfo getRide() {
        return (PreorderInfo) getArguments().getSerializable(getString(R.string.key_data));
    }

    // Public Methods of Android Fragment
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ride_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreorderInfo ride = getRide();
        ((TextView) view.findViewById(R.id.tvRideTime)).setText(RequestFactory.formatDateTime(ride.details.getTime()));
        ((TextView) view.findViewById(R.id.tvPrice)).setText(RequestFactory.formatRouteSummary(ride.price));
        ((TextView) view.findViewById(R.id.tvSource)).setText(ride.route.getPoints()[0].getPlace().getAddress().getTitle());
        // The first route point is required. The destination is filled only when a second point
        // exists, so a one-point route leaves tvDest as the layout defines it.
        if (ride.route.getPoints().length > 1) {
            ((TextView) view.findViewById(R.id.tvDest)).setText(ride.route.getPoints()[1].getPlace().getAddress().getTitle());
        }
        ((TextView) view.findViewById(R.id.tvPayment)).setText(RequestFactory.getPaymentTypeLabel(requireActivity(), ride.details.getPaymentType()));
        view.findViewById(R.id.llRide).setVisibility(View.GONE);
        view.findViewById(R.id.llRecipe).setVisibility(View.GONE);

        // The map loads asynchronously and calls onMapReady on this fragment when it is ready.
        MapWrapper.initMap(getChildFragmentManager(), R.id.mapDetail, this);
    }


    // Implemented Methods of MapReadyCallback interface
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onMapReady(MapWrapper map) {
        // Markers go on first, then the camera fits the route with 25 as zoomToRoute's last
        // argument, then the path line is drawn.
        MapUtils.addRouteMarkers(map, getRide().route.getPoints());
        zoomToRoute(map, getRide().route, 25);
        drawRoute(map, getRide().route.getPath());
    }
}
