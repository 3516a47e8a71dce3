/*
 * Base for a data-binding class over a marker and an edit text. It passes the root and field count
 * to ViewDataBinding, keeps both views and holds the model a subclass binds.
 */
package carbon.binding;

public abstract class AbstractEditTextBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.TextMarker marker;
    public final carbon.widget.EditText editText;

    protected carbon.model.EditTextModel model;

    protected AbstractEditTextBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.TextMarker marker, carbon.widget.EditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.marker = marker;
        this.editText = editText;
    }
}
