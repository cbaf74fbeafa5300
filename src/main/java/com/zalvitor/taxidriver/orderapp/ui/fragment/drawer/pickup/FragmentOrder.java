/*
 * Shows a ride confirmation screen with the pickup pin, an optional drop-off pin, the estimated
 * price and ride time, the car arrival time, and a confirm button that creates the order. Once the
 * map is ready, the fragment observes the order option of either OrderViewModel or
 * PreorderViewModel, chosen by isFromPickupMap(). Each new option runs applyOrderOption, which
 * rereads both points from that same view model, redraws markers, fits the camera, requests a
 * route estimate, and starts or stops car polling. sourcePoint and destinationPoint are the shared
 * state read by markers, camera, polling, marker clicks and order creation.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.listener.MarkerClickListener;
import com.zalvitor.taxidriver.orderapp.listener.InfoWindowCallback;
import com.zalvitor.taxidriver.orderapp.enums.PointType;
import com.zalvitor.taxidriver.orderapp.fragment.map.CarTrackingFragment;
import com.zalvitor.taxidriver.orderapp.data.response.CarStatus;
import com.zalvitor.taxidriver.orderapp.data.response.RouteEstimate;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.state.viewmodel.PreorderViewModel;
import com.zalvitor.taxidriver.orderapp.viewmodel.profile.ProfileViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.CameraPositionWrapper;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.CameraUpdateWrapper;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.CameraUpdateFactory;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.LatLngBoundsWrapper;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.IconFactory;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.MarkerOptionsWrapper;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper.MarkerWrapper;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import core.debug.log.AppLog;

/**
 * Acts as its own marker click listener and info window adapter; both are registered on the map in
 * onMapReady.
 */
public class FragmentOrder extends CarTrackingFragment implements MarkerClickListener, InfoWindowCallback {
    /**
     * Assigned only in applyOrderOption, so it stays null until the first order option arrives;
     * the polling task checks for that.
     */
    private Address sourcePoint;
    /**
     * Null means no drop-off is chosen yet; the destination marker, the two-point camera fit and
     * the route estimate are all skipped then.
     */
    private Address destinationPoint;

    private Button confirmButton;
    private TextView priceText;
    private TextView arriveText;
    private TextView rideTimeText;
    private TextView carTypeText;
    private TextView personText;

    /**
     * Renders the card marker layout off-screen into a bitmap; weight is the layout weight of the
     * padding view beside the pin, and updateMarker passes the same value as the horizontal anchor
     * so the icon's anchor lines up with the coordinate.
     */
    private Bitmap createMarkerBitmap(boolean isSource, Address point, float weight) {
        LinearLayout markerView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_card_marker, null, false);
        TextView addressView = markerView.findViewById(R.id.tvAddressWithArrow);
        ImageView avatarView = markerView.findViewById(R.id.ivAvatar);
        if (isSource) {
            // Without an avatar file the layout's own image for ivAvatar is left as it is;
            // destination cards hide the avatar entirely.
            if (App.getAvatarFile().exists()) {
                avatarView.setImageBitmap(App.getAvatarBitmap());
            }
        } else {
            avatarView.setVisibility(View.GONE);
        }
        View paddingView = markerView.findViewById(R.id.viewPercentPadding);
        LinearLayout.LayoutParams paddingParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
        paddingParams.weight = weight;
        paddingView.setLayoutParams(paddingParams);

        ImageView marker = markerView.findViewById(R.id.ivMarker);
        marker.setImageDrawable(ContextCompat.getDrawable(requireActivity(), isSource ? R.drawable.ic_marker_circle : R.drawable.ic_marker_rectangle));

        addressView.setText(ActivityMain.getRoutePointName(point));

