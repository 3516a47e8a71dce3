/*
 * Binds an ItemModel to a floating action button and a title view. isEnabled() sets both views'
 * enabled state, and getTitle() sets the title text. The button is read from mapped slot 1 and the
 * title from slot 2. Updates are requested through setModel or invalidateAll, which set dirty
 * bits, and are applied later by executeBindings.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.model.ItemModel;

public class FabTitleBinding extends AbstractFabTitleBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.LinearLayout rootLayout;

  public FabTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // With no includes and no id map, only views carrying binding tags fill the three slots, and
    // slot 0 is the root layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FabTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (carbon.widget.FloatingActionButton) bindings[1]
        , (carbon.widget.TextView) bindings[2]
        );
    // The lookup tags are no longer needed once each view is stored in a field.
    this.fabView.setTag(null);
    this.titleView.setTag(null);
    this.rootLayout = (carbon.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flags to 0x2, which is inside the 0x3 mask, so the first pass writes the views even
    // before a model exists.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Returns true only for BR.model. A value of another type than ItemModel fails the cast, while
    // null passes and later clears the views.
    if (BR.model == variableId) {
      setModel((ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The field is written before 0x1 is set. A executeBindings() pass seeing that bit reads this model.
   */
  public void setModel(ItemModel model) {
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
    // The flags are snapshotted and reset inside the lock, so a concurrent setModel leaves a new
    // bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean modelIsEnabled = false;
    java.lang.CharSequence modelTitle = null;
    carbon.model.ItemModel model = this.model;

    if ((dirtyFlags & 0x3L) != 0) {


        // A null model leaves false and null in place, which disables both views and blanks the
        // title.
        if (model != null) {
          // read model.isEnabled()
          modelIsEnabled = model.isEnabled();
          // read model.title
          modelTitle = model.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Bit 0x1 and bit 0x2 lead to the same full write here; no view is updated on its own.
      this.fabView.setEnabled(modelIsEnabled);
      this.titleView.setEnabled(modelIsEnabled);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True whenever any dirty bit is set, for example 0x2 right after construction.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs. A pending 0x1 is lost, but 0x2 passes the same mask, so the
        // current model is still read.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The base was given zero local fields, so there is nothing to observe and no change to
    // report.
    return false;
  }
}
