/*
 * Fills a detail row from a DetailModel, writing date, title and subtitle text and an icon. The
 * constructor spreads the views that mapBindings collected into fields and marks everything dirty.
 * setModel stores the model, sets a dirty bit and schedules a rebind. executeBindings later takes
 * and clears the bits under the lock and pushes the model's values into the views. Nothing inside
 * the model is observed, so its later edits appear only after another setModel or invalidateAll.
 */
package carbon.binding;

import carbon.BR;

public class DetailBindingImpl extends AbstractDetailBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the three marker ids to slots 5, 6 and 7, so mapBindings finds them by id; slots 0 to 4
     * come from the layout's binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(carbon.R.id.carbon_marker, 5);
        sViewsWithIds.put(carbon.R.id.carbon_marker2, 6);
        sViewsWithIds.put(carbon.R.id.carbon_marker3, 7);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;
    private final carbon.widget.ImageView iconView;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public DetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 8 is the slot count: five tagged views plus three id-mapped markers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextView) bindings[4]
            , (carbon.widget.TextMarker) bindings[5]
            , (carbon.widget.TextMarker) bindings[6]
            , (carbon.widget.TextMarker) bindings[7]
            , (carbon.widget.TextView) bindings[3]
            , (carbon.widget.TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings relied on; the markers were found by id and
        // keep their tags.
        this.dateView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (carbon.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        // Forces a first full bind even if setModel is never called.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the model id is accepted and any other id returns false; a value of another type
        // throws ClassCastException.
        if (BR.model == variableId) {
            setModel((carbon.model.DetailModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.DetailModel Model) {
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
            // Copy and reset under one lock, so a setModel that arrives during binding sets a new
            // bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelDate = null;
        java.lang.String modelSubtitle = null;
        java.lang.String modelTitle = null;
        android.graphics.drawable.Drawable modelIcon = null;
        carbon.model.DetailModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model all four locals stay null, and those nulls are still written
                // to the views below.
                if (Model != null) {
                    // read model.subtitle
                    modelSubtitle = Model.getSubtitle();
                    // read model.text
                    modelTitle = Model.getText();
                    // read model.date
                    modelDate = Model.getDate();
                    // read model.icon
                    modelIcon = Model.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, modelDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, modelSubtitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
