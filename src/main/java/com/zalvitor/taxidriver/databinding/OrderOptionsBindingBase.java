/*
 * Abstract data-binding base for the order options screen. The constructor forwards the component,
 * root and local field count to ViewDataBinding. It keeps the confirm button, comment box, payment
 * row and the tab rows for arrival time, car type and payment method as final public fields.
 */
package com.zalvitor.taxidriver.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_order_options that FragmentOrderOptions reads.
 */
public abstract class OrderOptionsBindingBase extends ViewDataBinding {
    public final TextView btnConfirm;
    public final EditText edtComment;
    public final LinearLayout llPayment;
    public final TabLayout tlArrivalTime;
    public final TabLayout tlCarType;
    public final TabLayout tlPaymentMethod;

    /**
     * The three TabLayout parameters come one after another, so their order is checked only by
     * position; a swapped call would still compile.
     */
    protected OrderOptionsBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView btnConfirm, EditText edtComment, LinearLayout llArrival, LinearLayout llCarType,
            LinearLayout llOptions, LinearLayout llPayment, TabLayout tlArrivalTime, TabLayout tlCarType,
            TabLayout tlPaymentMethod, TextView tvCarDescription) {
        super(bindingComponent, root, localFieldCount);
        this.btnConfirm = btnConfirm;
        this.edtComment = edtComment;
        this.llPayment = llPayment;
        this.tlArrivalTime = tlArrivalTime;
        this.tlCarType = tlCarType;
        this.tlPaymentMethod = tlPaymentMethod;
    }
}
