/*
 * Main screen of the ordering app: it hosts the navigation graph, the side drawer, a bottom sheet
 * that tracks the active order, a payment panel and a loading overlay. On a fresh start, onCreate
 * seeds the order view models, loads the profile, inflates the layout and calls setupNavigation,
 * which registers observers on the shared ActiveOrderViewModel. Order and advert updates from
 * those observers pick a UiState, and applyUiState shows or hides the panels to match. Payments
 * run from startPayment through payWithCard or rejectPayment to handleBalanceResponse. The binding
 * and navController fields are shared by every method and exist only after the fresh-start branch
 * of onCreate.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.zalvitor.taxidriver.databinding.ActivityMainBinding;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.types.StatusAction;
import com.zalvitor.taxidriver.orderapp.model.OrderStatus;
import com.zalvitor.taxidriver.orderapp.types.UiState;
import com.zalvitor.taxidriver.orderapp.network.response.Advert;
import com.zalvitor.taxidriver.orderapp.network.response.HelpResponse;
import com.zalvitor.taxidriver.orderapp.network.response.PromoCodeResponse;
import com.zalvitor.taxidriver.orderapp.listener.LocationCallback;
import com.zalvitor.taxidriver.orderapp.viewmodel.shared.ActiveOrderViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.state.viewmodel.PreorderViewModel;
import com.zalvitor.taxidriver.orderapp.viewmodel.profile.ProfileViewModel;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.orderapp.map.MapUtils;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.gson.element.AdvertItem;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryItem;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.PriceItem;
import com.zalvitor.taxidriver.orderapp.gson.element.RideDetails;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import core.debug.log.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A single activity whose drawer menu items are handled by onNavigationItemSelected, with
 * fragments reaching it through the public open and navigate helpers below.
 */
