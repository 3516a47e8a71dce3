/*
 * Shows a CheckedItemModel in a layout: its checked state drives the check box and its text fills
 * the text view, while the marker is only looked up by id. Setting the item stores it, raises
 * dirty bit 0x1 and requests a rebind. executeBindings then swaps the dirty flags for zero under
 * the lock and applies both values in one pass. invalidateAll sets bit 0x2, so the first pass runs
 * even with no item.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.BR;
import carbon.widget.RelativeLayout;

public class CheckedItemBinding extends AbstractCheckedItemBinding {
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public CheckedItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Slot 3 is found through the id table; slots 0 to 2 carry binding tags, which is why the
        // constructor clears the tags of the check box, text and root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CheckedItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.CheckBox) bindings[1]
            , (carbon.widget.TextView) bindings[2]
            , (carbon.widget.TextMarker) bindings[3]
            );
        this.checkBox.setTag(null);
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
        sViewsWithIds.put(carbon.R.id.carbon_marker, 3);
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            // Any value that is not a CheckedItemModel makes this cast throw ClassCastException;
            // null passes through.
            setItem((carbon.model.CheckedItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(carbon.model.CheckedItemModel Item) {
        this.item = Item;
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
            // Clearing the flags inside the lock means that a setter running during this pass adds
            // its bit afresh and triggers another pass.
            mDirtyFlags = 0;
        }
        int itemChecked = 0;
        java.lang.String itemText = null;
        carbon.model.CheckedItemModel Item = item;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item the box is unchecked and the text cleared, because itemChecked
                // stays 0 and itemText stays null.
                if (Item != null) {
                    // read Item.checked
                    itemChecked = ((Item.isChecked()) ? (1) : (0));
                    // read Item.text
                    itemText = Item.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.checkBox.setChecked(itemChecked != 0);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.text, itemText);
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
