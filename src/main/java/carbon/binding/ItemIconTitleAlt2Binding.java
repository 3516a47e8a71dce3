/*
 * Binds an ItemModel's getTitle() result to a title view inside a LinearLayout root. The layout
 * maps into three slots: the root is in slot 0, the title is found by tag in slot 1, and the icon
 * is found by its id in slot 2. setModel and invalidateAll mark dirty bits and request a rebind.
 * executeBindings then consumes the bits and writes the title.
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
public class ItemIconTitleAlt2Binding extends AbstractItemIconTitleAltBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots, so mapBindings can also place untagged views.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Places the view with id carbon_itemIcon in slot 2, the index the constructor casts to
    // ImageView.
    sViewsWithIds.put(R.id.carbon_itemIcon, 2);
  }

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.LinearLayout rootLayout;

  public ItemIconTitleAlt2Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // The array has three slots: root, title and icon.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemIconTitleAlt2Binding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (carbon.widget.ImageView) bindings[2]
        , (carbon.widget.TextView) bindings[1]
        );
    // Only the title and root tags are cleared; the icon is located by id through sViewsWithIds.
    this.titleView.setTag(null);
    this.rootLayout = (carbon.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets 0x2, which lies within the 0x3 mask, so the first executeBindings() pass binds the title.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Accepts only BR.model, returning false for any other id; a wrong value type fails the
    // ItemModel cast.
    if (BR.model == variableId) {
      setModel((ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(ItemModel model) {
    // The model is stored before bit 0x1 is set, so a pass that sees the bit reads the new value.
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
    // Reading and zeroing the flags together under the lock means updates made during this pass
    // set a new bit that a later pass handles.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence modelTitle = null;
    carbon.model.ItemModel model = this.model;

    if ((dirtyFlags & 0x3L) != 0) {


        // For a null model the title stays null, which clears the text.
        if (model != null) {
          // read model.title
          modelTitle = model.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Both dirty bits lead here, so every pass that finds bits set rewrites the title.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports pending work while any bit is set, including the 0x2 set at construction.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // A plain assignment, so a pending 0x1 is replaced; 0x2 still passes the mask and the
        // model is reread.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields were registered, so no field change can trigger a rebind.
    return false;
  }
}
