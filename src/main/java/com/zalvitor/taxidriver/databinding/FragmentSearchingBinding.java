/*
 * Holds the views of the fragment_searching layout, a root layout and one center point view, on
 * top of SearchingBindingBase. mapBindings fills a two-slot array; slot 1 goes to the superclass
 * and slot 0 is kept as the root layout. No variables are bound, so executeBindings only resets
 * the dirty flag.
 */
package com.zalvitor.taxidriver.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentSearchingBinding extends SearchingBindingBase {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // The only id, placed in slot 1 because slot 0 belongs to the root; hence the array size 2
    // below.
    viewsWithIds.put(R.id.centerPoint, 1);
  }
  private final RelativeLayout rootLayout;

  /**
   * -1 keeps hasPendingBindings() true from construction until executeBindings() zeroes it.
   */
  private long dirtyFlags = -1L;
  public FragmentSearchingBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
  }
  private FragmentSearchingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The centerPoint view is passed on as a plain View, so any view type fits this cast.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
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
