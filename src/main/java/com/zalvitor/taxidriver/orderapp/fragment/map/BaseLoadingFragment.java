package com.zalvitor.taxidriver.orderapp.fragment.map;

import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * Base for screens that show the main activity's loading overlay while they load.
 */
public class BaseLoadingFragment extends BaseFragment {

    protected final LoadingIndicator loadingIndicator = new LoadingIndicator();

    /** Shows and hides ActivityMain's loading overlay. */
    protected class LoadingIndicator {
        /**
         * requireActivity throws when the fragment is not attached, and the cast fails in any
         * activity other than ActivityMain.
         */
        public void show() {
            ((ActivityMain) requireActivity()).showLoading();
        }

        public void hide() {
            ((ActivityMain) requireActivity()).hideLoading();
        }
    }
}
