package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.model.CheckedItemModel;
import carbon.widget.CheckBox;
import carbon.widget.TextMarker;
import carbon.widget.TextView;

 /**
  * Base that holds the check box, text and marker views of the layout, plus the CheckedItemModel a
  * subclass binds.
  */
 abstract public class AbstractCheckedItemBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final TextView text;
    public final TextMarker marker;
    /**
     * Set through the subclass's setItem, which also marks it dirty.
     */
    protected CheckedItemModel item;

    protected AbstractCheckedItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , TextView text
        , TextMarker marker
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.text = text;
        this.marker = marker;
    }
}
