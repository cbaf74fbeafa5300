/*
 * Abstract data-binding base for the address search screen whose constructor takes the search
 * field, marker, address list and skip button and forwards only the component, root and local
 * field count to ViewDataBinding.
 */
package com.zalvitor.taxidriver.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.orderapp.ui.view.ClearableEditText;

/**
 * Binding base of fragment_pois. FragmentPickupPoint finds its views itself, so none is kept.
 */
public abstract class PoisBindingBase extends ViewDataBinding {

    protected PoisBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ClearableEditText cedAddress, ImageView ivMarker, ListView lvAddresses, TextView tvButtonSkip) {
        super(bindingComponent, root, localFieldCount);
    }
}
