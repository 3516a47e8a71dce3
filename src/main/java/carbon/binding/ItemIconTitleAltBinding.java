/*
 * Binds an ItemModel's title to a text view under a LinearLayout root, using three mapped slots.
 * The root is in slot 0, the title is found by tag in slot 1, and the icon is found by id in slot
 * 2. Dirty bits set by setModel or invalidateAll are taken and cleared by executeBindings, which
 * then writes the title.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.R;
import carbon.model.ItemModel;

/**
 * Binds an ItemModel's title to titleView. The icon view is held in a field but never written by
 * executeBindings().
 */
public class ItemIconTitleAltBinding extends AbstractItemIconTitleBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Lets mapBindings find a view by its id as well as by tag.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The carbon_itemIcon view goes to slot 2, which the constructor casts to ImageView and passes
    // as the icon.
    sViewsWithIds.put(R.id.carbon_itemIcon, 2);
  }

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.LinearLayout rootLayout;

  public ItemIconTitleAltBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Three slots are allocated: 0 root, 1 title, 2 icon.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemIconTitleAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (carbon.widget.ImageView) bindings[2]
        , (carbon.widget.TextView) bindings[1]
        );
    // Tags on the title and root are cleared; the icon was found by id, not by tag.
    this.titleView.setTag(null);
    this.rootLayout = (carbon.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flags to 0x2, inside the 0x3 mask, so the first pass writes the title whether or
    // not a model is set.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.model is handled; another id returns false, and a non-ItemModel value fails the
    // cast.
    if (BR.model == variableId) {
      setModel((ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(ItemModel model) {
    // The model is written first, so the bit set next always leads to a pass that reads it.
    this.model = model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and reset under the lock; a setModel call arriving mid-pass sets a new
    // bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence modelTitle = null;
    carbon.model.ItemModel model = this.model;

    if ((dirtyFlags & 0x3L) != 0) {


        // A null model leaves the title null, so the text view is cleared.
        if (model != null) {
          // read model.title
          modelTitle = model.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Any set bit within 0x3, whether 0x1, 0x2 or the initial all-ones value, leads to this
      // write.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Becomes false only after a pass has zeroed the flags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // This replaces any pending 0x1, but because 0x2 lies in the same mask, the model is still
        // read.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields there is nothing to observe, so this never requests a rebind.
    return false;
  }
}