        // The view is never attached to a window, so it must be measured (UNSPECIFIED lets it take
        // its natural size) and laid out by hand; otherwise it has zero size and the drawing cache
        // is empty.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.setDrawingCacheEnabled(true);
        markerView.buildDrawingCache();
        return markerView.getDrawingCache();
    }

    private void showArriveTime(CarStatus carStatus) {
        MapUtils.setEtaText(this.arriveText, carStatus);
    }

    private void openOrderOptions(ActivityMain mainActivity, View v) {
        mainActivity.navigateWithParent(R.id.nav_fragment_order_options, null, this.getParentMenu());
    }

    /**
     * The button is disabled so a second tap cannot send a duplicate order; both the success and
     * the error listener enable it again.
     */
    private void confirmOrder(ActivityMain mainActivity, View v) {
        confirmButton.setEnabled(false);
        stopPollingCar();

        // Builds one or two points: the pickup typed R_START and, if present, the drop-off typed
        // R_END.
        Address sourceOrder = new Address(PointType.R_START, sourcePoint.getPlace());
        List<Address> points = new ArrayList<>();
        points.add(sourceOrder);
        if (destinationPoint != null) {
            Address destOrder = new Address(PointType.R_END, destinationPoint.getPlace());
            points.add(destOrder);
        }

        // Reads the option from the same view model that applyOrderOption observes, so the order
        // uses the option currently on screen.
        EstimateParams params;
        if (isFromPickupMap()) {
            OrderViewModel viewModel = mainActivity.obtainViewModel(OrderViewModel.class);
            params = viewModel.getOrderOption().getValue();
        } else {
            PreorderViewModel viewModel = mainActivity.obtainViewModel(PreorderViewModel.class);
            params = viewModel.getOrderOption().getValue();
        }

        ApiClient.createOrder(points.toArray(new Address[0]), params, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // Re-enabled before the error check so the user can retry after a failed response
                // too.
                confirmButton.setEnabled(true);
                if (checkResponseError(response))
                    return;

                ActivityMain mainActivity = (ActivityMain) getActivity();
                if (isFromPickupMap()) {
                    // The server action decides the next screen: START_POLLING switches to
                    // tracking, SHOW_PREORDERS goes to pickup and opens rides, any other action
                    // only shows a toast and logs its type.
                    switch (response.getAction().getType()) {
                        case START_POLLING:
                            switchTracking(null, null);
                            break;
                        case SHOW_PREORDERS:
                            mainActivity.navController.navigate(R.id.action_to_pickup);
                            mainActivity.openRides();
                            break;
                        default:
                            getMainActivity().showToast("Unhandled ACTION: " + response.getAction().getName());
                            AppLog.info("action: " + response.getAction().getType());
                            break;
                    }
                } else {
                    // In the preorder flow every successful response leads to the rides screen.
                    mainActivity.navController.navigate(R.id.action_order_to_rides);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error can arrive after the fragment is detached; then its views and
                // handleError are not touched.
                if (isAdded()) {
                    confirmButton.setEnabled(true);
                    handleError(error);
                }
            }
        });
    }

    private void setConfirmEnabled(Boolean enabled) {
        MapUtils.setButtonEnabled(confirmButton, enabled);
    }

    /**
     * Computes where the card sits relative to its pin. Example: source longitude 10, destination
     * 12. The test sourceLon > destLon is false, so the source gets 0.10 and the destination 0.90.
     * If the source lies east, the weights swap. Equal longitudes count as not greater. With no
     * destination the source stays at 0.5.
     */
    private void updateMarker(boolean isSource) {
        if (!isSource && destinationPoint == null) {
            return; // can't draw
        }
        Address point = isSource ? sourcePoint : destinationPoint;

        GeoPoint sourceGeo = sourcePoint.getPlace().getGeometry().getLocation();
        // default for centered
        float weight = 0.5f;
        if (destinationPoint != null) {
            GeoPoint deliveryGeo = destinationPoint.getPlace().getGeometry().getLocation();

            // test destination left of source
            GeoPoint markerGeo = isSource ? sourceGeo : deliveryGeo;

            if (isSource ? !(sourceGeo.getLongitude() > deliveryGeo.getLongitude()) : (sourceGeo.getLongitude() > deliveryGeo.getLongitude())) {
                weight = 0.10f;
            } else {
                weight = 0.90f;
            }
            // From here sourceGeo holds the position of whichever marker is drawn; with no
            // destination only the source is drawn, so it is still correct.
            sourceGeo = markerGeo;
        }

        MarkerOptionsWrapper markerOptions = new MarkerOptionsWrapper();
        markerOptions.setIcon(IconFactory.fromBitmap(createMarkerBitmap(isSource, point, weight)));
        markerOptions.setVisible(true);
        // Anchor y = 1 puts the bottom edge of the icon on the coordinate.
        markerOptions.setAnchor(weight, 1);
        markerOptions.setPosition(sourceGeo);

        // onMarkerClick and getInfoWindow cast the marker tag to Address.
        addMarker(markerOptions, point);
    }

    /**
     * clear() also removes any route drawn earlier; the estimate callback in applyOrderOption
     * draws the new route after this runs.
     */
    private void refreshMap() {
        map.clear();

        updateMarker(true);
        updateMarker(false);

        fitMapCamera();
    }

    private void applyOrderOption(EstimateParams params) {
        AppLog.debug("setOrderOption");

        // No scheduled time means an immediate ride, so nearby cars are polled for an arrival
        // time. A scheduled ride stops polling and shows the future-order label instead.
        if (params.getScheduledTime() == null) {
            startPollingCar();
        } else {
            stopPollingCar();
        }

        carTypeText.setText(getVehicleIcon(params.getCarType()));
        personText.setText(getCarIconCode(params.getCarType()));

        if (params.getScheduledTime() == null) {
            confirmButton.setText(R.string.label_confirm);
        } else {
            arriveText.setText(R.string.label_future_order);

            // Long date with short time in the default locale, placed into the confirm button
            // label.
            DateFormat timeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
            String futureTime = timeFormat.format(params.getScheduledTime().getDate());

            confirmButton.setText(getString(R.string.label_confirm_future, futureTime));
        }

        ActivityMain mainActivity = (ActivityMain) getActivity();

        // Points are reread on every option change, so edits to the pickup or destination in the
        // view model show up here.
        if (isFromPickupMap()) {
            OrderViewModel viewModel = mainActivity.obtainViewModel(OrderViewModel.class);
            sourcePoint = viewModel.getPickupPoint().getValue();
            destinationPoint = viewModel.getDestination().getValue();
        } else {
            PreorderViewModel viewModel = mainActivity.obtainViewModel(PreorderViewModel.class);
            sourcePoint = viewModel.getPickupPoint().getValue();
            destinationPoint = viewModel.getDestination().getValue();
        }

        // Without a pickup nothing can be drawn or estimated; the texts set above stay and the map
        // keeps its old content.
        if (sourcePoint == null) {
            CrashReporter.getInstance().report("source is null");
            return;
        }
        refreshMap();
        // The route estimate needs both points, so the price area prompts for a drop-off and the
        // ride time shows a dash.
        if (destinationPoint == null) {
            priceText.setText(R.string.label_need_dropoff);
            rideTimeText.setText("-");
            return;
        }

        ArrayList<Address> pointList = new ArrayList<>(Arrays.asList(
                new Address(PointType.R_START, sourcePoint.getPlace()),
                new Address(PointType.R_END, destinationPoint.getPlace())
        ));

        ApiClient.estimateRoute(pointList.toArray(new Address[0]), params, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponseError(response)) {
                    return;
                }
                RouteEstimate routeEstimate = response.getItem(0, RouteEstimate.class);
                priceText.setText(RequestFactory.formatRouteSummary(routeEstimate.getPrices()));
                // Seconds are divided by 60.0 and truncated by the int cast, so 359 s gives 5.98
                // and is shown as "~5" minutes.
                rideTimeText.setText(String.format(Locale.getDefault(), "~%d %s", (int) (routeEstimate.getRoute().getDuration().getSeconds() / 60.0), getString(R.string.label_minute_short)));

                // Drawn after refreshMap cleared the map; the next option change clears it again
                // before the next estimate.
                drawRoute(map, routeEstimate.getRoute().getPoints());
            }
        }, this::handleError);
    }

    /**
     * With one point the camera centers on it at zoom 12. With two it fits both into the area
     * above the confirm panel: width is the view width, height is the panel's top offset. Padding
     * is a fifth of the wider marker bitmap, so widths 300 and 280 give 300 / 5 = 60 px. The
     * bitmaps are rendered only to measure them.
     */
    private void fitMapCamera() {
        CameraUpdateWrapper cu;
        if (destinationPoint == null) {
            GeoPoint pos = sourcePoint.getPlace().getGeometry().getLocation();
            cu = CameraUpdateFactory.newCameraPositionUpdate(CameraPositionWrapper.newCameraPosition(pos, 12));
        } else {
            // Needs the view to be measured already, or the width is 0.
            int mapWidth = requireView().getMeasuredWidth();
            View confirmView = requireView().findViewById(R.id.llConfirm);
            int paddingBottom = confirmView.getTop();

            Bitmap markerIcon = createMarkerBitmap(true, sourcePoint, 0.0f);
            Bitmap markerIcon2 = createMarkerBitmap(false, destinationPoint, 0.0f);

            float iconSize = Math.max(markerIcon.getWidth(), markerIcon2.getWidth());

            int padding = Math.round(iconSize) / 5;

            LatLngBoundsWrapper.LatLngBoundsBuilder builder = new LatLngBoundsWrapper.LatLngBoundsBuilder();
            builder.include(sourcePoint.getPlace().getGeometry().getLocation());
            builder.include(destinationPoint.getPlace().getGeometry().getLocation());
            cu = CameraUpdateFactory.newLatLngBoundsWithPadding(builder.build(), mapWidth, paddingBottom, padding);
        }
        map.moveCamera(cu);
    }

    /**
     * On a restored instance, the pickup point is observed only to log its value; it does not
     * change any state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityMain mainActivity = (ActivityMain) requireActivity();

        if (savedInstanceState != null) {
            mainActivity.obtainViewModel(OrderViewModel.class).getPickupPoint().observe(this, new Observer<Address>() {
                @Override
                public void onChanged(Address address) {
                    AppLog.info("onViewCreated: savedInstanceState point=" + address);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored state is reported because this screen builds its state from the view models,
        // not from the bundle.
        if (savedInstanceState != null) {
            CrashReporter.getInstance().report("order savedInstanceState is not null");
        }

        confirmButton = view.findViewById(R.id.btnConfirm);
        priceText = view.findViewById(R.id.tvPrice);
        arriveText = view.findViewById(R.id.tvArrive);
        rideTimeText = view.findViewById(R.id.tvRideTime);
        carTypeText = view.findViewById(R.id.tvCarType);
        personText = view.findViewById(R.id.tvPerson);

        ActivityMain mainActivity = (ActivityMain) requireActivity();

        // Both listeners capture the activity obtained once here.
        view.findViewById(R.id.llOrderOption).setOnClickListener(v -> openOrderOptions(mainActivity, v));
        confirmButton.setOnClickListener(v -> confirmOrder(mainActivity, v));
    }

    /**
     * Observers are registered here rather than in onViewCreated because applyOrderOption draws on
     * the map. LiveData delivers the current value when an observer starts, so an option already
     * present is applied right away. The observers end with the view lifecycle.
     */
    @Override
    public void onMapReady(MapWrapper mapWrapper) {
        super.onMapReady(mapWrapper);

        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);

        ActivityMain mainActivity = (ActivityMain) requireActivity();

        // The profile form's enabled flag controls the confirm button.
        mainActivity.obtainViewModel(ProfileViewModel.class).getFormEnabled().observe(getViewLifecycleOwner(), enabled -> setConfirmEnabled(enabled));

        if (isFromPickupMap()) {
            mainActivity.obtainViewModel(OrderViewModel.class).getOrderOption().observe(getViewLifecycleOwner(), order -> applyOrderOption(order));
        } else {
            mainActivity.obtainViewModel(PreorderViewModel.class).getOrderOption().observe(getViewLifecycleOwner(), order -> applyOrderOption(order));
        }
    }

    /**
     * The first argument is true when the tapped marker is not the pickup point. The point's place
     * reference id is passed along, and returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(MarkerWrapper marker) {
        Address point = (Address) marker.getTag();
        ((ActivityMain) getActivity()).navigateToPoint(!point.equals(sourcePoint), this.getParentMenu(), point.getPlace().getReference().getId());
        return true;
    }

    /**
     * A fresh pin card is inflated on every call, with the avatar hidden, showing the name of the
     * point tagged on the marker.
     */
    @Override
    public View getInfoWindow(MarkerWrapper marker) {
        View infoView = getLayoutInflater().inflate(R.layout.view_card_pin, null);
        infoView.findViewById(R.id.ivAvatar).setVisibility(View.GONE);

        TextView addressView = infoView.findViewById(R.id.tvAddressWithArrow);
        Address point = (Address) marker.getTag();
        addressView.setText(ActivityMain.getRoutePointName(point));

        return infoView;
    }

    /**
     * If the info window is open, hiding and reshowing it makes it draw again; returning null
     * leaves the contents to getInfoWindow.
     */
    @Override
    public View getInfoContents(MarkerWrapper marker) {
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCarStatusReceived(CarStatus carStatus) {
        arriveText.post(() -> showArriveTime(carStatus));
    }

    /**
     * run() executes on the timer's thread. After checking that the fragment is still attached, it
     * hands the request to the main looper, so sourcePoint is read and the network call is started
     * on the main thread.
     */
    @Override
    protected TimerTask createPollingTask() {
        return new TimerTask() {
            private void requestCarStatus() {
                // Polling can start before applyOrderOption has set a pickup; such ticks are
                // skipped.
                if (sourcePoint == null) {
                    AppLog.info("source is null");
                    return;
                }

                ApiClient.requestNearbyCars(sourcePoint.getPlace().getGeometry().getLocation(), new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        handlePollingResponse(response);
                    }
                }, FragmentOrder.this::handleError);
            }

            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(this::requestCarStatus);
            }
        };
    }
}
