/*
 * Base type for a binding that keeps an icon image view and a title text view, plus an ItemModel
 * field a subclass assigns and reads when it binds.
 */
package carbon.binding;

import android.view.View;

public abstract class AbstractItemIconTitleBinding extends android.databinding.ViewDataBinding {
  // views
  public final carbon.widget.ImageView iconView;
  public final carbon.widget.TextView titleView;
  // variables
  protected carbon.model.ItemModel model;

  protected AbstractItemIconTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    , carbon.widget.ImageView iconView
    , carbon.widget.TextView titleView
  ) {
    // ItemIconTitleAltBinding passes 0 here, so the base tracks no observable fields.
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
  this.titleView = titleView;
  }

}
