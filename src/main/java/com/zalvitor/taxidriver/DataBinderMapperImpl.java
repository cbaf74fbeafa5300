/*
 * Turns a layout resource id and the root view inflated from it into the binding object for one of
 * six layouts. getDataBinder translates the resource id into a local index 1 to 6 through a static
 * table. It then insists that the root view carries a tag and compares that tag with the expected
 * string before constructing the matching binding class; layouts outside the table give null.
 * collectDependencies supplies one further mapper, and the array overload, getLayoutId and
 * convertBrIdToString resolve nothing.
 */
package com.zalvitor.taxidriver;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.databinding.ActivityCommonSigninAndProfileBindingImpl;
import com.zalvitor.taxidriver.databinding.ActivityMainBindingImpl;
import com.zalvitor.taxidriver.databinding.FragmentOrderOptionsBinding;
import com.zalvitor.taxidriver.databinding.FragmentPickupBinding;
import com.zalvitor.taxidriver.databinding.FragmentPoisBinding;
import com.zalvitor.taxidriver.databinding.FragmentSearchingBinding;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts"; the capacity 6 fits the six entries below.
   */
  private static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    LAYOUT_ID_LOOKUP.put(R.layout.activity_common_signin_and_profile, 1);
    LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 2);
    LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_options, 3);
    LAYOUT_ID_LOOKUP.put(R.layout.fragment_pickup, 4);
    LAYOUT_ID_LOOKUP.put(R.layout.fragment_pois, 5);
    LAYOUT_ID_LOOKUP.put(R.layout.fragment_searching, 6);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The returned list holds exactly one mapper, from the
    // androidx.databinding.library.baseAdapters package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example R.layout.fragment_pickup gives 4, while any id not put in the static block gives
    // 0 and falls through to the null return.
    int localizedLayoutId = LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tag is required: a known layout whose root has no tag throws here instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal this exact string with its _0 suffix; any other value, such as the
          // tag of a different layout, throws IllegalArgumentException naming this layout and the
          // tag received.
          if ("layout/activity_common_signin_and_profile_0".equals(tag)) {
            return new ActivityCommonSigninAndProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_signin_and_profile is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_order_options_0".equals(tag)) {
            return new FragmentOrderOptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_options is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_pickup_0".equals(tag)) {
            return new FragmentPickupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pickup is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_pois_0".equals(tag)) {
            return new FragmentPoisBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pois is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_searching_0".equals(tag)) {
            return new FragmentSearchingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_searching is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from the table, since every case either returns a binding
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Never builds a binding: it throws only when the first view of a known layout lacks a tag,
    // and returns null otherwise, including for a null or empty array.
    if(views != null && views.length != 0 && LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag maps to 0, so tags cannot be resolved back to layouts through this mapper.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
