/*
 * Holds the views of the fragment_pickup layout, including an order pin, a ripple background and
 * tutorial arrows, on top of PickupBindingBase. mapBindings walks the root into a sixteen-slot
 * array; fifteen slots go to the superclass and slot 0 is kept as the root layout. Slot 1 has no
 * id entry and reaches the superclass as a LinearLayout. executeBindings only resets the dirty
 * flag, as no variables exist.
 */
package com.zalvitor.taxidriver.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class FragmentPickupBinding extends PickupBindingBase {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Ids fill slots 2 to 15; slot 0 is the root and slot 1 a view without an id entry, so the array
   * size is 16.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.layoutOrderPin, 2);
    viewsWithIds.put(R.id.tvFakeAddressWithArrow, 3);
    viewsWithIds.put(R.id.llOrderOptionTutorial, 4);
    viewsWithIds.put(R.id.ripple, 5);
    viewsWithIds.put(R.id.centerPoint, 6);
    viewsWithIds.put(R.id.center, 7);
    viewsWithIds.put(R.id.tutorialOverlay, 8);
    viewsWithIds.put(R.id.rlTutorialStep1, 9);
    viewsWithIds.put(R.id.ivArrowLeft, 10);
    viewsWithIds.put(R.id.tvTutorial, 11);
    viewsWithIds.put(R.id.ivArrowRight, 12);
    viewsWithIds.put(R.id.ivArrowTop, 13);
    viewsWithIds.put(R.id.ivArrowBottom, 14);
    viewsWithIds.put(R.id.btnGotIt, 15);
  }
  private final RelativeLayout rootLayout;

  /**
   * -1 keeps hasPendingBindings() true from construction until executeBindings() zeroes it.
   */
  private long dirtyFlags = -1L;
  public FragmentPickupBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
  }
  private FragmentPickupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass order, starting with btnGotIt from slot 15; the
    // RippleBackground cast needs that widget class present at runtime.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[15]
        , (android.view.View) bindings[7]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (android.view.View) bindings[2]
        , (android.view.View) bindings[4]
        , (com.skyfishjy.library.RippleBackground) bindings[5]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[11]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // containerLayout is an inherited field filled by the super call, so its tag can only be
    // cleared after that call returns.
    this.containerLayout.setTag(null);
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
   * The flag write is locked, and requestRebind() runs after the lock is released.
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
}

  /**
   * Rejects every variable id by returning false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) { return false; }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
