/*
 * Holds the views of the activity_common_signin_and_profile layout. The public constructor has
 * mapBindings walk the root into a four-slot array. The private constructor passes slots 1 to 3 to
 * the superclass and keeps slot 0 as the root layout. With no variables or observed fields,
 * executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.zalvitor.taxidriver.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class ActivityCommonSigninAndProfileBindingImpl extends ActivityCommonSigninAndProfileBinding {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Each id names its slot in the mapBindings array; slot 0 is the root, which is why the array
   * size passed below is 4.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.ivBackGroundMap, 1);
    viewsWithIds.put(R.id.appBarLayout, 2);
    viewsWithIds.put(R.id.toolbar, 3);
  }
  private final RelativeLayout rootLayout;

  /**
   * Starting at -1 makes hasPendingBindings() report true from construction until executeBindings() zeroes the flags.
   */
  private long dirtyFlags = -1L;
  public ActivityCommonSigninAndProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private ActivityCommonSigninAndProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass takes the views in its own order, not slot order: app bar from slot 2,
    // background image from slot 1, toolbar from slot 3.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Sets the flags to 1 under the lock, then calls requestRebind() outside it.
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
}

  @Override
  public boolean setVariable(int variableId, Object variable) { return false; }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
