/*
 * Shows the service areas as flag markers on a map. When the map is ready, the top is padded by
 * the app bar height, the camera is centred on a fixed point at zoom 6.5, and the service areas
 * are requested from the server. After a response passes checkResponseError, the markers are added
 * through a post to the fragment's view, replacing anything already on the map.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.data.response.ServiceAreaResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.ServiceAreaItem;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.fragment.map.MapBaseFragment;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentServiceArea extends MapBaseFragment {

    @Override
    public void onMapReady(final MapWrapper map) {
        super.onMapReady(map);
        // Padding the top by the app bar height moves the map's usable area and camera centre
        // below the bar.
        map.setPadding(0, getResources()
                .getDimensionPixelSize(R.dimen.material_layout_app_bar_height), 0, 0);
        GeoPoint origin = new GeoPoint(47.498008728027344, 19.05451011657715);
        map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLng(origin));
        map.moveCamera(MapWrapper.CameraUpdateFactory.zoomTo(6.5f));
        ApiClient.getServiceAreas(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse stateResponse) {
                if (checkResponseError(stateResponse)) {
                    return;
                }
                final ServiceAreaResponse data = stateResponse.getItem(0, ServiceAreaResponse.class);
                // View.post queues the marker work on the UI thread, where map changes are made.
                getView().post(() -> addFlagMarkers(data));

            }

            private void addFlagMarkers(ServiceAreaResponse data) {
                // The map is cleared first, so a repeated response does not stack duplicate
                // markers.
                map.clear();
                MapWrapper.BitmapDescriptorWrapper descriptor = MapUtils.getMarkerIcon(R.drawable.ic_flag);
                MapWrapper.MarkerOptionsWrapper options;
                for (ServiceAreaItem item : data.areas) {
                    options = new MapWrapper.MarkerOptionsWrapper();
                    options.setIcon(descriptor);
                    // An anchor of (0.5, 1) puts the bottom centre of the flag icon on the area's
                    // location.
                    options.setAnchor(0.5f, 1f);
                    options.setPosition(item.location.toGeoPoint());
                    map.addMarker(options);
                }
            }
        }, this::handleError);
    }

}
