/*
 * Holds a text marker and a text view from one layout as final public fields, plus the ItemModel
 * that a subclass binds into them.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.model.ItemModel;
import carbon.widget.TextMarker;
import carbon.widget.TextView;

 abstract public class AbstractMarkerBinding extends ViewDataBinding {
    public final TextMarker marker;
    public final TextView text;
    /**
     * Written by the subclass setter and read when bindings run; it is null until set.
     */
    protected ItemModel item;

    protected AbstractMarkerBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextMarker marker
        , TextView text
        ) {
        super(bindingComponent, root, localFieldCount);
        this.marker = marker;
        this.text = text;
    }
}
