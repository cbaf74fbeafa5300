/*
 * Hosts a navigation graph chosen by the launching intent and routes between help-term, SMS
 * verification and profile destinations. onCreate must run before any navigate method, since each
 * one uses the NavController it sets up. A destination listener hides the header view only while
 * the help-term destination is shown and makes it visible again on every other destination.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.zalvitor.taxidriver.databinding.ActivityCommonSigninAndProfileBinding;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class ActivityCommonSigninAndProfile extends BaseActivity {
    private ActivityCommonSigninAndProfileBinding binding;
    private NavController navController;

    /**
     * Passes both the title and the whole serializable description as arguments under
     * resource-defined keys, so the help fragment can read either one.
     */
    public void showHelpTerm(GsonDescription description) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.key_title), description.title);
        bundle.putSerializable(getString(R.string.key_data), description);
        navController.navigate(R.id.nav_fragment_help_term, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_common_signin_and_profile);
        setSupportActionBar(binding.toolbar);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment_signin_and_profile);
        // The graph resource id is read from the intent extras under key_nav, so callers must
        // always start this activity with that extra set.
        navController.setGraph(getIntent().getExtras().getInt(getString(R.string.key_nav)));
        NavigationUI.setupActionBarWithNavController(this, navController);
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> binding.headerView.setVisibility(destination.getId() == R.id.nav_fragment_help_term ? View.GONE : View.VISIBLE));
    }

    /**
     * Starts the profile flow with the profile graph id under the same key_nav key that onCreate
     * reads, then finishes this activity so it does not stay on the back stack.
     */
    public void openCreateProfile() {
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.key_nav), R.xml.nav_graph_profile);
        navController.navigate(R.id.createProfile, bundle);
        finish();
    }

    public void openSmsVerification(Bundle bundle) {
        navController.navigate(R.id.smsVerificationFragment, bundle);
    }
}
