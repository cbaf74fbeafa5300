package com.zalvitor.taxidriver.orderapp.view.fragment.base;

import com.zalvitor.taxidriver.orderapp.fragment.map.BaseFragment;

/**
 * Base for screens with a map of their own (or none); they start it themselves.
 */
public class BaseMapFragment extends BaseFragment {
}
