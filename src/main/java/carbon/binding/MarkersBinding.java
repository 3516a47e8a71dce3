/*
 * Binds a DetailModel to a date, a subtitle, a description and an image view held only here.
 * getDate() fills the date, getExternalSource() the subtitle, getText() the description and
 * getIcon() the image. The layout maps into eight slots: 0 root, 1 icon, 2 description, 3
 * subtitle, 4 date, and 5 to 7 the three markers, found by id. setModel and invalidateAll set
 * dirty bits, which executeBindings takes and clears before writing the four views.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.R;
import carbon.model.DetailModel;

/**
 * Binds a DetailModel to date, subtitle, description and a private icon view. The three markers
 * are held but never written by executeBindings().
 */
public class MarkersBinding extends AbstractMarkersBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id-to-slot map so that mapBindings can place the three markers, which are found by id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The three marker ids fill slots 5, 6 and 7 in order, matching the casts passed to the base.
    sViewsWithIds.put(R.id.carbon_marker, 5);
    sViewsWithIds.put(R.id.carbon_marker2, 6);
    sViewsWithIds.put(R.id.carbon_marker3, 7);
  }

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.RelativeLayout rootLayout;
  /**
   * Only this subclass holds the icon, so executeBindings writes it here, not through the base.
   */
  private final carbon.widget.ImageView iconView;

  public MarkersBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Eight slots: the root, the icon, three text views and three markers.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private MarkersBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Positional: date from slot 4, the markers from 5 to 7, the subtitle from 3 and the
    // description from 2.
    super(bindingComponent, root, 0
        , (carbon.widget.TextView) bindings[4]
        , (carbon.widget.TextMarker) bindings[5]
        , (carbon.widget.TextMarker) bindings[6]
        , (carbon.widget.TextMarker) bindings[7]
        , (carbon.widget.TextView) bindings[3]
        , (carbon.widget.TextView) bindings[2]
        );
    // Tags are cleared on the bound text views; the markers, located by id, are left unchanged.
    this.dateView.setTag(null);
    this.subtitleView.setTag(null);
    this.descriptionView.setTag(null);
    this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Slot 1 is cast to ImageView, so the view in that slot must be one.
    this.iconView = (carbon.widget.ImageView) bindings[1];
    this.iconView.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with 0x2, which still passes the 0x3 mask, so the first pass writes
    // all four views.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.model is handled; a value that is not a DetailModel fails the cast, while null is
    // accepted.
    if (BR.model == variableId) {
      setModel((DetailModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(DetailModel model) {
    // Stored before the bit is set, so any pass that sees 0x1 reads this model.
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
    // Copying and zeroing the flags together under the lock keeps a mid-pass setModel from being
    // lost; its bit starts another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String modelDate = null;
    java.lang.String modelExternalSource = null;
    java.lang.String modelText = null;
    android.graphics.drawable.Drawable modelIcon = null;
    carbon.model.DetailModel model = this.model;

    if ((dirtyFlags & 0x3L) != 0) {


        // If the model is null, all four values stay null, so each text view is blanked and the
        // image is cleared.
        if (model != null) {
          // read model.icon
          modelIcon = model.getIcon();
          // read model.externalSource
          modelExternalSource = model.getExternalSource();
          // read model.text
          modelText = model.getText();
          // read model.date
          modelDate = model.getDate();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // The subtitle shows getExternalSource() and the description shows getText(), not fields
      // named after those views.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, modelDate);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, modelExternalSource);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, modelText);
      // Every pass with a dirty bit writes all four views together; there is no per-property
      // update.
      android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first pass, and again after every setModel or
      // invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // This overwrites a pending 0x1; since 0x2 passes the same mask, the current model is
        // still read.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero local fields are registered, so no observable change ever requests a rebind.
    return false;
  }
}
