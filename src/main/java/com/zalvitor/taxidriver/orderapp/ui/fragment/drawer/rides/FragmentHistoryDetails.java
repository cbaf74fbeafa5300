/*
 * Shows a finished ride that is passed as a serialized HistoryItem under key_data. The time,
 * price, addresses, car and driver data, distance and total fill the shared ride details layout,
 * and the photos are loaded through Glide. A complain button hands an issue label to the inherited
 * sendEmail. A child map is initialised last. Its ready callback styles the map, adds route
 * markers, fits the camera to the route and draws the path.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.orderapp.listener.MapReadyCallback;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryItem;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.view.fragment.base.BaseMapFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Locale;

public class FragmentHistoryDetails extends BaseMapFragment implements MapReadyCallback {
    /**
     * Requires non-null arguments holding a HistoryItem under key_data. It is re-read on each
     * call, including three times in onMapReady.
     */
    private HistoryItem getRide() {
        return (HistoryItem) getArguments().getSerializable(getString(R.string.key_data));
    }

    private void onComplainClicked(View view) {
        sendEmail(getString(R.string.label_issue));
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
        HistoryItem ride = getRide();
        ((TextView) view.findViewById(R.id.tvRideTime)).setText(RequestFactory.formatDateTime(ride.time));
        ((TextView) view.findViewById(R.id.tvPrice)).setText(RequestFactory.formatRouteSummary(ride.price));
        ((TextView) view.findViewById(R.id.tvSource)).setText(ride.route.getPoints()[0].getPlace().getAddress().getTitle());
        // The destination is shown only when the route has a second point.
        if (ride.route.getPoints().length > 1) {
            ((TextView) view.findViewById(R.id.tvDest)).setText(ride.route.getPoints()[1].getPlace().getAddress().getTitle());
        }

        // Glide is started from the image view itself, which ties the request to that view's host
        // lifecycle. fitCenter scales the car photo to fit inside the view.
        Glide.with(view.findViewById(R.id.ivCar)).load(ride.details.car.photo).fitCenter().into((ImageView) view.findViewById(R.id.ivCar));
        ((TextView) view.findViewById(R.id.tvCar)).setText(ride.details.car.model);
        ((TextView) view.findViewById(R.id.tvPlate)).setText(ride.details.car.plate);

        Glide.with(view.findViewById(R.id.ivDriver)).load(ride.details.driver.photo).into((ImageView) view.findViewById(R.id.ivDriver));
        ((TextView) view.findViewById(R.id.tvDriverName)).setText(ride.details.driver.name);
        ((TextView) view.findViewById(R.id.tvRating)).setText(String.format(Locale.getDefault(), "%.1f", ride.details.driver.rating));
        ((TextView) view.findViewById(R.id.tvDistance)).setText(ride.route.getDistance().getText());
        ((TextView) view.findViewById(R.id.tvTotal)).setText(RequestFactory.formatRouteSummary(ride.price));
        view.findViewById(R.id.rlCarInfo).setVisibility(View.GONE);
        view.findViewById(R.id.btnComplain).setOnClickListener(this::onComplainClicked);

        MapWrapper.initMap(getChildFragmentManager(), R.id.mapDetail, this);
    }


    // Implemented Methods of MapReadyCallback interface
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onMapReady(MapWrapper map) {
        // Unlike the future details screen, this map gets a style from loadMapStyle before the
        // markers are added.
        map.setMapStyle(MapWrapper.loadMapStyle(getActivity()));
        MapUtils.addRouteMarkers(map, getRide().route.getPoints());
        zoomToRoute(map, getRide().route, 25);
        drawRoute(map, getRide().route.getPath());
    }
}
