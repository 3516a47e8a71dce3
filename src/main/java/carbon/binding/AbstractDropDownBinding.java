/*
 * Base for a data-binding class over a drop-down and a marker. It passes the root and field count
 * to ViewDataBinding, keeps both views and holds the model a subclass binds.
 */
package carbon.binding;

public abstract class AbstractDropDownBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.DropDown dropDown;
    public final carbon.widget.TextMarker marker;

    protected carbon.model.DropDownModel model;

    protected AbstractDropDownBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.DropDown dropDown, carbon.widget.TextMarker marker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dropDown = dropDown;
        this.marker = marker;
    }
}
