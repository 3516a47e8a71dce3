/*
 * Binds a MarkerModel to a title view and to an image view that only this class holds. getText()
 * fills the title, and getIcon() fills the image. The layout maps into four slots: 0 is the
 * relative root, 1 the icon, 2 the title, and 3 the marker, which is found by its id. setModel and
 * invalidateAll set dirty bits, and executeBindings consumes them to write both views.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.R;
import carbon.model.MarkerModel;

/**
 * Binds a MarkerModel's text to titleView and its icon drawable to a private icon view. The marker
 * is held but never written by executeBindings().
 */
public class MarkerTitleBinding extends AbstractMarkerTitleBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id-to-slot map that lets mapBindings place the marker, which is found by id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The carbon_marker view lands in slot 3, which the constructor passes to the base as the
    // marker.
    sViewsWithIds.put(R.id.carbon_marker, 3);
  }

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.RelativeLayout rootLayout;
  /**
   * Kept in this class, not the base, so only this binding reaches it.
   */
  private final carbon.widget.ImageView iconView;

  public MarkerTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Four slots: root, icon, title and marker.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MarkerTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base receives the marker from slot 3 and the title from slot 2.
    super(bindingComponent, root, 0
        , (carbon.widget.TextMarker) bindings[3]
        , (carbon.widget.TextView) bindings[2]
        );
    // The title, root and icon tags are cleared; the marker, located by id, is left unchanged.
    this.titleView.setTag(null);
    this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The icon lives only in this subclass, so executeBindings() writes it directly rather than through the
    // base.
    this.iconView = (carbon.widget.ImageView) bindings[1];
    this.iconView.setTag(null);
    setRootTag(root);
    // Overwrites the initial all-bits value with 0x2, which passes the 0x3 mask, so the first pass
    // writes the text and the icon.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Returns true only for BR.model; a value that is not a MarkerModel fails the cast.
    if (BR.model == variableId) {
      setModel((MarkerModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(MarkerModel model) {
    // Assigned before bit 0x1 is raised, so the pass that sees the bit reads this model.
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
    // Snapshot and reset under the lock: a setModel during the pass sets a bit that a later pass
    // handles.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    carbon.model.MarkerModel model = this.model;
    android.graphics.drawable.Drawable modelIcon = null;
    java.lang.String modelText = null;

    if ((dirtyFlags & 0x3L) != 0) {


        // With a null model, both values stay null, so the title is blanked and the image drawable
        // is cleared.
        if (model != null) {
          // read model.icon
          modelIcon = model.getIcon();
          // read model.text
          modelText = model.getText();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Text and icon are always written together; no bit selects just one of them.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelText);
      android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first pass, and after each setModel or invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // Assignment drops a pending 0x1, but 0x2 is in the mask, so the model is still read.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are registered, so field changes never mark this binding dirty.
    return false;
  }
}
