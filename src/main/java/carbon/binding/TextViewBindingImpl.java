/*
 * Shows a TextViewModel as text plus an icon, beside a marker that is found by id. The constructor
 * fills fields from the four mapped slots, clears their tags and marks everything dirty. setModel
 * stores the model, sets bit 0x1 and schedules a rebind. executeBindings copies and clears the
 * bits under the lock, reads text and icon, and writes both. Changes inside the model are not
 * tracked, so they need another setModel or invalidateAll.
 */
package carbon.binding;

import carbon.BR;

public class TextViewBindingImpl extends AbstractTextViewBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 3 holds the marker, found by id; slots 0 to 2 are the tagged root, icon and text
        // view.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 3);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;
    private final carbon.widget.ImageView iconView;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public TextViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TextViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[3]
            , (carbon.widget.TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.textView.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (carbon.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so text and icon are written even before setModel.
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
            // True while any bit is set, including the initial all-bits value.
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
            setModel((carbon.model.TextViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.TextViewModel Model) {
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Notifies listeners of the model property, then schedules the binding pass rather than
        // running it now.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and resetting together under the lock keeps a concurrent setModel from being
            // lost.
            mDirtyFlags = 0;
        }
        java.lang.String modelText = null;
        android.graphics.drawable.Drawable modelIcon = null;
        carbon.model.TextViewModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model both text and icon stay null, and those nulls are still
                // written to the views.
                if (Model != null) {
                    // read model.text
                    modelText = Model.getText();
                    // read model.icon
                    modelIcon = Model.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, modelText);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
