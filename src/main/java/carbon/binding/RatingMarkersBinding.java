/*
 * Binds a RatingModel to an icon, a title, an AppCompatRatingBar, and summary and caption text
 * views. getIcon() fills the icon, getDate() the title, getRating() the bar, getExternalSource()
 * the summary and getText() the caption. The layout maps into nine slots: 0 root, 1 icon, 2
 * caption, 3 rating bar, 4 title, 5 summary, and 6 to 8 the markers, found by id. setModel and
 * invalidateAll set dirty bits, which executeBindings consumes to write all five bound views.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import carbon.BR;
import carbon.R;
import carbon.model.RatingModel;

/**
 * Binds a RatingModel to icon, title, rating bar, summary and caption. The three markers are held
 * but never written by executeBindings().
 */
public class RatingMarkersBinding extends AbstractRatingMarkersBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id-to-slot map that lets mapBindings place the markers, which are found by id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The three marker ids fill slots 6, 7 and 8 in order, matching the casts for the base's
    // markerOne to markerThree.
    sViewsWithIds.put(R.id.carbon_marker, 6);
    sViewsWithIds.put(R.id.carbon_marker2, 7);
    sViewsWithIds.put(R.id.carbon_marker3, 8);
  }

  // 0x1: model changed, 0x2: full rebind requested
  private long mDirtyFlags = -1L;
  // views
  private final carbon.widget.RelativeLayout rootLayout;

  public RatingMarkersBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Nine slots: root, icon, caption, rating bar, title, summary and the three markers.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private RatingMarkersBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Positional: icon from slot 1, title from 4, markers from 6 to 8, rating bar from 3, summary
    // from 5 and caption from 2.
    super(bindingComponent, root, 0
        , (carbon.widget.ImageView) bindings[1]
        , (carbon.widget.TextView) bindings[4]
        , (carbon.widget.TextMarker) bindings[6]
        , (carbon.widget.TextMarker) bindings[7]
        , (carbon.widget.TextMarker) bindings[8]
        , (android.support.v7.widget.AppCompatRatingBar) bindings[3]
        , (carbon.widget.TextView) bindings[5]
        , (carbon.widget.TextView) bindings[2]
        );
    // The five bound views and the root have their tags cleared; the markers, located by id, are
    // left unchanged.
    this.iconView.setTag(null);
    this.titleView.setTag(null);
    this.ratingBar.setTag(null);
    this.summaryView.setTag(null);
    this.captionView.setTag(null);
    this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets 0x2, within the 0x3 mask, so the first pass writes every bound view even with no model
    // set.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.model is accepted; a value that is not a RatingModel fails the cast, and other ids
    // return false.
    if (BR.model == variableId) {
      setModel((RatingModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(RatingModel model) {
    // Written before the bit, so a pass triggered by 0x1 sees this model.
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
    // Flags are snapshotted and cleared under the lock; changes made while views are being written
    // raise a new bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    carbon.model.RatingModel model = this.model;
    android.graphics.drawable.Drawable modelIcon = null;
    java.lang.String modelExternalSource = null;
    java.lang.String modelText = null;
    java.lang.String modelDate = null;
    // Stays 0 for a null model, so the bar then shows no rating.
    int modelRating = 0;

    if ((dirtyFlags & 0x3L) != 0) {


        // With a null model the icon, title, summary and caption all receive null and are cleared.
        if (model != null) {
          // read model.icon
          modelIcon = model.getIcon();
          // read model.externalSource
          modelExternalSource = model.getExternalSource();
          // read model.text
          modelText = model.getText();
          // read model.date
          modelDate = model.getDate();
          // read model.rating
          modelRating = model.getRating();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
      // The title view receives getDate(); getText() goes to the caption.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelDate);
      // The int rating is widened to float, so a rating of 4 is applied as 4.0.
      android.databinding.adapters.RatingBarBindingAdapter.setRating(this.ratingBar, modelRating);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.summaryView, modelExternalSource);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.captionView, modelText);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True while any dirty bit remains, for example 0x2 from construction until the first pass.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // Overwrites a pending 0x1, but 0x2 lies in the same mask, so the model is still reread.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero local fields were registered, so there is no observable change to report.
    return false;
  }
}
