package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.databinding.FragmentOrderOptionsBinding;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.CarTypeId;
import com.zalvitor.taxidriver.orderapp.gson.element.DateElement;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.state.viewmodel.PreorderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

/**
 * Order options: arrival time, car type, payment method and a comment. They go into the order's
 * view model when opened from the pickup map, and into the pre-order's otherwise.
 */
public class FragmentOrderOptions extends BaseFragment {
    /** Arrival offsets in minutes; 0 ("now") is offered only for an order from the pickup map. */
    private static final int[] ARRIVAL_MINUTES = {0, 30, 60, 120};

    private FragmentOrderOptionsBinding binding;

    /**
     * Both branches are used as an OrderViewModel; the entry point decides which instance holds
     * the choices.
     */
    private OrderViewModel getViewModel() {
        ActivityMain main = (ActivityMain) requireActivity();
        return isFromPickupMap() ? main.obtainViewModel(OrderViewModel.class) : main.obtainViewModel(PreorderViewModel.class);
    }

    /** The first tab added is selected, unless a later one is selected here. */
    private void addTab(TabLayout tabs, CharSequence text, Object tag, boolean select) {
        TabLayout.Tab tab = tabs.newTab().setText(text).setTag(tag);
        tabs.addTab(tab);
        if (select) tab.select();
    }

    /**
     * Null when nothing is selected, since getTabAt returns null for position -1.
     */
    private Object selectedTag(TabLayout tabs) {
        TabLayout.Tab tab = tabs.getTabAt(tabs.getSelectedTabPosition());
        return tab == null ? null : tab.getTag();
    }

    /** A copy of the stored params with the choices on screen. */
    private EstimateParams readParams() {
        // Works on a clone, so the stored params change only through setParams.
        EstimateParams params = getViewModel().getOrderOption().getValue().clone();
        // Never null: the 30, 60 and 120 tabs are always added, and TabLayout selects the first
        // tab added.
        int minutes = (Integer) selectedTag(binding.tlArrivalTime);
        // Offset 0 clears the schedule; 30 gives now + 1,800,000 ms. The long literal keeps the
        // product in long arithmetic.
        params.setScheduledTime(minutes == 0 ? null : new DateElement(System.currentTimeMillis() + minutes * 60000L));
        // Null when the config has no order options, in which case the stored car type is kept.
        String carType = (String) selectedTag(binding.tlCarType);
        if (carType != null) params.setCarType(new CarTypeId(carType));
        // ONLINE is set by the payment screen once a card is chosen.
        if ("ONBOARD".equals(selectedTag(binding.tlPaymentMethod))) params.setMode("ONBOARD");
        // An empty comment is stored as "", not null.
        params.setComment(binding.edtComment.getText().toString());
        return params;
    }

    /** Back to the screen that opened the options. */
    protected void onConfirmed(ActivityMain activity) {
        // FragmentPreorder overrides this to go on to the pickup search.
        activity.navController.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_options, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once to preselect the tabs; the values on screen are only written back by
        // readParams.
        EstimateParams params = getViewModel().getOrderOption().getValue();
        // The offset chosen before is the one nearest to the minutes left until the scheduled time.
        long left = params.getScheduledTime() == null ? 0 : (params.getScheduledTime().getDate().getTime() - System.currentTimeMillis()) / 60000;
        // The comparison is strict, so a tie keeps the smaller offset: 45 minutes left picks 30
        // over 60.
        int chosen = 0;
        for (int minutes : ARRIVAL_MINUTES) {
            if (Math.abs(minutes - left) < Math.abs(chosen - left)) chosen = minutes;
        }
        for (int minutes : ARRIVAL_MINUTES) {
            if (minutes > 0) {
                addTab(binding.tlArrivalTime, getString(R.string.label_in_minutes, minutes), minutes, minutes == chosen);
            } else if (isFromPickupMap()) {
                // Passed false, yet "now" is still selected as the first tab added. When "now" is
                // not offered and chosen is 0, the 30 tab is selected instead.
                addTab(binding.tlArrivalTime, getString(R.string.label_now), 0, false);
            }
        }
        // A stored car type that matches no option leaves the first option selected.
        for (OrderOption option : App.getConfig().getOrderOptions()) {
            addTab(binding.tlCarType, option.getTypeName(), option.getTypeName(),
                    params.getCarType() != null && option.getTypeName().equals(params.getCarType().getName()));
        }
        PaymentMethod[] methods = App.getConfig().getPaymentMethods();
        // As in the drawer, payment is offered only when the config has payment methods.
        binding.llPayment.setVisibility(methods != null && methods.length > 0 ? View.VISIBLE : View.GONE);
        addTab(binding.tlPaymentMethod, getString(R.string.label_onboard), "ONBOARD", false);
        // ONBOARD is added first, so it stays selected unless the stored payment type is ONLINE.
        addTab(binding.tlPaymentMethod, getString(R.string.label_online), "ONLINE", "ONLINE".equals(params.getPaymentType()));
        binding.edtComment.setText(params.getComment());

        // Added after the tabs, so only the user's choice opens the payment screen.
        binding.tlPaymentMethod.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Online payment needs a card: the payment screen sets ONLINE and comes back here.
                if ("ONLINE".equals(tab.getTag())) {
                    // The choices are stored before leaving, because onViewCreated rebuilds the
                    // tabs from the view model on return.
                    getViewModel().setParams(readParams());
                    ((ActivityMain) requireActivity()).openAddPayment();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        binding.btnConfirm.setOnClickListener(v -> {
            // The choices are stored before onConfirmed navigates away.
            getViewModel().setParams(readParams());
            onConfirmed((ActivityMain) requireActivity());
        });
    }
}
