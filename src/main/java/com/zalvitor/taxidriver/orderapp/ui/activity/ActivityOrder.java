/*
 * Shows the pickup point on a map and, when a drop point is given, asks the server for a route
 * estimate and fills in the price range and the ride time. Both points arrive as serializable
 * intent extras, but they are read only once the map is ready. The estimate request is
 * asynchronous, and its listener writes straight into the text views of this layout.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.listener.MapReadyCallback;
import com.zalvitor.taxidriver.orderapp.enums.PointType;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.data.response.RouteEstimate;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Locale;

public class ActivityOrder extends BaseActivity implements MapReadyCallback {
    private MapWrapper map;
    private Address pickupPoint;
    private Address dropPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        MapWrapper.initMap(getSupportFragmentManager(), R.id.map, this);
    }

    /**
     * Turns off the location layer and the built-in map controls before storing the map, then
     * places a marker at the pickup coordinates. The "pp" extra is required here, while "dp" may
     * be absent.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(MapWrapper map) {
        map.setMyLocationEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        this.map = map;
        pickupPoint = (Address) getIntent().getExtras().getSerializable("pp");
        dropPoint = (Address) getIntent().getExtras().getSerializable("dp");

        MapWrapper.MarkerOptionsWrapper markerOptions = new MapWrapper.MarkerOptionsWrapper();
        markerOptions.setPosition(pickupPoint.getLocation().getCoordinates().toLatLng());
        markerOptions.setIcon(MapUtils.getMarkerIcon(R.drawable.ic_keyboard_arrow_right_red_24dp));
        markerOptions.setVisible(true);
        // Anchoring at 0.5, 0.5 puts the centre of the icon on the pickup coordinate.
        markerOptions.setAnchor(0.5f, 0.5f);
        this.map.addMarker(markerOptions);

        if (dropPoint != null) {
            // The request lists the pickup as the route start and the drop as the route end. The
            // second argument is passed as null.
            ApiClient.estimateRoute(new Address[]{
                    new Address(PointType.R_START, pickupPoint.getLocation()),
                    new Address(PointType.R_END, dropPoint.getLocation())
            }, null, new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {
                    // Stops if the activity is finishing or the response is invalid. Otherwise
                    // checkResponse has already shown any server message.
                    if (isResponseFailed(response)) return;
                    RouteEstimate routeEstimate = response.getItem(0, RouteEstimate.class);

                    TextView tvPrice = findViewById(R.id.tvPrice);

                    // the number of decimals of each price bound is given by the server
                    String format = String.format(Locale.getDefault(),
                            "%%.%df - %%.%df", routeEstimate.getPrices()[0].getDecimals(),
                            routeEstimate.getPrices()[1].getDecimals());
                    // Example: decimals 2 and 0 build the pattern "%.2f - %.0f", so amounts 12.5
                    // and 20 show as "12.50 - 20" in a locale that uses a dot.
                    tvPrice.setText(String.format(Locale.getDefault(),
                            format,
                            routeEstimate.getPrices()[0].getAmount(),
                            routeEstimate.getPrices()[1].getAmount()));

                    // Seconds are divided by 60 and the int cast truncates the result, so 570 s
                    // gives 9.5 and displays as "~9" followed by the short minute label.
                    TextView tvRideTime = findViewById(R.id.tvRideTime);
                    tvRideTime.setText(
                            String.format(Locale.getDefault(),
                                    "~%d %s",
                                    (int) (routeEstimate.getRoute().getDuration().getSeconds() / 60D),
                                    getString(R.string.label_minute_short)));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Replaces the default up handling: it performs no navigation and returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return false;
    }
}
