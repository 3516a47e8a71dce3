/*
 * Binds one String straight into a text view beside a marker that is found by id. setText stores
 * the string, sets bit 0x1 and schedules a rebind. executeBindings copies and clears the bits
 * under the lock and writes the stored text when either bit is set. The string is registered under
 * the BR.model variable id, and setText also reports BR.model as changed.
 */
package carbon.binding;

import carbon.BR;

/**
 * <b>Binding for a String</b>
 */
public class StringBindingImpl extends AbstractStringBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 2 is the marker, found by id; slots 0 and 1 are the tagged root and text view.
        sViewsWithIds.put(carbon.R.id.carbon_marker, 2);
    }
    // views
    private final carbon.widget.RelativeLayout rootLayout;

    // 0x1: text changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public StringBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private StringBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[2]
            , (carbon.widget.TextView) bindings[1]
            );
        this.textView.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the text view even before setText.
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
        if (BR.model == variableId) {
            // The string uses the model variable id; a non-String value throws ClassCastException,
            // and other ids return false.
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(String Text) {
        this.text = Text;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Listeners are told about BR.model, the same id that setVariable maps to this string.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reset under the lock, so a setText during binding sets a new bit and schedules
            // another pass.
            mDirtyFlags = 0;
        }
        // Read before the flag test but written only when bit 0x1 or 0x2 is set; a null string is
        // passed on as null.
        java.lang.String textValue = this.text;
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, textValue);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
