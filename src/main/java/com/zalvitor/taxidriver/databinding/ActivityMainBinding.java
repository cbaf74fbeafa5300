/*
 * Abstract data-binding base for the main screen. Its constructor receives every view of the
 * layout, forwards the component, root and local field count to ViewDataBinding, and stores some
 * of the views as final public fields under the names callers use. Several fields differ in name
 * from their parameter, so this constructor is the only place that ties a layout view to its
 * field.
 */
package com.zalvitor.taxidriver.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.zalvitor.taxidriver.orderapp.ui.view.ImageViewProgress;

/**
 * Views of activity_main under the names ActivityMain reads. The footer views are not read.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final AppBarLayout contentMain;
    public final NestedScrollView bottomSheet;
    public final DrawerLayout drawerLayout;
    public final ImageViewProgress loadingProgress;
    public final View infoLayout;
    public final View paymentLayout;
    public final View pollingLayout;
    public final NavigationView navView;
    public final RelativeLayout loadingOverlay;
    public final Toolbar toolbar;
    public final TextView alertBar;

    /**
     * Subclasses pass views by position, so swapping two views of the same type still compiles but
     * wires the wrong view; the three bottom-sheet Views are an example.
     */
    protected ActivityMainBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            AppBarLayout appBarLayout, NestedScrollView bottomSheet, DrawerLayout drawerLayout,
            ImageView ivFooter, ImageViewProgress ivProgress, View llBottomSheetInfo,
            View llBottomSheetPayment, View llBottomSheetPolling, NavigationView navView,
            RelativeLayout rlProgress, Toolbar toolbar, AppCompatTextView tvFooter, TextView tvNoInternet) {
        super(bindingComponent, root, localFieldCount);
        // contentMain holds the AppBarLayout, not a content view.
        this.contentMain = appBarLayout;
        this.bottomSheet = bottomSheet;
        this.drawerLayout = drawerLayout;
        this.loadingProgress = ivProgress;
        this.infoLayout = llBottomSheetInfo;
        this.paymentLayout = llBottomSheetPayment;
        this.pollingLayout = llBottomSheetPolling;
        this.navView = navView;
        this.loadingOverlay = rlProgress;
        this.toolbar = toolbar;
        this.alertBar = tvNoInternet;
    }
}
