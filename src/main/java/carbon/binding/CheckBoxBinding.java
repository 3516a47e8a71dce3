/*
 * Binds one untyped data object to the text view of a layout that also holds a check box and a
 * marker. The constructor finds the four views, clears their binding tags and marks everything
 * dirty. setData or setVariable store the object, set a dirty bit and request a rebind, and
 * executeBindings later writes the object's string form into the text view. A lock on this object
 * guards the dirty-flag word shared by the setter, invalidateAll and executeBindings.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.BR;
import carbon.widget.RelativeLayout;

public class CheckBoxBinding extends AbstractCheckBoxBinding {
    /**
     * Bit 0x1 marks the data as changed and bit 0x2 forces a full rebind. The constructor's
     * invalidateAll replaces the starting value with 0x2.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public CheckBoxBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a four-slot array: slots 2 and 3 come from the id table below, and
        // slots 0 and 1 come from their binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CheckBoxBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.CheckBox) bindings[2]
            , (carbon.widget.TextMarker) bindings[3]
            , (carbon.widget.TextView) bindings[1]
            );
        this.text.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(carbon.R.id.carbon_checkBox, 2);
        sViewsWithIds.put(carbon.R.id.carbon_marker, 3);
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData(variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(Object Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Object dataText = null;
        java.lang.Object data = this.data;

        if ((dirtyFlags & 0x3L) != 0) {

                dataText = data;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // String.valueOf turns a null data object into the text null rather than clearing the
            // view.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.text, String.valueOf(dataText));
        }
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

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
