/*
 * Holds a text marker, a radio button and a text view from one layout as final public fields, plus
 * an untyped data object. The subclass passes the found views in and stores the data it binds.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.widget.RadioButton;
import carbon.widget.TextMarker;
import carbon.widget.TextView;

 abstract public class AbstractRadioButtonBinding extends ViewDataBinding {
    public final TextMarker marker;
    public final RadioButton radioButton;
    public final TextView text;
    protected Object data;

    protected AbstractRadioButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextMarker marker
        , RadioButton radioButton
        , TextView text
        ) {
        super(bindingComponent, root, localFieldCount);
        this.marker = marker;
        this.radioButton = radioButton;
        this.text = text;
    }
}
