/*
 * Base for a data-binding class over a layout with date, title and subtitle text views and three
 * markers. The constructor passes the root and local field count to ViewDataBinding and keeps each
 * view reference it is given.
 */
package carbon.binding;

public abstract class AbstractDetailBinding extends android.databinding.ViewDataBinding {
    public final carbon.widget.TextView dateView;
    public final carbon.widget.TextMarker marker;
    public final carbon.widget.TextMarker secondaryMarker;
    public final carbon.widget.TextMarker tertiaryMarker;
    public final carbon.widget.TextView subtitleView;
    public final carbon.widget.TextView titleView;

    /**
     * Set by a subclass's setModel and read in its executeBindings; it stays null until a model is
     * set.
     */
    protected carbon.model.DetailModel model;

    protected AbstractDetailBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount, carbon.widget.TextView dateView, carbon.widget.TextMarker marker, carbon.widget.TextMarker secondaryMarker, carbon.widget.TextMarker tertiaryMarker, carbon.widget.TextView subtitleView, carbon.widget.TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateView = dateView;
        this.marker = marker;
        this.secondaryMarker = secondaryMarker;
        this.tertiaryMarker = tertiaryMarker;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }
}
