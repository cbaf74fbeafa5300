/*
 * Abstract data-binding base whose constructor passes the component, root and local field count to
 * ViewDataBinding and keeps the header image and toolbar as final public fields.
 */
package com.zalvitor.taxidriver.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Views of activity_common_signin_and_profile; the header image ivBackGroundMap is read as headerView.
 */
public abstract class ActivityCommonSigninAndProfileBinding extends ViewDataBinding {
    public final ImageView headerView;
    public final Toolbar toolbar;

    /**
     * Subclasses pass views by position, so headerView must stay the view argument right after the
     * AppBarLayout.
     */
    protected ActivityCommonSigninAndProfileBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, AppBarLayout appBarLayout, ImageView headerView, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.toolbar = toolbar;
    }
}
