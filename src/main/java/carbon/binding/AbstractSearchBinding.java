/*
 * Base for a data-binding class over a marker and a search edit text. It passes the root and field
 * count to ViewDataBinding, keeps both views and holds the search model a subclass binds.
 */
package carbon.binding;

public abstract class AbstractSearchBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.TextMarker marker;
    public final carbon.widget.SearchEditText searchEditText;

    protected carbon.model.SearchModel model;

    protected AbstractSearchBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.TextMarker marker, carbon.widget.SearchEditText searchEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.marker = marker;
        this.searchEditText = searchEditText;
    }
}
