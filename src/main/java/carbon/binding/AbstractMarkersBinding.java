/*
 * Base type for a binding that keeps a date text view, three TextMarker views, a subtitle and a
 * description text view, plus a DetailModel field for a subclass to assign and bind.
 */
package carbon.binding;

import android.view.View;

public abstract class AbstractMarkersBinding extends android.databinding.ViewDataBinding {
  // views
  public final carbon.widget.TextView dateView;
  public final carbon.widget.TextMarker markerOne;
  public final carbon.widget.TextMarker markerTwo;
  public final carbon.widget.TextMarker markerThree;
  public final carbon.widget.TextView subtitleView;
  public final carbon.widget.TextView descriptionView;
  // variables
  protected carbon.model.DetailModel model;

  protected AbstractMarkersBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    , carbon.widget.TextView dateView
    , carbon.widget.TextMarker markerOne
    , carbon.widget.TextMarker markerTwo
    , carbon.widget.TextMarker markerThree
    , carbon.widget.TextView subtitleView
    , carbon.widget.TextView descriptionView
  ) {
    // Arguments are positional and share types. MarkersBinding passes slots 4, 5, 6, 7, 3 and 2 of
    // its mapped array in that order, so date comes from slot 4 and description from slot 2.
    super(bindingComponent, root, localFieldCount);
    this.dateView = dateView;
  this.markerOne = markerOne;
  this.markerTwo = markerTwo;
  this.markerThree = markerThree;
  this.subtitleView = subtitleView;
  this.descriptionView = descriptionView;
  }

}
