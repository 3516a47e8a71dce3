/*
 * Base type for a binding that keeps an icon image view and a title text view, plus an ItemModel
 * field that a subclass assigns and reads when it binds.
 */
package carbon.binding;

import android.view.View;

public abstract class AbstractItemIconTitleAltBinding extends android.databinding.ViewDataBinding {
  // views
  public final carbon.widget.ImageView iconView;
  public final carbon.widget.TextView titleView;
  // variables
  protected carbon.model.ItemModel model;

  protected AbstractItemIconTitleAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    , carbon.widget.ImageView iconView
    , carbon.widget.TextView titleView
  ) {
    // ItemIconTitleAlt2Binding passes 0 here, so the base tracks no observable fields.
    super(bindingComponent, root, localFieldCount);
    this.iconView = iconView;
  this.titleView = titleView;
  }

}
