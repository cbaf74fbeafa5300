/*
 * Holds the views of the activity_main layout, whose root is a drawer layout. The public
 * constructor maps the root into a fourteen-slot array. The private constructor hands thirteen of
 * the slots to the superclass, keeps the coordinator layout for itself and clears the tags of the
 * three views that have no id entry. invalidateAll then marks the binding dirty and asks for a
 * rebind, and executeBindings only resets the flag since no variables exist.
 */
package com.zalvitor.taxidriver.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Slots 0, 1 and 2 have no id entry; the constructor reads them as the drawer layout, the
   * coordinator layout and the bottom sheet.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.llBottomSheetInfo, 3);
    viewsWithIds.put(R.id.llBottomSheetPayment, 4);
    viewsWithIds.put(R.id.llBottomSheetPolling, 5);
    viewsWithIds.put(R.id.rlProgress, 6);
    viewsWithIds.put(R.id.ivProgress, 7);
    viewsWithIds.put(R.id.tvNoInternet, 8);
    viewsWithIds.put(R.id.appBarLayout, 9);
    viewsWithIds.put(R.id.toolbar, 10);
    viewsWithIds.put(R.id.navView, 11);
    viewsWithIds.put(R.id.ivFooter, 12);
    viewsWithIds.put(R.id.tvFooter, 13);
  }
  private final CoordinatorLayout coordinatorLayout;

  /**
   * -1 marks the binding dirty from construction, so hasPendingBindings() is true until executeBindings() runs.
   */
  private long dirtyFlags = -1L;
  public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 14 is the highest slot, 13 for tvFooter, plus one.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
  }
  private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order rather than slot order, so for example the
    // footer image from slot 12 comes fourth; a view of another type in a slot would fail its cast
    // here.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[9]
        , (androidx.core.widget.NestedScrollView) bindings[2]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (android.widget.ImageView) bindings[12]
        , (com.zalvitor.taxidriver.orderapp.ui.view.ImageViewProgress) bindings[7]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[5]
        , (com.google.android.material.navigation.NavigationView) bindings[11]
        , (android.widget.RelativeLayout) bindings[6]
        , (androidx.appcompat.widget.Toolbar) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        , (android.widget.TextView) bindings[8]
        );
    // drawerLayout and bottomSheet are inherited fields filled from bindings[0] and
    // bindings[2] by the superclass constructor, which must run first.
    this.drawerLayout.setTag(null);
    this.bottomSheet.setTag(null);
    // Only slot 1 is kept as a field of this class; its tag is cleared like those of slots 0 and
    // 2.
    this.coordinatorLayout = (CoordinatorLayout) bindings[1];
    this.coordinatorLayout.setTag(null);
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
   * The flag write is locked, but requestRebind() is called after the lock is released.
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
