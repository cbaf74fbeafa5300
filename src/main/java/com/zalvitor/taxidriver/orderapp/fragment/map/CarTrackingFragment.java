/*
 * Map screen that follows nearby cars and the user's current order. startPollingCar runs a Timer
 * task every five seconds that moves to the main thread and asks the server for cars around
 * lastPosition or the camera target. Each response either triggers switchTracking or hands a
 * non-empty CarStatus to onCarStatusReceived, an empty hook for subclasses. switchTracking fetches
 * the order status, stores the order in ActivityMain, calls the caller's listener and navigates to
 * the screen for the new status. Car markers live in carMarkers, which exists only after
 * onMapReady, and polling stops in onStop.
 */
package com.zalvitor.taxidriver.orderapp.fragment.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import core.debug.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.data.response.CarStatus;
import com.zalvitor.taxidriver.orderapp.data.response.OrderUpdate;
import com.zalvitor.taxidriver.orderapp.gson.element.AppConfig;
import com.zalvitor.taxidriver.orderapp.gson.element.CarPosition;
import com.zalvitor.taxidriver.orderapp.gson.element.CarTypeId;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.listener.ZoomChangeListener;
import com.zalvitor.taxidriver.orderapp.map.CarMarkers;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.model.OrderStatus;
import com.zalvitor.taxidriver.orderapp.model.PollingAction;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class CarTrackingFragment extends MapBaseFragment implements ZoomChangeListener {

    /**
     * Replaced on each startPollingCar and set to null by stopPollingCar.
     */
    private Timer pollTimer;
    /**
     * Created in onMapReady. drawCars, onZoomChanged and setRouteCleared need it to exist first.
     */
    private CarMarkers carMarkers;
    /**
     * Starts at 0, so the first zoom callback at any nonzero zoom refreshes the icons.
     */
    private float lastZoom;

    private void processCarPolling(final ApiResponse response) {
        // Only the first item of the response is read as the car status.
        final CarStatus carStatus = response.getItem(0, CarStatus.class);
        // An empty car list stops here, so subclasses never receive it through
        // onCarStatusReceived.
        if (carStatus.getCars().length == 0) {
            AppLog.error("processPolling: empty");
            return;
        }

        onCarStatusReceived(carStatus);
    }

    protected void startPollingCar() {
        // Any running timer is cancelled first, so a second call replaces the schedule rather than
        // adding to it.
        if (pollTimer != null) {
            stopPollingCar();
        }
        AppLog.debug("startPollingCar");
        pollTimer = new Timer();
        // The first run starts at once, then repeats every 5 * 1000 = 5000 ms. The fixed rate
        // tries to keep that period even when a run is late.
        pollTimer.scheduleAtFixedRate(createPollingTask(), 0, 5 * 1000);
    }

    protected void stopPollingCar() {
        try {
            // If pollTimer is already null, the exception is caught, so a second stop only logs
            // the timer error.
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
            AppLog.debug("stopPollingCar: ok");
        }
        catch (Exception e) {
            AppLog.debug("stopPollingCar: timer error");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This timer has no tasks. startPollingCar cancels it before scheduling its own.
        pollTimer = new Timer();
    }

    @Override
    public void onStop() {
        // Polling halts whenever the fragment stops, and it resumes only when startPollingCar is
        // called again.
        stopPollingCar();
        super.onStop();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(MapWrapper map) {
        super.onMapReady(map);
        // Runs after super.onMapReady has set map, which setMapPadding uses.
        setMapPadding();
        map.setMyLocationEnabled(true);
        map.setOnCameraMoveListener(this);
        map.setOnCameraMoveStartedListener(this);

        // Built here so car markers are drawn only on a map that is ready.
        carMarkers = new CarMarkers(this, map);
    }

    @Override
    public void onZoomChanged() {
        final float zoom = map.getZoom();
        // Icons are refreshed only on a real zoom change, not on every camera move.
        if (lastZoom != zoom) {
            carMarkers.refreshIcons();
        }
        lastZoom = zoom;
    }

    @Override
    public void onMapMove(int reason) {
        super.onMapMove(reason);
    }

    protected void setRouteCleared(boolean isCleared) {
        // true removes the car markers and everything on the map. false only removes the markers
        // added through addMarker and keeps the cars.
        if (isCleared) {
            // clearMap below also empties the markers deque.
            carMarkers.clearMarkers();
            clearMap();
        }
        else if (this.markers != null) {
            for (MapWrapper.MarkerWrapper marker : this.markers) {
                marker.remove();
            }
        }
    }

    protected void drawCars(CarPosition[] cars) {
        AppLog.debug("drawCars: #" + cars.length);
        carMarkers.updateCars(cars);
    }

    /**
     * Picks the icon of the order option whose type name equals the vehicle name. With no match or
     * a null vehicle it falls back to the first option's icon, and with no options it returns
     * null. For example, vehicle COMBI with options CLASSIC and COMBI gives the COMBI option's
     * icon.
     */
    protected String getVehicleIcon(final CarTypeId vehicle) {
        final AppConfig appConfig = App.getConfig();
        final OrderOption[] options = appConfig.getOrderOptions();
        if (vehicle != null) {
            for (OrderOption o : options) {
                if (o.getTypeName().equals(vehicle.getName())) {
                    return o.getIcon();
                }
            }
        }
        if (options.length == 0) return null;
        return options[0].getIcon();
    }

    /**
     * Maps the three known names to fixed codes and a null vehicle to the CLASSIC code. Any other
     * name throws RuntimeException.
     */
    protected String getCarIconCode(final CarTypeId vehicle) {
        if (vehicle != null) {
            switch (vehicle.getName()) {
                case "CLASSIC": return "x4";
                case "COMBI": return "x5";
                case "MAXI": return "x6";
                default: throw new RuntimeException();
            }
        }
        else {
            return "x4";
        }
    }

    protected TimerTask createPollingTask() {
        return new TimerTask() {
            private void requestCars() {
                // lastPosition, saved by saveLastPosition, is preferred over the live camera
                // target.
                final GeoPoint mapPosition = lastPosition == null ? map.getCameraTarget() : lastPosition;
                ApiClient.requestNearbyCars(mapPosition, new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        handlePollingResponse(response);
                    }
                }, CarTrackingFragment.this::handleError);
            }

            @Override
            public void run() {
                // The timer thread skips the poll when isAdded() is false.
                if (!isAdded()) return;
                // TimerTask.run is on the timer's background thread, so the request and its map
                // read are posted to the main looper.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> requestCars());
            }
        };
    }

    protected void handlePollingResponse(final ApiResponse response) {
        // Detached or invalid responses end here.
        if (checkResponseError(response)) return;

        // the two enums are matched by constant name
        if (PollingAction.START_POLLING.name().equals(response.getCommands()[0].getType().name())) {
            // A null current status means there is no screen to compare against, so any mapped
            // status leads to navigation.
            switchTracking(null, null);
            return;
        }
        processCarPolling(response);
    }

    protected void onCarStatusReceived(final CarStatus carStatus) { }

    /**
     * Navigation happens only when the fetched status maps to a screen and differs from
     * currentStatus. A null currentStatus therefore always navigates for a mapped status.
     */
    public void switchTracking(final OrderStatus currentStatus, Response.Listener<OrderUpdate> listener) {
        AppLog.debug("switchTracking (" + this.getClass().getSimpleName() + ")");

        ApiClient.requestOrderStatus(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (checkResponseError(response)) return;
                if (!response.getStatus().isSuccess()) return;
                final OrderUpdate orderUpdate = response.getItem(0, OrderUpdate.class);
                OrderStatus status = null;
                Integer menuId = null;
                final ActivityMain main = (ActivityMain) requireActivity();
                final OrderInfo order = orderUpdate.getOrder();
                // NOTHING saves an order in RATE state and otherwise resets to pickup. RESTART
                // always resets. Every other action needs an order to go on.
                switch (orderUpdate.action.getType()) {
                    case NOTHING:
                        AppLog.warn("switchTracking: seems to be no car...");
                        if (order != null && order.getStatus() == OrderStatus.RATE) {
                            main.saveOrderInfo(order);
                        }
                        else {
                            main.resetToPickup();
                        }
                        return;
                    case RESTART:
                        AppLog.warn("switchTracking: reset...");
                        main.resetToPickup();
                        return;
                    default:
                        if (order == null) {
                            AppLog.warn("switchTracking: there isn't polling data. stop polling");
                            final String crashLog = "not polling: action=" + response.getStatus().getAction();
                            main.reportIssue(crashLog);
                            main.resetToPickup();
                            return;
                        }
                        break;
                }
                // Saved for every action that reaches this point, whatever the status.
                main.saveOrderInfo(order);
                status = order.getStatus();

                // Example: currentStatus ALLOCATED and order status ARRIVED give
                // action_goto_arrived, so the activity navigates. If both were ARRIVED, nothing
                // would navigate.
                switch (status) {
                    case SEARCHING: menuId = R.id.action_goto_searching; break;
                    case ALLOCATED: menuId = R.id.action_goto_allocated; break;
                    case ARRIVED: menuId = R.id.action_goto_arrived; break;
                    case ONGOING: menuId = R.id.action_goto_ongoing; break;
                    case PAYMENT_REQUEST: menuId = R.id.action_goto_payment; break;
                    // RATE returns here, so neither the listener nor navigation runs.
                    case RATE: return;
                    default:
                        // An unmapped status is reported, logged and recorded, and the generic
                        // tracking screen is used.
                        final String crashLog = "unknown status: " + orderUpdate.getOrder().getStatusCode();
                        getMainActivity().reportIssue("unhandled " + crashLog);
                        AppLog.error(crashLog);
                        CrashReporter.getInstance().recordException(new RuntimeException(crashLog));
                        menuId = R.id.nav_fragment_tracking;
                        break;
                }
                // The caller's listener runs before any navigation, and even when isAdded() turns out
                // false.
                if (listener != null) {
                    listener.onResponse(orderUpdate);
                }
                if (menuId != null && currentStatus != status) {
                    // The response may arrive after the fragment is detached, and requireActivity
                    // below would then throw.
                    if (!isAdded()) {
                        AppLog.debug("switchTracking: skip switch to " + status);
                        return;
                    }
                    final String msg = "switchTracking: switch to " + status;
                    AppLog.debug(msg);
                    if (currentStatus == null) {
                        AppLog.debug("switchTracking: switch from null");
                    }
                    final ActivityMain mainActivity = (ActivityMain) requireActivity();
                    mainActivity.navController.navigate(menuId);
                    CrashReporter.getInstance().log(msg);
                }
            }
        }, CarTrackingFragment.this::handleError);
    }
}
