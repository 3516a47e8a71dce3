/*
 * Shows an EditTextModel as an icon, an input-layout label and the edit text's content. The
 * constructor turns the views found by mapBindings into fields, clears their tags and requests a
 * full bind. setModel stores the model, sets bit 0x1 and schedules a rebind. executeBindings takes
 * and clears the bits under the lock, reads label, text and icon, and writes them. Edits inside
 * the model are not observed; they show only after setModel or invalidateAll.
 */
package carbon.binding;

import carbon.BR;

public class EditTextBindingImpl extends AbstractEditTextBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The marker comes from its id in slot 4; slots 0 to 3 are tagged views, which makes five
        // slots in all.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 4);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;
    private final carbon.widget.ImageView iconView;
    private final carbon.widget.InputLayout inputLayout;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public EditTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EditTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[4]
            , (carbon.widget.EditText) bindings[3]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.editText.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (carbon.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        this.inputLayout = (carbon.widget.InputLayout) bindings[2];
        this.inputLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the views even without a model.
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
            // True while any bit is set, including the initial all-bits value and the 0x2 set by
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((carbon.model.EditTextModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.EditTextModel Model) {
        // Stored outside the lock; the flag update below is what makes the next executeBindings
        // pick the new model up.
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
            // Snapshot and reset together, so a setModel during this pass sets a fresh bit instead
            // of being cleared unseen.
            mDirtyFlags = 0;
        }
        java.lang.String modelText = null;
        android.graphics.drawable.Drawable modelIcon = null;
        java.lang.String modelLabel = null;
        carbon.model.EditTextModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves label, text and icon null, and those nulls are still passed
                // to the views.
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
