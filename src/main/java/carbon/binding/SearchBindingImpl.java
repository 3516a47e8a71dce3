/*
 * Shows a SearchModel as an icon plus a search edit text that carries the query as text and the
 * hint. The constructor fills fields from the four slots found by mapBindings, clears their tags
 * and marks everything dirty. setModel stores the model, sets bit 0x1 and schedules
 * executeBindings. That pass copies and clears the bits under the lock, reads query, hint and
 * icon, and writes them. Changes inside the model are not tracked.
 */
package carbon.binding;

import carbon.BR;

public class SearchBindingImpl extends AbstractSearchBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The marker is found by id into slot 3; slots 0 to 2 are the tagged root, icon and search
        // edit text.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 3);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;
    private final carbon.widget.ImageView iconView;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public SearchBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SearchBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[3]
            , (carbon.widget.SearchEditText) bindings[2]
            );
        // Clears the binding tags that mapBindings relied on to place these views.
        this.searchEditText.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (carbon.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        // Ensures a first full bind even if no model is ever set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while any bit is set, whether from the initial all-bits value, invalidateAll
            // or setModel.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Other ids return false; a value of another type throws ClassCastException.
        if (BR.model == variableId) {
            setModel((carbon.model.SearchModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.SearchModel Model) {
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and resetting under one lock means a setModel during this pass sets a new bit
            // and is bound next time.
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable modelIcon = null;
        java.lang.String modelHint = null;
        java.lang.String modelQuery = null;
        carbon.model.SearchModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves hint, query and icon null, and those nulls are still written
                // below.
                if (Model != null) {
                    // read model.query
                    modelQuery = Model.getQuery();
                    // read model.hint
                    modelHint = Model.getHint();
                    // read model.icon
                    modelIcon = Model.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.searchEditText.setHint(modelHint);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.searchEditText, modelQuery);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
