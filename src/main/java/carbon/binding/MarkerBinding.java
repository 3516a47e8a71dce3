/*
 * Binds an ItemModel's text into the text view of a layout that also holds a marker, which is
 * found only by id. setItem or setVariable store the model, raise dirty bit 0x1 and request a
 * rebind; invalidateAll sets bit 0x2 instead. executeBindings takes and clears the flags under
 * this object's lock and writes the text when either bit is set, so several changes before one
 * pass collapse into a single write.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.BR;
import carbon.widget.RelativeLayout;

public class MarkerBinding extends AbstractMarkerBinding {
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public MarkerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Slot 2 is the marker from the id table; slots 0 and 1, the root layout and text view,
        // are found by binding tag and so get their tags cleared below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MarkerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (carbon.widget.TextMarker) bindings[2]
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
        sViewsWithIds.put(carbon.R.id.carbon_marker, 2);
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            // A value of another type makes the cast throw; unknown variable ids return false
            // without changing anything.
            setItem((carbon.model.ItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(carbon.model.ItemModel Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified under BR.data, the same id that setVariable
        // accepts.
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
        java.lang.String itemText = null;
        carbon.model.ItemModel Item = item;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves itemText null, so the text is cleared.
                if (Item != null) {
                    // read Item.text
                    itemText = Item.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.text, itemText);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit waits for executeBindings, including right after
            // construction.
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
