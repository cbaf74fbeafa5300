package com.zalvitor.taxidriver.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base of fragment_searching. FragmentSearching finds its views itself, so none is kept.
 */
public abstract class SearchingBindingBase extends ViewDataBinding {

    /**
     * centerPoint is accepted for the subclass's call and then dropped.
     */
    protected SearchingBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View centerPoint) {
        super(bindingComponent, root, localFieldCount);
    }
}
