/*
 * Binds one untyped data object to the text view of a layout that also holds a radio button and a
 * marker, both found only by id. The setters store the object, set dirty bit 0x1 and request a
 * rebind; invalidateAll sets bit 0x2. executeBindings copies and zeroes the flags under the lock,
 * then writes the object's string form when either bit was set.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.BR;
import carbon.widget.RelativeLayout;

public class RadioButtonBinding extends AbstractRadioButtonBinding {
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public RadioButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Slots 2 and 3 come from the id table and slots 0 and 1 from binding tags, which are
        // cleared on the text view and root once read.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RadioButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[3]
            , (carbon.widget.RadioButton) bindings[2]
            , (carbon.widget.TextView) bindings[1]
            );
        this.text.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first pass fills the text even if setData is never
        // called.
        invalidateAll();
    }
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(carbon.R.id.carbon_radioButton, 2);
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

            // String.valueOf writes the text null for a null data object and otherwise the
            // object's toString result.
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
        // Returns false because no observable fields are registered, as the zero field count
        // passed to the superclass shows.
        return false;
    }
}
