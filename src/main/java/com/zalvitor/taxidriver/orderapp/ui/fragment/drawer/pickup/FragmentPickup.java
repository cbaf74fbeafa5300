/*
 * Runs the pickup step of ordering a taxi: a map with nearby cars, a center pin, and a list of
 * suggested pickup addresses near the camera target. saveLastPosition requests pickup points for
 * the last camera position, and setPickupPoints stores them in the shared OrderViewModel as the
 * pickup point and a list of markers. LiveData observers then rebuild the list, move the camera,
 * and update the pin, the address text and the next button. When the fragment moves the camera
 * itself, it first sets nextButton's tag to TRUE so the following saveLastPosition skips the
 * request. A map gesture replaces the pickup point with an empty R_START waypoint, which clears
 * the list and shrinks the center pin until new points arrive.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.enums.PaymentType;
import com.zalvitor.taxidriver.orderapp.enums.PointType;
import com.zalvitor.taxidriver.orderapp.data.response.CarStatus;
import com.zalvitor.taxidriver.orderapp.data.response.AddressListResponse;
import com.zalvitor.taxidriver.orderapp.listener.MarkerClickListener;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.viewmodel.profile.ProfileViewModel;
import com.zalvitor.taxidriver.orderapp.adapter.PickupAdapter;
import com.zalvitor.taxidriver.orderapp.fragment.map.CarTrackingFragment;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.CarMarkers;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.map.PinAnimation;
import com.zalvitor.taxidriver.orderapp.map.RecyclerItemClickListener;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.Route;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.model.db.SavedCard;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;
import com.skyfishjy.library.RippleBackground;
import core.debug.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentPickup extends CarTrackingFragment implements MarkerClickListener {
    /**
     * Type of the empty waypoint that onMapMove stores when the user drags the map.
     */
    private static final PointType defaultPointType = PointType.R_START;

    private View orderPinLayout;
    private TextView nextButton;
    private RecyclerView pickupList;
    private TextView addressText;
    /**
     * Besides showing the address, this view's tag marks that the one-time zoom onto the cars has
     * been done; onViewCreated copies the mark onto a recreated view.
     */
    private TextView fakeAddressText;
    private RippleBackground rippleBackground;
    private View centerPointView;
    /**
     * Points at the PinAnimation while it runs and is null otherwise; scheduleAddressAnimation
     * uses it to delay the next animation until this one is over.
     */
    private PinAnimation currentAddressAnimation;
    private TextView arriveText;
    private TextView paymentText;
    private TextView carTypeText;
    private TextView personText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pickup, container, false);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCarStatusReceived(CarStatus status) {
        // Cars are drawn on every status; the ETA text is updated only when the order has no
        // scheduled time, because applyOrderOptions shows a future-order label in that case.
        drawCars(status.getCars());
        if (getOrderViewModel().getOrderOption().getValue().getScheduledTime() == null)
            MapUtils.setEtaText(arriveText, status);
        if (fakeAddressText.getTag() == null && status.shouldZoom()) {
            // Frames the cars around the current camera target instead of fitting their bounds
            // directly. The larger north or south distance and the larger east or west distance
            // from the center are mirrored on both sides, so the center stays in the middle.
            // Example: center latitude 10.00 and car bounds from 9.99 to 10.02 give latDiff 0.02
            // and a box from 9.98 to 10.02.
            MapWrapper.LatLngBoundsWrapper boundsWrapper = CarMarkers.buildBounds(status.getCars()).build();
            // Set before the camera move so that saveLastPosition treats the move as the app's own
            // and does not fetch new pickup points.
            nextButton.setTag(Boolean.TRUE);
            GeoPoint centerPoint = map.getCameraTarget();
            double latDiff, lonDiff;
            latDiff = Math.max(Math.abs(boundsWrapper.getNortheast().latitude - centerPoint.getLatitude()),
                    Math.abs(boundsWrapper.getSouthwest().latitude - centerPoint.getLatitude()));
            lonDiff = Math.max(Math.abs(boundsWrapper.getNortheast().longitude - centerPoint.getLongitude()),
                    Math.abs(boundsWrapper.getSouthwest().longitude - centerPoint.getLongitude()));
            MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder builder = new MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder();
            builder.include(centerPoint);
            builder.include(new GeoPoint(centerPoint.getLatitude() + latDiff, centerPoint.getLongitude() + lonDiff));
            builder.include(new GeoPoint(centerPoint.getLatitude() - latDiff, centerPoint.getLongitude() - lonDiff));
            AppLog.debug("movecam");
            map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
            // Makes the zoom happen only once, since the check above requires a null tag.
            fakeAddressText.setTag("zoomed");
        }
    }

    @Override
    public void onViewCreated(View root, Bundle state) {
        super.onViewCreated(root, state);

        // requireNonNull throws if no order options exist yet; a clone of the current options is
        // handed to setParams.
        EstimateParams params = Objects.requireNonNull(getOrderViewModel().getOrderOption().getValue()).clone();
        getOrderViewModel().setParams(params);

        // Read before fakeAddressText is reassigned below, so the zoom mark of this fragment's
        // previous view survives view recreation.
        boolean zoomFakeAddress = fakeAddressText != null && fakeAddressText.getTag() != null;
        nextButton = root.findViewById(R.id.btnNext);
        addressText = root.findViewById(R.id.cvPinWindow).findViewById(R.id.tvAddressWithArrow);
        fakeAddressText = root.findViewById(R.id.tvFakeAddressWithArrow);
        centerPointView = root.findViewById(R.id.centerPoint);
        rippleBackground = root.findViewById(R.id.ripple);
        pickupList = root.findViewById(R.id.rvPickup);

        if (zoomFakeAddress)
            fakeAddressText.setTag("zoomed");
        pickupList.setLayoutManager(new LinearLayoutManager(getActivity()));
        pickupList.setHasFixedSize(true);

        // Tapping a row highlights it and makes the row's Address the pickup point, which triggers
        // both pickup-point observers below.
        pickupList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), pickupList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PickupAdapter adapter = (PickupAdapter) pickupList.getAdapter();
                selectPickupItem(position);
                getOrderViewModel().setPickupPoint((Address) adapter.getPickup(position).getTag());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // The list is rebuilt from scratch each time the marker list changes.
        getOrderViewModel().getPickupMarkers().observe(getViewLifecycleOwner(), new Observer<ArrayList<MapWrapper.MarkerWrapper>>() {
            @Override
            public void onChanged(ArrayList<MapWrapper.MarkerWrapper> markers) {
                showPickupPoints(markers);
            }
        });

        // This first pickup-point observer only moves the camera. Valid and restricted points are
        // centered, and the TRUE tag keeps the move from starting a new pickup-point request.
        getOrderViewModel().getPickupPoint().observe(getViewLifecycleOwner(), new Observer<Address>() {
            @Override
            public void onChanged(Address p) {
                if (p == null) {
                    AppLog.info("move skip due to null waypoint");
                    return;
                }
                AppLog.info("point change: " + p);
                switch (p.getType()) {
                    case P_VALID:
                    case P_RESTRICTED:
                        // The map is not available before onMapReady, so a point that arrives
                        // earlier is not centered.
                        if (map == null) {
                            AppLog.warn("move skip due to uninitialized map");
                            return;
                        }
                        nextButton.setTag(Boolean.TRUE);
                        moveCamera(p.getRoute().getLocation().getPosition());
                        break;
                    default:
                        AppLog.info("move skip due to waypoint type: " + p.getTypeName());
                }
            }
        });
        final View tutorialOverlay = root.findViewById(R.id.tutorialOverlay);
        // On first launch, cards are migrated and the tutorial is shown; its button moves from
        // step 1 to step 2 and then hides the overlay.
        if (AppSettings.isFirstLaunch()) {
            AppDatabase database = AppDatabase.getInstance(getActivity());
            // copy the saved cards into the card table while it is still empty
            if (database.cardDao().count() == 0) {
                for (SavedCard card : database.savedCardDao().getAll()) {
                    // The payment type name depends only on isTaxiCard.
                    database.cardDao().insert(new CardEntity(card.getId(), card.getNumber(), card.getHolder(), card.isTaxiCard() ? PaymentType.TAXICARD.name() : PaymentType.BANKCARD.name(), null));
                }
            }
            tutorialOverlay.setVisibility(View.VISIBLE);
            root.findViewById(R.id.btnGotIt).setOnClickListener((vw) -> {
                View tutorialStep2 = root.findViewById(R.id.rlTutorialStep2);
                if (tutorialStep2.getVisibility() == View.GONE) {
                    root.findViewById(R.id.rlTutorialStep1).setVisibility(View.GONE);
                    tutorialStep2.setVisibility(View.VISIBLE);
                } else {
                    tutorialOverlay.setVisibility(View.GONE);
                }
            });

        }
        arriveText = root.findViewById(R.id.tvArrive);
        paymentText = root.findViewById(R.id.tvPayment);
        carTypeText = root.findViewById(R.id.tvCarType);
        personText = root.findViewById(R.id.tvPerson);

        final ActivityMain activity = (ActivityMain) getActivity();
        nextButton.setOnClickListener(v -> activity.openPickupMap());
        orderPinLayout = root.findViewById(R.id.layoutOrderPin);
        orderPinLayout.setOnClickListener(this::onOrderPinClick);
        // This second pickup-point observer drives the pin UI by point type. R_END hides the pin
        // and calls selectPickupItem(-1). Valid and restricted points write the route point name
        // into both address views and expand the address. R_START clears the list, collapses the
        // address and shrinks the center pin. The next button is re-evaluated for every value,
        // null included.
        getOrderViewModel().getPickupPoint().observe(getViewLifecycleOwner(), new Observer<Address>() {
            @Override
            public void onChanged(Address point) {
                AppLog.debug("waypoint change: " + point + " " + activity.getAppViewModel().getFormEnabled().getValue());
                Boolean accessGranted = activity.getAppViewModel().getFormEnabled().getValue();
                if (point == null) {
                    AppLog.warn("waypoint change: skip (point is null)");
                } else {
                    String routePoint;
                    switch (point.getType()) {
                        case R_END:
                            setRouteCleared(false);
                            selectPickupItem(-1);
                            setOrderPinHidden(true);
                            break;
                        case P_VALID:
                        case P_RESTRICTED:
                            routePoint = ActivityMain.getRoutePointName(point);
                            fakeAddressText.setText(routePoint);
                            setOrderPinHidden(false);
                            scheduleAddressAnimation(false);
                            addressText.setText(routePoint);
                            break;
                        case R_START:
                            showPickupPoints(null);
                            scheduleAddressAnimation(true);
                            setOrderPinHidden(false);
                            animateCenterPin(true);
                            break;
                    }
                }
                updateNextButton(accessGranted, point);
            }
        });
        // Clicks on the order options are ignored while the tutorial overlay is visible.
        root.findViewById(R.id.llOrderOption).setOnClickListener(v -> {
            if (tutorialOverlay.getVisibility() != View.GONE)
                return;
            activity.navigateWithParent(
                    R.id.nav_fragment_order_options,
                    null,
                    R.id.nav_fragment_pickup_map
            );
        });
        getOrderViewModel().getOrderOption().observe(getViewLifecycleOwner(), options -> applyOrderOptions(options));
        final ImageView avatarView = root.findViewById(R.id.ivAvatar);
        activity.obtainViewModel(ProfileViewModel.class).getAvatar().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                com.bumptech.glide.Glide.with(avatarView).load(bitmap).circleCrop().into(avatarView);
            }
        });
        // The profile's form-enabled flag enables the pin, resumes car polling and re-checks the
        // next button.
        activity.obtainViewModel(ProfileViewModel.class).getFormEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                updateOrderPinState(enabled);
            }
        });
    }

    /**
     * The start is posted with a delay equal to the running animation's duration hint, or 0 when
     * none runs, so a new address animation follows the current one; startAddressAnimation still
     * cancels one that is left over.
     */
    private void scheduleAddressAnimation(boolean animateTo0) {
        View realAddress = requireView().findViewById(R.id.tvAddressWithArrow);
        final View fakeAddress = requireView().findViewById(R.id.tvFakeAddressWithArrow);
        final long duration = currentAddressAnimation == null ? 0 : currentAddressAnimation.computeDurationHint();
        realAddress.postDelayed(() -> startAddressAnimation(realAddress, animateTo0, fakeAddress), duration);
    }

    /**
     * The visibility change is run through runOnUiThread, so callers on any thread can use it.
     */
    private void setOrderPinHidden(boolean hidden) {
        final int visibility = hidden ? View.GONE : View.VISIBLE;
        requireActivity().runOnUiThread(() -> setOrderPinVisibility(visibility));
    }

    private void setOrderPinVisibility(int visibility) {
        orderPinLayout.setVisibility(visibility);
    }

    /**
     * The button is enabled only when access is granted and the waypoint is P_VALID or
     * P_RESTRICTED; a null or R_START waypoint disables it.
     */
    private void updateNextButton(Boolean accessGranted, Address waypoint) {
        MapUtils.setButtonEnabled(nextButton, accessGranted && waypoint != null &&
                (waypoint.getType() == PointType.P_VALID || waypoint.getType() == PointType.P_RESTRICTED));
    }

    private OrderViewModel getOrderViewModel() {
        return ((ActivityMain) requireActivity()).obtainViewModel(OrderViewModel.class);
    }

    /**
     * Car polling resumes only once a camera position has been saved and the form is enabled.
     */
    private void updateOrderPinState(Boolean enabled) {
        if (lastPosition != null && enabled) {
            startPollingCar();
        }
        orderPinLayout.setEnabled(enabled);
        updateNextButton(enabled, getOrderViewModel().getPickupPoint().getValue());
    }

    private void onOrderPinClick(View view) {
        openPickupMap();
    }

    /**
     * The current address text is passed to the pickup map screen.
     */
    private void openPickupMap() {
        ((ActivityMain) requireActivity()).navigateToPoint(false, R.id.nav_fragment_pickup_map, addressText.getText().toString());
    }

    private void selectPickupItem(int position) {
        ((PickupAdapter) pickupList.getAdapter()).setSelected(position);
    }

    /**
     * Animates forward toward 0 when collapsing, or toward the measured width of backward
     * otherwise, over 300 ms. The listener keeps currentAddressAnimation set only between the
     * start and the end of this animation.
     */
    private void startAddressAnimation(View forward, boolean animateTo0, View backward) {
        if (currentAddressAnimation != null) {
            currentAddressAnimation.cancel();
        }
        final PinAnimation pinAnimation = new PinAnimation(forward, animateTo0 ? 0 : backward.getMeasuredWidth());
        pinAnimation.setDuration(300);
        pinAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentAddressAnimation = pinAnimation;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentAddressAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        forward.startAnimation(pinAnimation);
    }

    @Override
    public void onMapReady(MapWrapper mapWrapper) {
        super.onMapReady(mapWrapper);
        if (getOrderViewModel().getPickupPoint().getValue() == null) {
            if (getMainActivity().checkGpsEnabled()) {
                startLocationUpdates();
            } else {
                AppLog.info("skip getting last known location due to disabled GPS");
                if (App.getInstance().getLastLocation() != null) {
                    moveCamera((App.getInstance().getLastLocation().getPosition()));
                }
            }
        } else {
            rippleBackground.startRippleAnimation();
        }
        // The fragment handles marker clicks itself.
        map.setOnMarkerClickListener(this);
    }

    @Override
    public void saveLastPosition() {
        super.saveLastPosition();
        // the camera was moved by the app itself, so the pickup points stay as they are
        if (Boolean.TRUE.equals(nextButton.getTag())) {
            nextButton.setTag(Boolean.FALSE);
            return;
        }

        ApiClient.requestPickupPoints(lastPosition, new com.android.volley.Response.Listener<ApiResponse>() {
            // Captures the requested position, so a reply is dropped if the camera has moved since
            // the request and cannot replace points for the newer position.
            GeoPoint position = lastPosition;

            private void applyPickupPoints(AddressListResponse response) {
                setPickupPoints(response);
            }

            @Override
            public void onResponse(ApiResponse loadAddressResponse) {
                if (FragmentPickup.this.checkResponseError(loadAddressResponse))
                    return;
                try {
                    if (!position.equals(map.getCameraTarget())) {
                        AppLog.debug("Skip setPickupPoints");
                        return;
                    }
                    final AddressListResponse response = loadAddressResponse.getItem(0, AddressListResponse.class);
                    // The response is applied on the UI thread; any failure while reading it is
                    // logged, not thrown.
                    requireActivity().runOnUiThread(() -> applyPickupPoints(response));
                } catch (Exception e) {
                    AppLog.error(e, "setAddress");
                }
            }

        }, this::handleError);
    }

    /**
     * Disappearing scales the pin from 1 to 0 around its center and stops the ripple at once.
     * Appearing scales it from 0 to 1 and restarts the ripple at the end, but only if the fragment
     * is still added. fillAfter keeps the final scale after the 400 ms run.
     */
    private void animateCenterPin(boolean disappear) {
        final ScaleAnimation scaleAnimation;
        if (disappear) {
            scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rippleBackground.stopRippleAnimation();
        } else {
            scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAdded()) {
                        rippleBackground.startRippleAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        scaleAnimation.setDuration(400);
        scaleAnimation.setFillAfter(true);
        centerPointView.startAnimation(scaleAnimation);
    }

    /**
     * Lists of up to three rows wrap their content.
     */
    private void showPickupPoints(List<MapWrapper.MarkerWrapper> markers) {
        final PickupAdapter adapter = new PickupAdapter(markers);
        if (adapter.getItemCount() <= 3) {
            pickupList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // When getItemCount() is above 3, the height is capped at three padded rows. For example, a 60 px
            // row gives 180 px. Otherwise the list wraps its content.
            int desiredHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height_with_padding) * 3;
            pickupList.getLayoutParams().height = desiredHeight;
            pickupList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the scroll to the first row runs only after
                    // the first layout with the new height.
                    pickupList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pickupList.scrollToPosition(0);
                }
            });
        }
        pickupList.setAdapter(adapter);
    }

    /**
     * The first point in the response becomes the pickup point whatever its type. Only
     * P_RESTRICTED points get a marker, P_VALID points get none, and other types are logged.
     * Example: VALID, RESTRICTED, RESTRICTED sets the VALID point as the pickup point and
     * publishes two markers. An empty response sets no pickup point and publishes an empty list.
     * The pickup point is set before the markers, so the pin observers run before the list is
     * rebuilt.
     */
    private void setPickupPoints(AddressListResponse response) {
        setRouteCleared(false);
        startPollingCar();
        AppLog.debug("setPickupPoints: " + (response.getPoints().length == 1 ? "one" : "x " + response.getPoints().length));

        List<MapWrapper.MarkerWrapper> markers = new ArrayList<>();
        int i = 0;
        for (Address point : response.getPoints()) {
            switch (point.getType()) {
                case P_VALID:
                    break;
                case P_RESTRICTED:
                    markers.add(buildPickupMarker(point));
                    break;
                default:
                    AppLog.warn("unhandled pickup point:" + point);
            }
            if (i == 0)
                getOrderViewModel().setPickupPoint(point);
            i++;
        }
        animateCenterPin(false);
        getOrderViewModel().setPickupMarkers(markers);
    }

    /**
     * The pickup icon is centered on the point's route position, and the Address is passed along
     * with the options to addMarker.
     */
    private MapWrapper.MarkerWrapper buildPickupMarker(Address point) {
        MapWrapper.MarkerOptionsWrapper marker = new MapWrapper.MarkerOptionsWrapper();
        marker.setIcon(MapUtils.getMarkerIcon(R.drawable.ic_pickup));
        marker.setVisible(true);
        marker.setAnchor(0.5f, 0.5f);
        marker.setInfoWindowAnchor(0.5f, 0.2f);
        marker.setPosition(point.getRoute().getLocation().getPosition());
        return addMarker(marker, point);
    }

    @Override
    public boolean onMarkerClick(MapWrapper.MarkerWrapper mw) {
        if (mw.getTag() instanceof GsonDescription) {
            activity.reportIssue(String.valueOf(((GsonDescription) mw.getTag()).getId()));
            return true;
        }
        if (!(mw.getTag() instanceof Address)) {
            return true;
        }

        return true;
    }

    @Override
    public void onMapMove(int reason) {
        // Only a map gesture resets the pickup point to an empty R_START waypoint.
        if (reason == REASON_GESTURE) {
            // Hides the list and shrinks the pin through the R_START branch of the pickup-point
            // observer, until saveLastPosition loads new points.
            getOrderViewModel().setPickupPoint(createWaypoint(defaultPointType));
        }
    }

    /**
     * The waypoint has an empty Route.
     */
    private Address createWaypoint(PointType type) {
        return new Address(type, new Route());
    }

    @SuppressLint("SimpleDateFormat")
    private void applyOrderOptions(EstimateParams params) {
        AppLog.debug("setOrderOption");
        if (params == null)
            return;
        if (params.getPaymentType() != null) {
            switch (params.getPaymentType()) {
                case "ONLINE":
                    paymentText.setText(R.string.label_online);
                    break;
                case "ONBOARD":
                    paymentText.setText(R.string.label_onboard);
                    break;
            }
        }
        carTypeText.setText(getVehicleIcon(params.getCarType()));
        personText.setText(getCarIconCode(params.getCarType()));
        if (params.getScheduledTime() != null)
            arriveText.setText(R.string.label_future_order);
    }
}
