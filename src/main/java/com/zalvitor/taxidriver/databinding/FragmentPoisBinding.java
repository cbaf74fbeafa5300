/*
 * Holds the views of the fragment_pois layout on top of PoisBindingBase: an address field, a list
 * of addresses, a marker image and a skip button. mapBindings fills a five-slot array whose slot
 * 0, a LinearLayout root, stays here while slots 1 to 4 go to the superclass. As no variables
 * exist, executeBindings only clears the dirty flag.
 */
package com.zalvitor.taxidriver.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentPoisBinding extends PoisBindingBase {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.ivMarker, 1);
    viewsWithIds.put(R.id.cedAddress, 2);
    viewsWithIds.put(R.id.lvAddresses, 3);
    viewsWithIds.put(R.id.tvButtonSkip, 4);
  }
  private final LinearLayout rootLayout;

  /**
   * -1 keeps hasPendingBindings() true from construction until executeBindings() clears it.
   */
  private long dirtyFlags = -1L;
  public FragmentPoisBinding(DataBindingComponent bindingComponent, View root) {
    // 5 is the highest slot, 4 for tvButtonSkip, plus one.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  private FragmentPoisBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.zalvitor.taxidriver.orderapp.ui.view.ClearableEditText) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ListView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.rootLayout = (LinearLayout) bindings[0];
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
   * Sets the flags to 1 under the lock and calls requestRebind() only after releasing it; the
   * constructor calls this last so the binding starts out dirty.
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
