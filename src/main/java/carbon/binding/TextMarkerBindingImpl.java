/*
 * Binds a TextMarkerModel's text into a text view beside a marker that is found by id. The
 * constructor fills fields from the three mapped slots, clears their tags and marks everything
 * dirty. setModel stores the model, sets bit 0x1 and schedules executeBindings. That pass copies
 * and clears the bits under the lock and writes the model's text. Edits inside the model are not
 * observed, so they show only after setModel or invalidateAll.
 */
package carbon.binding;

import carbon.BR;

public class TextMarkerBindingImpl extends AbstractTextMarkerBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The marker is found by id into slot 2; slots 0 and 1 are the tagged root and text view.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 2);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;

    // 0x1: model changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public TextMarkerBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Three slots: root, text view and marker.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextMarkerBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[2]
            , (carbon.widget.TextView) bindings[1]
            );
        this.textView.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests a first full bind so the text view is written even without a model.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, which replaces any pending model bit; either bit
                // triggers the same write.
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
        // Other ids return false; a value of another type throws ClassCastException.
        if (BR.model == variableId) {
            setModel((carbon.model.TextMarkerModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(carbon.model.TextMarkerModel Model) {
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
            // Copy and reset under the lock, so a setModel during binding is bound on the next
            // pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelText = null;
        carbon.model.TextMarkerModel Model = model;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves the text null, and null is still passed to the text view.
                if (Model != null) {
                    // read model.text
                    modelText = Model.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, modelText);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
