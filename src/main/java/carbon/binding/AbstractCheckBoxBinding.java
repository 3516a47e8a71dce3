/*
 * Holds the views of one layout, a check box, a text marker and a text view, as final public
 * fields, plus the bound data object. A subclass finds the views and passes them to the
 * constructor.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.widget.CheckBox;
import carbon.widget.TextMarker;
import carbon.widget.TextView;

 abstract public class AbstractCheckBoxBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final TextMarker marker;
    public final TextView text;
    protected Object data;

    protected AbstractCheckBoxBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , TextMarker marker
        , TextView text
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.marker = marker;
        this.text = text;
    }
}
