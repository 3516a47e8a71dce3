/*
 * Base for a data-binding class over a marker and a text view. It passes the root and field count
 * to ViewDataBinding, keeps both views and holds the model a subclass binds.
 */
package carbon.binding;

public abstract class AbstractTextMarkerBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.TextMarker marker;
    public final carbon.widget.TextView textView;

    protected carbon.model.TextMarkerModel model;

    protected AbstractTextMarkerBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.TextMarker marker, carbon.widget.TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.marker = marker;
        this.textView = textView;
    }
}
