package com.zalvitor.taxidriver.orderapp.state.viewmodel;

import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;

/**
 * The same state as OrderViewModel for a pre-order. A class of its own so that the activity keeps
 * a separate instance.
 */
public class PreorderViewModel extends OrderViewModel {
}
