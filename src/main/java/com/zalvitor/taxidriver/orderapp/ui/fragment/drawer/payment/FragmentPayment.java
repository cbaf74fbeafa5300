/*
 * Lets the user choose and manage a payment method, with one tab for each method in the app
 * config. Each tab carries its PaymentMethod as a tag. Selecting a tab swaps the child container
 * to the bank card page or to the company card list. Child fragments call back through
 * showAddCardPage, refreshBankcard and onOnlineModeSelected; the last writes ONLINE mode into the
 * order or preorder parameters and then leaves.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.debug.log.AppLog;

import com.google.android.material.tabs.TabLayout;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.enums.PaymentType;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.shared.fragment.base.DrawerBaseFragment;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.state.viewmodel.PreorderViewModel;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Objects;

public class FragmentPayment extends DrawerBaseFragment implements PaymentListener, CardListListener, EcardListListener {
    private TabLayout tabLayout;

    /**
     * Scans the configured methods in order and returns the first index whose type matches, or -1;
     * with methods [BANKCARD, TAXICARD], BANKCARD gives 0 and TAXICARD gives 1.
     */
    private int indexOfPaymentType(PaymentType paymentType) {
        for (int i = 0; i < App.getConfig().getPaymentMethods().length; i++) {
            if (PaymentType.fromCode(App.getConfig().getPaymentMethods()[i].getType()) == paymentType)
                return i;
        }
        return -1;
    }

    private void showBankcardPage() {
        // With no saved cards the user goes straight to adding one; otherwise the list gets this
        // fragment as both its payment listener and its card-list listener.
        if (AppDatabase.getInstance(App.getContext()).cardDao().getAll().isEmpty()) {
            showAddCardPage();
        } else
            replaceFragment(new BankCardListFragment(this, this));
    }

    private void showTaxicardPage() {
        replaceFragment(new EcardListFragment(this::onOnlineModeSelected));
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before any tab is added, because TabLayout selects the first
        // tab added to it, and that selection must reach onTabSelected to show a page.
        tabLayout = view.findViewById(R.id.sliding_tabs);

        // Set tab selection listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the PaymentMethod attached when the tab was built, so its type code
                // picks the page.
                PaymentType paymentType = PaymentType.fromCode(((PaymentMethod) tab.getTag()).getType());

                switch (paymentType) {
                    case BANKCARD:
                        showBankcardPage();
                        break;
                    case TAXICARD:
                        showTaxicardPage();
                        break;
                    default:
                        AppLog.log("unknown");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Create tabs
        for (PaymentMethod paymentMethod : App.getConfig().getPaymentMethods()) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setTag(paymentMethod);
            PaymentType paymentType = PaymentType.fromCode(paymentMethod.getType());
            switch (paymentType) {
                case BANKCARD:
                    tabItem.setText(R.string.label_bankcard);
                    break;
                case TAXICARD:
                    tabItem.setText(R.string.label_company_card);
                    break;
            }

            tabLayout.addTab(tabItem);
        }

        // Show correct tab
        // Hide tabs if only one payment type allowed
        if (App.getConfig().getPaymentMethods().length == 1) {
            // With a single method the tab strip is hidden and its page is shown directly.
            tabLayout.setVisibility(View.GONE);
            final String paymentTypeCode = App.getConfig().getPaymentMethods()[0].getType();
            switch (PaymentType.fromCode(paymentTypeCode)) {
                case BANKCARD:
                    showBankcardPage();
                    break;
                case TAXICARD:
                    showTaxicardPage();
                    break;
                default:
                    AppLog.log("Unhandled payment type: " + paymentTypeCode);
                    break;
            }
        }

        // Open the second tab while no bank card is saved yet
        else if (indexOfPaymentType(PaymentType.BANKCARD) == 0) {
            // This applies only when the bank card method is first and uses "URL", the flow that
            // leads to CardRecordFragment; with no saved card, tab 1 is selected instead.
            if ("URL".equals(App.getConfig().getPaymentMethods()[0].getMethod())) {
                if(AppDatabase.getInstance(App.getContext()).cardDao().getAll().isEmpty())
                    tabLayout.getTabAt(1).select();
            }

        }
    }

    @Override
    public void showAddCardPage() {
        // The bank card method string picks the add-card flow: "URL" opens CardRecordFragment,
        // "INAPP" opens AddBankCardFragment and anything else throws; a null string throws
        // NullPointerException from the switch.
        String method = App.getConfig().getPaymentMethods()[indexOfPaymentType(PaymentType.BANKCARD)].getMethod();
        switch (method) {
            case "URL":
                replaceFragment(new CardRecordFragment(this));
                break;
            case "INAPP":
                replaceFragment(new AddBankCardFragment(this));
                break;
            default:
                throw new RuntimeException("Wrong method: " + method);
        }
    }

    @Override
    public void refreshBankcard() {
        // Callbacks can arrive after the fragment is detached, so it returns early rather than
        // touch the tab layout.
        if (!isAdded())
            return;

        // The bank card page is rebuilt only while its tab is selected, so a saved or removed card
        // shows up in the list, or the add-card page comes back.
        if (tabLayout.getTabAt(indexOfPaymentType(PaymentType.BANKCARD)).isSelected()) {
            showBankcardPage();
        }
    }

    @Override
    public void onOnlineModeSelected(long ecardId) {
        // The menu this screen was opened from decides which view model gets the change: the
        // current EstimateParams is read, its mode is set to "ONLINE", and the same object is
        // passed back to setParams.
        if (getParentMenu() == R.id.nav_fragment_order_options) {
            EstimateParams params = mainActivity.obtainViewModel(OrderViewModel.class).getOrderOption().getValue();
            Objects.requireNonNull(params);
            params.setMode("ONLINE");
            mainActivity.obtainViewModel(OrderViewModel.class).setParams(params);
        } else if (getParentMenu() == R.id.nav_fragment_preorder) {
            EstimateParams params = mainActivity.obtainViewModel(PreorderViewModel.class).getOrderOption().getValue();
            Objects.requireNonNull(params);
            params.setMode("ONLINE");
            mainActivity.obtainViewModel(PreorderViewModel.class).setParams(params);
        } else if(getParentMenu() == R.id.nav_fragment_add_payment)
            return;

        // When the screen was opened from the add-payment menu, the method returns before this pop
        // and the screen stays; from any other menu it closes.
        mainActivity.navController.popBackStack();
    }
}
