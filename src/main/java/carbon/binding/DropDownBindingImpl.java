/*
 * Shows a DropDownModel in a row made of an icon, an input layout and a drop-down. The label goes
 * to the InputLayout, the icon to the image, and the value, turned into text, to the drop-down.
 * The constructor maps the views, clears their tags and marks everything dirty. setModel sets bit
 * 0x1 and schedules a rebind, and executeBindings takes and clears the bits under the lock before
 * writing. Nothing inside the model is observed, so its edits show only after setModel or
 * invalidateAll.
 */
package carbon.binding;

import carbon.BR;

import java.io.Serializable;

public class DropDownBindingImpl extends AbstractDropDownBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The marker is found by its id into slot 4; slots 0 to 3 come from binding tags.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 4);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;
    private final carbon.widget.ImageView iconView;
    private final carbon.widget.InputLayout inputLayout;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public DropDownBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Five slots: root, icon, input layout, drop-down and marker.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DropDownBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.DropDown) bindings[3]
            , (carbon.widget.TextMarker) bindings[4]
            );
        this.dropDown.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (carbon.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        this.inputLayout = (carbon.widget.InputLayout) bindings[2];
        this.inputLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, which replaces any pending model bit; both bits
                // lead to the same full bind.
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
        // Non-model ids return false; a value of another type throws ClassCastException.
        if (BR.model == variableId) {
            setModel((carbon.model.DropDownModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.DropDownModel Model) {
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
        // Take and reset the flags together under the lock, so a setModel made during binding sets
        // a new bit and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Serializable modelValue = null;
        java.lang.String modelValueToString = null;
        android.graphics.drawable.Drawable modelIcon = null;
        java.lang.String modelLabel = null;
        carbon.model.DropDownModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                if (Model != null) {
                    // read model.label
                    modelLabel = Model.getLabel();
                    // read model.value
                    modelValue = Model.getValue();
                    // read model.icon
                    modelIcon = Model.getIcon();
                }
                // read String.valueOf(model.value)
                modelValueToString = java.lang.String.valueOf(modelValue);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.dropDown, modelValueToString);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
            this.inputLayout.setLabel(modelLabel);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
