/*
 * Base for a data-binding class over an icon image and a text view. The constructor passes the
 * root and field count to ViewDataBinding and keeps both views beside an ItemModel field.
 */
package carbon.binding;

public abstract class AbstractIconTextBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.ImageView iconView;
    public final carbon.widget.TextView textView;

    protected carbon.model.ItemModel model;

    protected AbstractIconTextBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.ImageView iconView, carbon.widget.TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
    }
}
