package carbon.binding;

import android.view.View;

/**
 * Base type for a binding that keeps an icon, a title, three TextMarker views, an
 * AppCompatRatingBar, and summary and caption text views, plus a RatingModel field for a subclass
 * to assign and bind.
 */
public abstract class AbstractRatingMarkersBinding extends android.databinding.ViewDataBinding {
  // views
  public final carbon.widget.ImageView iconView;
  public final carbon.widget.TextView titleView;
  public final carbon.widget.TextMarker markerOne;
  public final carbon.widget.TextMarker markerTwo;
  public final carbon.widget.TextMarker markerThree;
  public final android.support.v7.widget.AppCompatRatingBar ratingBar;
  public final carbon.widget.TextView summaryView;
  public final carbon.widget.TextView captionView;
  // variables
  protected carbon.model.RatingModel model;

  protected AbstractRatingMarkersBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    , carbon.widget.ImageView iconView
    , carbon.widget.TextView titleView
    , carbon.widget.TextMarker markerOne
    , carbon.widget.TextMarker markerTwo
    , carbon.widget.TextMarker markerThree
    , android.support.v7.widget.AppCompatRatingBar ratingBar
    , carbon.widget.TextView summaryView
    , carbon.widget.TextView captionView
  ) {
    // Arguments are positional, and the text views share one type. RatingMarkersBinding passes
    // slots 1, 4, 6, 7, 8, 3, 5 and 2 in this order, so the title comes from slot 4 and the
    // caption from slot 2.
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
  this.titleView = titleView;
  this.markerOne = markerOne;
  this.markerTwo = markerTwo;
  this.markerThree = markerThree;
  this.ratingBar = ratingBar;
  this.summaryView = summaryView;
  this.captionView = captionView;
  }

}
