/*
 * Base type for a binding that keeps a TextMarker and a title text view, plus a MarkerModel field
 * that a subclass assigns and reads when it binds.
 */
package carbon.binding;

import android.view.View;

public abstract class AbstractMarkerTitleBinding extends android.databinding.ViewDataBinding {
  // views
  public final carbon.widget.TextMarker markerView;
  public final carbon.widget.TextView titleView;
  // variables
  protected carbon.model.MarkerModel model;

  protected AbstractMarkerTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    , carbon.widget.TextMarker markerView
    , carbon.widget.TextView titleView
  ) {
    // MarkerTitleBinding passes 0 here, so the base tracks no observable fields.
    super(bindingComponent, root, localFieldCount);
    this.markerView = markerView;
  this.titleView = titleView;
  }

}
