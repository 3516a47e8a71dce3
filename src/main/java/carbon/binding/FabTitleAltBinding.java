/*
 * Binds an ItemModel to a floating action button and a title view. getTitle() supplies the title
 * text, and isEnabled() sets the enabled state of both views. setModel and invalidateAll set a bit
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears the flags under the
 * lock, then writes the views.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.model.ItemModel;

public class FabTitleAltBinding extends AbstractFabTitleAltBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.LinearLayout rootLayout;

  public FabTitleAltBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // sIncludes and sViewsWithIds are null, so the three slots are filled only from tagged views:
    // slot 0 holds the root layout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FabTitleAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (carbon.widget.FloatingActionButton) bindings[2]
        , (carbon.widget.TextView) bindings[1]
        );
    // Now that the views are held in fields, the tags used to find them are cleared.
    this.fabView.setTag(null);
    this.titleView.setTag(null);
    this.rootLayout = (carbon.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // This overwrites the initial all-bits value with 0x2. That value still passes the 0x3 mask,
    // so the first pass writes both views even before any model is set.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.model is accepted. Any other id returns false, and a value that is not an ItemModel
    // fails the cast.
    if (BR.model == variableId) {
      setModel((ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(ItemModel model) {
    // The field is written before the flag, so a pass that sees bit 0x1 reads this model.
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
    // Because the flags are copied and zeroed under the lock, a setModel call during this pass
    // sets a fresh bit and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean modelIsEnabled = false;
    java.lang.CharSequence modelTitle = null;
    carbon.model.ItemModel model = this.model;

    if ((dirtyFlags & 0x3L) != 0) {


        // With a null model, the views receive false and null: both are disabled and the title
        // text is cleared.
        if (model != null) {
          // read model.isEnabled()
          modelIsEnabled = model.isEnabled();
          // read model.title
          modelTitle = model.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.fabView.setEnabled(modelIsEnabled);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
      this.titleView.setEnabled(modelIsEnabled);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The flags are nonzero from construction until the first pass, and again after every
      // setModel or invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR drops a pending 0x1, but 0x2 falls inside the same mask, so
        // the model is still reread.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never marks this binding dirty.
    return false;
  }
}
