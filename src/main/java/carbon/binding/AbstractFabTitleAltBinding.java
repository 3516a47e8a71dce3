/*
 * Base type for a binding that keeps a floating action button and a title text view, plus an
 * ItemModel field that a subclass assigns and reads when it binds.
 */
package carbon.binding;

import android.view.View;

public abstract class AbstractFabTitleAltBinding extends android.databinding.ViewDataBinding {
  // views
  public final carbon.widget.FloatingActionButton fabView;
  public final carbon.widget.TextView titleView;
  // variables
  protected carbon.model.ItemModel model;

  protected AbstractFabTitleAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    , carbon.widget.FloatingActionButton fabView
    , carbon.widget.TextView titleView
  ) {
    // FabTitleAltBinding passes 0 for localFieldCount, so the base tracks no observable fields.
    super(bindingComponent, root, localFieldCount);
    this.fabView = fabView;
  this.titleView = titleView;
  }

}
