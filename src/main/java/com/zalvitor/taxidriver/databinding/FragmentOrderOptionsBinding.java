/*
 * Holds the views of the fragment_order_options layout on top of OrderOptionsBindingBase.
 * mapBindings fills an eleven-slot array from the root. Ten slots go to the superclass as tab
 * layouts, containers, the comment field, the confirm button and the car description, and slot 0
 * is kept as the root layout. No variables are bound, so executeBindings only resets the dirty
 * flag raised by the constructor's invalidateAll call.
 */
package com.zalvitor.taxidriver.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentOrderOptionsBinding extends OrderOptionsBindingBase {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Ids take slots 1 to 10 and slot 0 stays for the root, giving the array size 11 used below.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.llArrival, 1);
    viewsWithIds.put(R.id.tlArrivalTime, 2);
    viewsWithIds.put(R.id.llCarType, 3);
    viewsWithIds.put(R.id.tlCarType, 4);
    viewsWithIds.put(R.id.tvCarDescription, 5);
    viewsWithIds.put(R.id.llPayment, 6);
    viewsWithIds.put(R.id.tlPaymentMethod, 7);
    viewsWithIds.put(R.id.llOptions, 8);
    viewsWithIds.put(R.id.edtComment, 9);
    viewsWithIds.put(R.id.btnConfirm, 10);
  }
  private final RelativeLayout rootLayout;

  /**
   * -1 keeps hasPendingBindings() true from construction until executeBindings() clears it.
   */
  private long dirtyFlags = -1L;
  public FragmentOrderOptionsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
  }
  private FragmentOrderOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the superclass parameters: the confirm button in slot 10 comes first and the
    // car description in slot 5 comes last.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[10]
        , (android.widget.EditText) bindings[9]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[6]
        , (com.google.android.material.tabs.TabLayout) bindings[2]
        , (com.google.android.material.tabs.TabLayout) bindings[4]
        , (com.google.android.material.tabs.TabLayout) bindings[7]
        , (android.widget.TextView) bindings[5]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called last, once every view field is assigned, so the rebind it requests works on a
    // complete binding.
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

  /**
   * No variable ids are accepted; each call returns false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) { return false; }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
