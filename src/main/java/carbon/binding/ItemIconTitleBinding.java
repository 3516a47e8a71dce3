package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.R;
import carbon.model.ItemModel;

/**
 * Binds an ItemModel's title to textView. The icon view is kept in a field but never written by
 * executeBindings().
 */
public class ItemIconTitleBinding extends AbstractIconTextBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Maps the icon's view id to binding slot 2. The icon is found by id, not by tag.
    sViewsWithIds.put(R.id.carbon_itemIcon, 2);
  }

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.LinearLayout rootLayout;

  public ItemIconTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Three binding slots: 0 is the root layout, 1 the title, 2 the icon.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemIconTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (carbon.widget.ImageView) bindings[2]
        , (carbon.widget.TextView) bindings[1]
        );
    // Only tag-found views are untagged here. The icon, listed in sViewsWithIds, is left alone.
    this.textView.setTag(null);
    this.rootLayout = (carbon.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 (all bits set) with 0x2, so the first executeBindings() pass still writes the
    // title.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.model == variableId) {
      setModel((ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The field is assigned before the flag is set. Any executeBindings() pass that sees bit 0x1 then reads this
   * model.
   */
  public void setModel(ItemModel model) {
    this.model = model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  /**
   * Flags are swapped to 0 under the lock and the model is read afterwards. A setModel racing this
   * pass sets 0x1 again and is handled next pass.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence modelTitle = null;
    carbon.model.ItemModel model = this.model;

    if ((dirtyFlags & 0x3L) != 0) {


        // With a null model, modelTitle stays null and null is passed on for the title.
        if (model != null) {
          // read model.title
          modelTitle = model.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, modelTitle);
    }
  }
  /**
   * True while any flag bit is set, including the initial -1.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