public class ActivityMain extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only in the fresh-start branch of onCreate. Every navigation helper and the order
     * observers depend on it.
     */
    public NavController navController;
    /**
     * Stays null when the activity is recreated from saved state, because that branch finishes
     * without inflating the layout.
     */
    public ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A restored instance never rebuilds its UI here. It relaunches the splash screen instead,
        // so the layout and navigation setup below run only on a fresh start.
        if(savedInstanceState == null){

            // Both the order and preorder view models start with empty order params,
            // so fragments never read a null EstimateParams.
            obtainViewModel(OrderViewModel.class).setParams(new EstimateParams());
            obtainViewModel(PreorderViewModel.class).setParams(new EstimateParams());

            // Runs before the layout is inflated, so the profile is already in ProfileViewModel
            // when the drawer header observers attach in setupNavigation.
            loadSession();
            binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
            navController = Navigation.findNavController(this, R.id.nav_host_fragment_main);
            // Needs both binding and navController from the two lines above. Calling it earlier
            // would hit null fields.
            setupNavigation();
            ViewCompat.setOnApplyWindowInsetsListener(binding.contentMain, this::onApplyInsets);
        }else{

            // Calling finish() inside onCreate makes Android skip onStart and go straight to
            // onDestroy, so the onStart observer never touches the null binding on this path.
            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sets the content view's top margin to insets.getSystemWindowInsetTop() and pads the alert bar by the same amount.
     * The alert bar height becomes the theme's actionBarSize plus that margin. For example, 56dp at
     * density 2 is 112px; with a margin of 48 the alert bar becomes 160px tall.
     */
    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {

        // The cast assumes the content view's parent gives it MarginLayoutParams; with another
        // params type it throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = insets.getSystemWindowInsetTop();
        ViewGroup.MarginLayoutParams alertBarLayoutParams = (ViewGroup.MarginLayoutParams) binding.alertBar.getLayoutParams();
        binding.alertBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);

        TypedValue actionbarTv = new TypedValue();
        // If the theme has no actionBarSize, the alert bar keeps its layout height.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionbarTv, true)) {
            alertBarLayoutParams.height = TypedValue.complexToDimensionPixelSize(actionbarTv.data, getResources().getDisplayMetrics()) + layoutParams.topMargin;
        }

        // Consuming the system window insets here stops children of the content view from applying
        // the same top inset a second time.
        return insets.consumeSystemWindowInsets();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false when the current destination has no up destination, and the toolbar then
        // takes no further action.
        return navController.navigateUp();
    }

    /**
     * Clears the pickup point first so the pickup destination starts with no stale selection. This
     * is used after a rating status and after a cancel that answers with RESTART.
     */
    public void resetToPickup(){

        AppLog.debug(tag, "resetToPickup");
        obtainViewModel(OrderViewModel.class).setPickupPoint(null);
        navController.navigate(R.id.action_to_pickup);
    }

    /**
     * Storing the advert in the shared view model fires the advert observer set up in
     * setupNavigation, which renders it in the polling sheet.
     */
    public void saveAdvert(Advert advertResponse){

        obtainViewModel(ActiveOrderViewModel.class).setAdvert(advertResponse);
    }

    /**
     * Each of the three parts is hidden when its value is null or empty, since TextUtils.isEmpty
     * treats null as empty, and shown otherwise. For example, an image URL with a null title and
     * message shows only the picture.
     */
    public void showAdvert(String image, String title, String message){

        ImageView ivAdvert = binding.pollingLayout.findViewById(R.id.ivAdvert);
        TextView tvTitle = binding.pollingLayout.findViewById(R.id.tvTitle);
        TextView tvMessage = binding.pollingLayout.findViewById(R.id.tvMessage);

        if(TextUtils.isEmpty(image)){
            ivAdvert.setVisibility(View.GONE);
        }else{
            ivAdvert.setVisibility(View.VISIBLE);
            Glide.with(ivAdvert).load(Uri.parse(image)).into(ivAdvert);
        }
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if(TextUtils.isEmpty(message)){
            tvMessage.setVisibility(View.GONE);
        }else{
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
    }

    /**
     * Hides the overlay after the base handling so a failed request started with showLoading does
     * not leave the spinner on screen.
     */
    @Override
    public void onVolleyError(VolleyError error){

        super.onVolleyError(error);
        hideLoading();
    }

    /**
     * Setting the value fires the order observer in setupNavigation, which turns the new status
     * into panel visibility and polling sheet contents.
     */
    public void saveOrderInfo(OrderInfo orderInfo) {

        obtainViewModel(ActiveOrderViewModel.class).setOrderInfo(orderInfo);
    }

    public void loadSession() {

        obtainViewModel(ProfileViewModel.class).setProfile(AppSettings.getProfile());
    }

    /**
     * runOnUiThread runs the update at once when called on the main thread and posts it otherwise,
     * so network callbacks and background code can call this directly.
     */
    public void setUiState(UiState uiState) {

        runOnUiThread(() -> applyUiState(uiState));
    }

    /**
     * NONE hides all three panels. INFO only reveals the info layout and leaves the others as they
     * are. POLLING and PAYMENT each show one panel and hide the other two, and any other value
     * changes nothing.
     */
    private void applyUiState(UiState uiState){

        switch (uiState){

            case NONE:
                setViewVisible(binding.infoLayout, false);
                setViewVisible(binding.bottomSheet, false);
                setViewVisible(binding.paymentLayout, false);
                break;

            case INFO:
                setViewVisible(binding.infoLayout, true);
                break;

            case POLLING:
                setViewVisible(binding.infoLayout, false);
                setViewVisible(binding.paymentLayout, false);
                setViewVisible(binding.bottomSheet, true);
                // Called on every POLLING update. setupBottomSheet returns early once it is set
                // up, so the sheet callback is added only once.
                setupPolling();
                break;

            case PAYMENT:
                setViewVisible(binding.bottomSheet, false);
                setViewVisible(binding.infoLayout, false);
                setViewVisible(binding.paymentLayout, true);
                break;

            default:
                break;
        }
    }

    /**
     * The title goes under key_title for the app bar, and the whole description object goes under
     * key_data for the destination fragment.
     */
    public void openDescription(GsonDescription description){

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.key_title), description.title);
        bundle.putSerializable(getString(R.string.key_data), description);
        navController.navigate(R.id.nav_fragment_description, bundle);
    }

    /**
     * The destinations set is the top-level set built in setupNavigation. The drawer can be swiped
     * open only there and is locked closed on every other screen.
     */
    private void onDestinationChanged(Set<Integer> destinations, NavController controller, NavDestination destination, Bundle bundle){

        if(destinations.contains(destination.getId())){
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }else{
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        switch (destination.getId()){

            // On these screens no order panel belongs on top, so all panels are hidden. Pickup map
            // and payment are also top-level, so their drawer stays unlocked while panels are
            // hidden.
            case R.id.nav_fragment_preorder:
            case R.id.nav_fragment_rides:
            case R.id.nav_fragment_history_rides:
            case R.id.nav_fragment_pickup_map:
            case R.id.nav_fragment_service_area:
            case R.id.nav_fragment_payment:
            case R.id.nav_fragment_help:
                setUiState(UiState.NONE);
                break;
        }
    }

    private void onCancelOrderClick(View view){

        cancelOrder();
    }

    /**
     * The drawer is closed before handling the item. Returning false tells NavigationView not to
     * mark the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        binding.drawerLayout.closeDrawer(Gravity.START);

        // Menu item ids share their names with navigation destinations, but only the service area
        // item navigates by that id directly; the others go through helpers that load data or fill
        // arguments first.
        switch (item.getItemId()){

            case R.id.nav_fragment_add_payment:
                openAddPayment();
                break;

            case R.id.nav_fragment_rides:
                openRides();
                break;

            case R.id.nav_fragment_service_area:
                navController.navigate(R.id.nav_fragment_service_area);
                break;

            case R.id.nav_fragment_help:
                openHelp();
                break;

            case R.id.nav_fragment_promocode:
                openPromoCode();
                break;

            case R.id.nav_fragment_preorder:
                openPreorder();
                break;
        }
        return false;
    }

    /**
     * The preorder object travels as a Serializable under key_data, the same key every detail
     * screen here reads its payload from.
     */
    public void openPreorderDetails(PreorderInfo preorderInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.key_data), preorderInfo);
        navController.navigate(R.id.nav_fragment_preorder_details, bundle);
    }

    /**
     * Used by openHelp. The array of entries is stored as a Serializable, and the title labels the
     * list screen.
     */
    public void openHelpList(String title, GsonDescription[] subs) {

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.key_title), title);
        bundle.putSerializable(getString(R.string.key_data), subs);
        navController.navigate(R.id.nav_fragment_help_list, bundle);
    }

    /**
     * Passes the history entry under key_data to the history details destination.
     */
    public void openHistoryDetails(HistoryItem historyItem) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.key_data), historyItem);
        navController.navigate(R.id.nav_fragment_history_details, bundle);
    }

    /**
     * Skipped while finishing, since the activity's views are being torn down and the overlay no
     * longer matters.
     */
    public void showLoading(){

        if(isFinishing()) return;

        binding.loadingOverlay.setVisibility(View.VISIBLE);
        binding.loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The sheet's tag records which content view was set up. A repeat call with the same view
     * returns at once, which keeps the state callback below from being added again on each POLLING
     * update.
     */
    private void setupBottomSheet(View bottomSheet){

        if(binding.bottomSheet.getTag() == bottomSheet) return;

        binding.bottomSheet.setTag(bottomSheet);

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // A one-element array lets the anonymous callback update the last settled state, which a
        // plain local variable could not do.
        final int[] state = {BottomSheetBehavior.STATE_COLLAPSED};

        // flips the ivTop arrow whenever the sheet settles in a new expanded or collapsed state
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View view, int newState) {

                // Only settled states that differ from the stored one rotate the arrow. For
                // example, collapsed, then dragging, then expanded rotates once on expanded, and
                // the dragging step is ignored. Each rotation is 180 degrees about X, so the arrow
                // alternates between pointing up and down.
                if(newState == BottomSheetBehavior.STATE_EXPANDED && newState != state[0]){

                    state[0] = BottomSheetBehavior.STATE_EXPANDED;
                    bottomSheet.findViewById(R.id.ivTop).animate().rotationXBy(180).start();
                }else if(newState == BottomSheetBehavior.STATE_COLLAPSED && newState != state[0]){

                    state[0] = BottomSheetBehavior.STATE_COLLAPSED;
                    bottomSheet.findViewById(R.id.ivTop).animate().rotationXBy(180).start();
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {


            }
        });
    }

    /**
     * Makes the polling layout visible before binding the sheet to it. The arrow click listener is
     * set again on each call and replaces the previous one.
     */
    private void setupPolling() {

        setViewVisible(binding.pollingLayout, true);
        setupBottomSheet(binding.pollingLayout);

        binding.pollingLayout.findViewById(R.id.ivTop).setOnClickListener(this::onBottomSheetToggle);
    }

    /**
     * Wires the toolbar, drawer and menu visibility, then registers the header, destination, order
     * and advert observers. Everything is bound to this activity's lifecycle.
     */
    private void setupNavigation(){

        setSupportActionBar(binding.toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(drawerToggle);

        // The add-payment item is shown only when the config lists at least one payment method. A
        // null or empty array hides it.
        boolean showAddPayment = App.getConfig().getPaymentMethods() != null && App.getConfig().getPaymentMethods().length > 0;
        binding.navView.getMenu().findItem(R.id.nav_fragment_add_payment).setVisible(showAddPayment);
        // In history mode the preorder entry is hidden, and openRides shows the history rides
        // screen instead.
        boolean preorderVisible = !App.getConfig().isHistoryMode();
        binding.navView.getMenu().findItem(R.id.nav_fragment_preorder).setVisible(preorderVisible);

        drawerToggle.syncState();
        binding.navView.setNavigationItemSelectedListener(this);

        NavigationUI.setupActionBarWithNavController(this, navController, binding.drawerLayout);

        // The same set serves two purposes: as top-level destinations for the app bar, which shows
        // the drawer icon instead of an up arrow there, and as the screens where
        // onDestinationChanged unlocks the drawer.
        Set<Integer> destinations = new HashSet<>(Arrays.asList(R.id.nav_fragment_pickup_map,
                R.id.nav_fragment_tracking, R.id.nav_fragment_searching, R.id.nav_fragment_allocated,
                R.id.nav_fragment_arrived, R.id.nav_fragment_ongoing, R.id.nav_fragment_payment));

        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(destinations);
        builder.setDrawerLayout(binding.drawerLayout);
        AppBarConfiguration appBarConfiguration = builder.build();

        NavigationUI.setupWithNavController(binding.toolbar, navController, appBarConfiguration);
        // The header view is wired on the first layout pass. The listener removes itself at once,
        // so the header click and profile observers are attached exactly once.
        binding.navView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            private void onHeaderClick(View view){

                binding.drawerLayout.closeDrawer(Gravity.START);
                navController.navigate(R.id.nav_fragment_edit_profile);
            }

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                binding.navView.removeOnLayoutChangeListener(this);
                View headerView = binding.navView.getHeaderView(0);
                headerView.setOnClickListener(this::onHeaderClick);
                TextView tvNavHeaderUserName = headerView.findViewById(R.id.tvNavHeaderUserName);

                obtainViewModel(ProfileViewModel.class).getUserName().observe(ActivityMain.this, new Observer<String>() {

                    @Override
                    public void onChanged(String userName) {

                        tvNavHeaderUserName.setText(userName);
                    }
                });
                ImageView avatar = headerView.findViewById(R.id.ivNavHeader);
                // A saved avatar file is loaded into the view model first, so the observer below
                // draws it. Without the file, the avatar stays as it is until setProfileBitmap
                // supplies one.
                if(App.getAvatarFile().exists()){
                    obtainViewModel(ProfileViewModel.class).setAvatar(App.getAvatarBitmap());
                }
                obtainViewModel(ProfileViewModel.class).getAvatar().observe(ActivityMain.this, new Observer<Bitmap>() {

                    @Override
                    public void onChanged(Bitmap bitmap) {

                        Glide.with(avatar).load(bitmap).circleCrop().into(avatar);
                    }
                });
            }
        });
        // The lambda captures the destinations set so onDestinationChanged can decide the drawer
        // lock mode for each new destination.
        navController.addOnDestinationChangedListener((navController, destination, bundle)
                -> onDestinationChanged(destinations, navController, destination, bundle));

        ActiveOrderViewModel orderViewModel = obtainViewModel(ActiveOrderViewModel.class);
        orderViewModel.getOrderInfo().observe(this, new Observer<OrderInfo>() {

            // Any exception, for example from missing ride details, driver or phone, is reported
            // to the crash reporter instead of crashing. ACTION_DIAL opens the dialer with the
            // number filled in and does not place the call.
            private void dialDriver(OrderInfo orderInfo, View view) {

                try {
                    RideDetails rideDetails = orderInfo.getRideDetails();
                    String driverPhone = rideDetails.driver.phone.getNumber();
                    Uri uri = Uri.fromParts("tel", driverPhone, null);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(callIntent);
                }catch (Exception e){
                    CrashReporter.getInstance().recordException(e);
                }
            }

            @Override
            public void onChanged(OrderInfo orderInfo) {

                // A cleared order hides every panel.
                if(orderInfo == null){
                    setUiState(UiState.NONE);
                    return;
                }
                RideDetails rideDetails = orderInfo.getRideDetails();
                OrderStatus orderStatus = orderInfo.getStatus();
                switch (orderStatus){

                    // The payment request status leaves the panels untouched. The payment panel is
                    // shown by startPayment.
                    case PAYMENT_REQUEST:
                        break;

                    // Panels are hidden and the flow returns to pickup first. The rate screen then
                    // opens with the driver's photo URL and name, but only when driver details are
                    // present.
                    case RATE:
                        setUiState(UiState.NONE);
                        resetToPickup();
                        if(rideDetails != null && rideDetails.driver != null){
                            Bundle bundle = new Bundle();
                            bundle.putString("url", rideDetails.driver.photoUrl);
                            bundle.putString("name", rideDetails.driver.name);
                            navController.navigate(R.id.nav_fragment_rate, bundle);
                        }
                        break;

                    // Every other status shows the polling sheet and fills it with whatever car
                    // and driver details are present. Missing car or driver data leaves those
                    // views unchanged.
                    default:
                        setUiState(UiState.POLLING);
                        if(rideDetails != null){
                            if(rideDetails.car != null){
                                ((TextView)binding.pollingLayout.findViewById(R.id.tvPlate)).setText(rideDetails.car.plate);
                                ((TextView)binding.pollingLayout.findViewById(R.id.tvCar)).setText(rideDetails.car.model);
                                ImageView ivCar = binding.pollingLayout.findViewById(R.id.ivCar);
                                Glide.with(ivCar).load(rideDetails.car.photoUrl).into(ivCar);
                            }
                            // Each run of whitespace in the driver name becomes a line break, so
                            // "Ann Marie Lee" shows on three lines. The rating uses one decimal in
                            // the device locale, so 4.66 shows as "4.7", or "4,7" in locales with
                            // a decimal comma.
                            if(rideDetails.driver != null){
                                ((TextView)binding.pollingLayout.findViewById(R.id.tvDriverName)).setText(rideDetails.driver.name == null ? null : rideDetails.driver.name.replaceAll("\\s+", "\n"));
                                ((TextView)binding.pollingLayout.findViewById(R.id.tvRating)).setText(String.format(Locale.getDefault(),"%.1f", rideDetails.driver.rating));
                                ImageView ivDriver = binding.pollingLayout.findViewById(R.id.ivDriver);
                                Glide.with(ivDriver).load(rideDetails.driver.photoUrl).into(ivDriver);
                            }
                        }
                        TextView tvSource = binding.pollingLayout.findViewById(R.id.tvSource);
                        Address[] routePoints = orderInfo.getRoutePoints();
                        // The source label reads the first route point, so this branch requires at
                        // least one route point.
                        tvSource.setText(routePoints[0].getPlace().getAddress().getName());
                        TextView tvDest = binding.pollingLayout.findViewById(R.id.tvDest);
                        // The destination label shows the last point only when there are two or
                        // more. With points A, B and C it shows C, and with a single point it is
                        // blank.
                        if(routePoints.length > 1){
                            tvDest.setText(routePoints[routePoints.length - 1].getPlace().getAddress().getName());
                        }else{
                            tvDest.setText("");
                        }
                        // SEARCHING shows arrival, the call-and-cancel row and cancel, and hides
                        // call and driver. ALLOCATED shows all five views. ARRIVED shows arrival,
                        // the row, call and driver, but not cancel. Any other status hides
                        // arrival, the row, call and cancel and shows only the driver block.
                        boolean searchingOrAllocated = orderInfo.getStatus() == OrderStatus.SEARCHING || orderInfo.getStatus() == OrderStatus.ALLOCATED;
                        setViewVisible(binding.pollingLayout.findViewById(R.id.llArrive), searchingOrAllocated || orderInfo.getStatus() == OrderStatus.ARRIVED);
                        boolean allocatedOrArrived = orderInfo.getStatus() == OrderStatus.ALLOCATED || orderInfo.getStatus() == OrderStatus.ARRIVED;
                        setViewVisible(binding.pollingLayout.findViewById(R.id.llCallAndCancel), allocatedOrArrived || searchingOrAllocated);
                        setViewVisible(binding.pollingLayout.findViewById(R.id.btnCall), allocatedOrArrived);
                        setViewVisible(binding.pollingLayout.findViewById(R.id.btnCancelOrder), searchingOrAllocated);
                        setViewVisible(binding.pollingLayout.findViewById(R.id.llDriver), orderInfo.getStatus() != OrderStatus.SEARCHING);
                        MapUtils.setDurationText(binding.pollingLayout.findViewById(R.id.tvArrive), orderInfo.getArrivalTime());
                        MapUtils.setDurationText(binding.pollingLayout.findViewById(R.id.tvEta), orderInfo.getEta());
                        ((TextView)binding.pollingLayout.findViewById(R.id.tvPrice)).setText(RequestFactory.formatRouteSummary(orderInfo.getPrices()));
                        // Outside allocated and arrived, the call button gets a null listener, so
                        // a leftover listener from an earlier status cannot dial.
                        binding.pollingLayout.findViewById(R.id.btnCall).setOnClickListener(allocatedOrArrived ? view -> dialDriver(orderInfo, view) : null);
                        break;
                }
            }
        });

        // The advert block is shown only when the advert and its item list are non-null. Each item
        // sets the field for its type, so a later item of the same type wins; for example, two
        // TEXT items leave the second as the title.
        orderViewModel.getAdvert().observe(this, new Observer<Advert>() {

            @Override
            public void onChanged(Advert advertResponse) {

                boolean advertVisible = advertResponse != null && advertResponse.items != null;
                setViewVisible(binding.pollingLayout.findViewById(R.id.llAdvert), advertVisible);

                if(!advertVisible) return;

                String url = null;
                String title = null;
                String message = null;
                for(AdvertItem advertItem : advertResponse.items){

                    switch (advertItem.getType()){

                        case LINK:
                            url = advertItem.value;
                            break;

                        case TEXT:
                            title = advertItem.value;
                            break;

                        case COMMENT:
                            message = advertItem.value;
                            break;

                        default:
                            // Items of any other type are logged and ignored, and the remaining
                            // items are still shown.
                            AppLog.error("unknown type: " + advertItem.getRawType());
                            break;
                    }
                }
                showAdvert(url, title, message);
            }
        });
        // Bound once here. Only its visibility changes with the order status.
        binding.pollingLayout.findViewById(R.id.btnCancelOrder).setOnClickListener(this::onCancelOrderClick);
    }

    /**
     * Only a collapsed sheet is expanded. Any other state, including expanded or mid-drag, is sent
     * back to collapsed.
     */
    private void onBottomSheetToggle(View view) {

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * When the response fails the check or its status is not successful, nothing changes on screen
     * here, and the polling sheet keeps showing the order.
     */
    private void cancelOrder() {

        ApiClient.cancelOrder(null, new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {

                if(isResponseFailed(response)) return;

                if(response.getStatus().isSuccess()){

                    // Only a RESTART action returns to pickup. Any other action is logged and its
                    // message is reported.
                    if(StatusAction.RESTART == response.getStatus().getAction()){
                        resetToPickup();
                    }else{

                        AppLog.error("wrong cancel action");
                        CrashReporter.getInstance().log(response.toString());
                        reportIssue("wrong cancel action " + response.getStatus().getMessage());
                    }
                }
            }
        }, this::onVolleyError);
    }

    /**
     * Reads the current order synchronously and uses its first price item, so the order must carry
     * at least one price. An empty price is logged, and the payment panel is not shown.
     */
    public void startPayment() {

        OrderInfo orderInfo = obtainViewModel(ActiveOrderViewModel.class).getOrderInfo().getValue();
        if(orderInfo == null) return;

        PriceItem[] priceItems = orderInfo.getPrices();
        String price = priceItems[0].getPrice();
        if(TextUtils.isEmpty(price)){
            AppLog.error(tag, "startPayment price error");
            return;
        }

        ((TextView)binding.paymentLayout.findViewById(R.id.tvPrice)).setText(price);

        Spinner spinnerCard = binding.paymentLayout.findViewById(R.id.spinnerCard);

        List<String> cardNames = new ArrayList<>();
        // The saved cards are read on the calling thread. The spinner names are built in the same
        // order as this list, so a spinner position indexes it directly.
        List<CardEntity> cards = AppDatabase.getInstance(this).cardDao().getAll();
        for(CardEntity cardEntity : cards){
            cardNames.add(cardEntity.getDisplayName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_spinner_item, cardNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerCard.setAdapter(adapter);

        View btnAccept = binding.paymentLayout.findViewById(R.id.btnAccept);
        // With no saved cards the accept button is disabled, while reject still works.
        MapUtils.setButtonEnabled(btnAccept, cards.size() > 0);
        // The lambda captures this exact card list, so payWithCard matches the spinner's position
        // against the names it was built from. For example, with two cards, position 1 pays with
        // the second card.
        btnAccept.setOnClickListener(view -> payWithCard(cards, spinnerCard, view));
        binding.paymentLayout.findViewById(R.id.btnReject).setOnClickListener(view -> rejectPayment(view));
        setUiState(UiState.PAYMENT);
    }

    /**
     * The overlay is hidden only after the response passes isResponseFailed. The promo screen then
     * opens with the first item's data, and only when the response has data and a successful
     * status.
     */
    private void openPromoCode() {

        showLoading();
        ApiClient.getPromoCodes(new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {

                if(isResponseFailed(response)) return;

                hideLoading();
                if(!response.hasData()) return;
                if(!response.getStatus().isSuccess()) return;

                PromoCodeResponse promoCodeResponse = response.getItem(0, PromoCodeResponse.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.key_data), promoCodeResponse.data);
                navController.navigate(R.id.nav_fragment_promocode, bundle);
            }
        }, this::onVolleyError);
    }

    /**
     * The help list is built from up to three entries: an FAQ header holding the questions as its
     * subs when present, the contact entry when present, and a developer-message entry that is
     * always added. With both questions and contact the list has three entries; with neither, just
     * one.
     */
    private void openHelp() {

        showLoading();

        ApiClient.getHelp(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {

                if(isResponseFailed(response)) return;

                hideLoading();

                if(!response.hasData()) return;

                HelpResponse helpResponse = response.getItem(0, HelpResponse.class);
                if(helpResponse == null) return;

                ArrayList<GsonDescription> entries = new ArrayList<>();

                if(helpResponse.content.questions != null){

                    GsonDescription headerDescription = new GsonDescription();
                    headerDescription.title = getString(R.string.title_faq);
                    headerDescription.subs = helpResponse.content.questions;
                    entries.add(headerDescription);
                }
                GsonDescription contactDescription = helpResponse.content.contact;
                if(contactDescription != null){
                    entries.add(contactDescription);
                }
                GsonDescription developersHeader = new GsonDescription();
                developersHeader.title = getString(R.string.title_message_to_developers);
                entries.add(developersHeader);
                openHelpList(getString(R.string.title_help), entries.toArray(new GsonDescription[0]));
            }
        }, this::onVolleyError);
    }

    /**
     * The current destination becomes the parent, which the add-payment screen receives through
     * navigateWithParent.
     */
    public void openAddPayment(){

        navigateWithParent(R.id.action_to_add_payment, null, navController.getCurrentDestination().getId());
    }

    /**
     * Passes true for selectDropOff, so this opens the drop-off point destination with the pickup
     * map as parent and an empty query.
     */
    public void openPickupMap(){

        navigateToPoint(true, R.id.nav_fragment_pickup_map, "");
    }

    /**
     * The flag picks the drop-off or pickup point destination and is also stored in the bundle,
     * together with the search query under key_data.
     */
    public void navigateToPoint(boolean selectDropOff, int parentMenuId, String query){

        Bundle bundle = new Bundle();
        bundle.putBoolean(getString(R.string.key_dropoff), selectDropOff);
        bundle.putString(getString(R.string.key_data), query);
        navigateWithParent(selectDropOff ? R.id.nav_fragment_dropoff_point : R.id.nav_fragment_pickup_point, bundle, parentMenuId);
    }

    /**
     * A null bundle is replaced with a new one. The bundle always gets the parent id and, as the
     * caller id, the value read from navController.getCurrentDestination().getId() before navigating.
     */
    public void navigateWithParent(int menuId, Bundle bundle, int parentMenuId){

        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt(getString(R.string.key_parent_menu), parentMenuId);
        bundle.putInt(getString(R.string.key_caller_menu), navController.getCurrentDestination().getId());
        navController.navigate(menuId, bundle);
    }

    /**
     * Mirrors showLoading and likewise does nothing while the activity is finishing.
     */
    public void hideLoading(){

        if(isFinishing()) return;

        binding.loadingOverlay.setVisibility(View.GONE);
        binding.loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Resets the preorder options to empty params so a new preorder does not inherit the last one.
     * Preorder is its own parent menu.
     */
    public void openPreorder(){

        obtainViewModel(PreorderViewModel.class).getOrderOption().setValue(new EstimateParams());
        navigateWithParent(R.id.nav_fragment_preorder, null, R.id.nav_fragment_preorder);
    }

    /**
     * History mode swaps the rides list for the history rides screen. The same flag hides the
     * preorder menu item.
     */
    public void openRides() {

        if(App.getConfig().isHistoryMode()) {
            navController.navigate(R.id.nav_fragment_history_rides);
        }else{
            navController.navigate(R.id.nav_fragment_rides);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 183 is handled here. Once GPS is enabled and a location arrives, the
        // selected address is cleared and nav_graph_main is passed to navController.setGraph.
        if(requestCode == 183){

            // When GPS is still off, nothing happens and the current screen stays.
            if(checkGpsEnabled()){
                requestCurrentLocation(new LocationCallback() {

                    @Override
                    public void onLocation(Location location) {

                        obtainViewModel(OrderViewModel.class).setPickupPoint(null);
                        // Setting the graph again restarts navigation at the graph's start
                        // destination with a cleared pickup point.
                        navController.setGraph(R.xml.nav_graph_main);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer absorbs the back press. The activity's own back handling runs only when
        // navController.popBackStack() returns false.
        if(binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START);
        } else if(!navController.popBackStack()){
            super.onBackPressed();
        }
    }

    /**
     * Releases the database singleton; startPayment obtains it again through getInstance if
     * needed.
     */
    @Override
    protected void onDestroy() {
        AppDatabase.destroyInstance();
        super.onDestroy();
    }

    /**
     * The observer follows the form-enabled flag from the app view model. When enabled, it shows
     * the toolbar with a translucent status bar and dark icons. When disabled, it shows the alert
     * bar in the alert color with light icons. The light status bar flag exists from API 23 on,
     * which is why it is version-checked.
     */
    @Override
    protected void onStart() {

        super.onStart();
        getAppViewModel().getFormEnabled().observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean connected) {

                if (connected) {
                    binding.toolbar.setVisibility(View.VISIBLE);
                    binding.alertBar.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ActivityMain.this, R.color.colorSemiTransparent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                    }
                } else {
                    binding.toolbar.setVisibility(View.GONE);
                    binding.alertBar.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ActivityMain.this, R.color.colorAlert));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int flags = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                    }
                }
            }
        });
    }

    /**
     * Lets other screens push a new avatar. The header observer in setupNavigation redraws it as a
     * circle.
     */
    public static void setProfileBitmap(ActivityMain activityMain, Bitmap avatar) {

        ViewModelProviders.of(activityMain).get(ProfileViewModel.class).setAvatar(avatar);
    }

    /**
     * Maps the flag to VISIBLE or GONE only and skips the call when nothing changes. A view that
     * is INVISIBLE counts as different and becomes GONE or VISIBLE.
     */
    private void setViewVisible(View view, boolean visible){

        int value = visible ? View.VISIBLE : View.GONE;
        if(view.getVisibility() != value){
            view.setVisibility(value);
        }
    }

    /**
     * Static helper that gives any view a top margin equal to the status bar inset, plus a bottom
     * margin from the bottom inset in landscape. requestApplyInsets forces a dispatch so the
     * listener runs even if insets were already delivered.
     */
    public static void applyWindowInsets(final View view, final boolean landscape) {

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            layoutParams.topMargin = insets.getSystemWindowInsetTop();
            if (landscape) {
                layoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
            }
            return insets.consumeSystemWindowInsets();
        });

        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Sends a canceled payment response. The button is disabled during the request to block repeat
     * taps. It is enabled again on a network error unless the activity is finishing, and otherwise
     * by handleBalanceResponse.
     */
    private void rejectPayment(View view){

        view.setEnabled(false);
        ApiClient.sendPaymentResponse(RequestFactory.newCanceledResponse(), new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {

                handleBalanceResponse(view, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ActivityMain.this.onVolleyError(error);

                if(!isFinishing()) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * The spinner's selected position picks the card from the list built in startPayment. Its id
     * and token go into the OK payment response, with the same disable and re-enable handling as
     * rejectPayment.
     */
    private void payWithCard(List<CardEntity> cards, Spinner spinnerCard, View view){

        view.setEnabled(false);
        CardEntity card = cards.get(spinnerCard.getSelectedItemPosition());
        ApiClient.sendPaymentResponse(RequestFactory.newOkResponse(card.getCardId(), card.getCardToken()), new Response.Listener<ApiResponse>() {

            @Override
            public void onResponse(ApiResponse response) {

                handleBalanceResponse(view, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ActivityMain.this.onVolleyError(error);

                if(!isFinishing()) view.setEnabled(true);
            }
        });
    }

    /**
     * When isResponseFailed reports a failure the method returns before re-enabling the button. On
     * a successful status the payment panel is hidden directly rather than through setUiState.
     */
    private void handleBalanceResponse(View view, ApiResponse response){

        if(isResponseFailed(response)) return;

        view.setEnabled(true);
        if(response.getStatus().isSuccess()){
            setViewVisible(binding.paymentLayout, false);
        }
    }

    /**
     * A null point gives null; otherwise the name is read from the point's place address.
     */
    public static String getRoutePointName(Address point){

        return point == null ? null : point.getPlace().getAddress().getName();
    }
}
