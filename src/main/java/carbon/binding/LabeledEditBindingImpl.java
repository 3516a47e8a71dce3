/*
 * Shows a LabeledEditModel as an icon, an input-layout label and the edit text's content. The
 * constructor collects the five views with mapBindings, clears their tags and marks everything
 * dirty. setModel or setVariable stores the model, sets bit 0x1 and schedules executeBindings.
 * That pass copies and resets the bits under the lock, then writes text, icon and label. Changes
 * inside the model are not tracked, so a rebind needs another setModel or invalidateAll.
 */
package carbon.binding;

import carbon.BR;

public class LabeledEditBindingImpl extends AbstractLabeledEditBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 4 holds the marker, found by id; slots 0 to 3 are the tagged root, icon, input
        // layout and edit text.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 4);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;
    private final carbon.widget.ImageView iconView;
    private final carbon.widget.InputLayout inputLayout;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public LabeledEditBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LabeledEditBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[4]
            , (carbon.widget.EditText) bindings[3]
            );
        // Clears the binding tags so the views' own tags are free once mapping is done.
        this.editText.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (carbon.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        this.inputLayout = (carbon.widget.InputLayout) bindings[2];
        this.inputLayout.setTag(null);
        setRootTag(root);
        // Requests a first full bind, so the views are written even if no model is ever set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2; executeBindings treats it the same as a model change.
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
        // Only the model id is handled and any other id returns false; a value of another type
        // throws ClassCastException.
        if (BR.model == variableId) {
            setModel((carbon.model.LabeledEditModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.LabeledEditModel Model) {
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Reports the model property to listeners, then schedules rather than runs the binding
        // pass.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and reset under the lock, so a concurrent setModel marks a new pass instead of
            // being lost.
            mDirtyFlags = 0;
        }
        java.lang.String modelText = null;
        android.graphics.drawable.Drawable modelIcon = null;
        java.lang.String modelLabel = null;
        carbon.model.LabeledEditModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the three locals stay null, and those nulls are written to the
                // edit text, icon and label.
                if (Model != null) {
                    // read model.label
                    modelLabel = Model.getLabel();
                    // read model.text
                    modelText = Model.getText();
                    // read model.icon
                    modelIcon = Model.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, modelText);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIcon);
            this.inputLayout.setLabel(modelLabel);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
