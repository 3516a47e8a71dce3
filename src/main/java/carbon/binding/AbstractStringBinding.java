/*
 * Base for a binding that shows a plain string beside a marker. The constructor passes the root
 * and field count to ViewDataBinding and keeps both views, and the text field holds the string.
 */
package carbon.binding;

/**
 * <b>Binding for a String</b>
 */
public abstract class AbstractStringBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.TextMarker marker;
    public final carbon.widget.TextView textView;

    protected String text;

    protected AbstractStringBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.TextMarker marker, carbon.widget.TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.marker = marker;
        this.textView = textView;
    }
}
