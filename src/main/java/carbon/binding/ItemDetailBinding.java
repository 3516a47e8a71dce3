/*
 * Fills a detail layout from a DetailModel: the model's date, subtitle and text go into three text
 * views inherited from the superclass, and its image goes into an image view kept here, while
 * three markers are only looked up. Setting the item stores it in the inherited model field, sets
 * dirty bit 0x1 and requests a rebind. executeBindings reads and clears the flags under the lock
 * and, if bit 0x1 or 0x2 is set, applies all four values together. No observable fields are
 * tracked, so changes inside the model reach the views only after setItem or invalidateAll mark
 * the binding dirty.
 */
package carbon.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import carbon.BR;
import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;

public class ItemDetailBinding extends AbstractMarkersAltBinding {
    /**
     * Starts at -1, with all bits set, but the constructor's invalidateAll overwrites it with 0x2
     * before any pass runs.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;
    private final ImageView imageView;

    public ItemDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has eight slots: 5 to 7 are the markers found through the id table, and 0 to 4
        // are views found by binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slot 4, then the three markers, then slots 3 and 2, in the order
        // its constructor declares them.
        super(bindingComponent, root, 0
            , (carbon.widget.TextView) bindings[4]
            , (carbon.widget.TextMarker) bindings[5]
            , (carbon.widget.TextMarker) bindings[6]
            , (carbon.widget.TextMarker) bindings[7]
            , (carbon.widget.TextView) bindings[3]
            , (carbon.widget.TextView) bindings[2]
            );
        this.dateView.setTag(null);
        this.subtitleView.setTag(null);
        this.descriptionView.setTag(null);
        this.rootLayout = (carbon.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (carbon.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(carbon.R.id.carbon_marker, 5);
        sViewsWithIds.put(carbon.R.id.carbon_marker2, 6);
        sViewsWithIds.put(carbon.R.id.carbon_marker3, 7);
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setItem((carbon.model.DetailModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(carbon.model.DetailModel Item) {
        this.model = Item;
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
        carbon.model.DetailModel Item = model;
        android.graphics.drawable.Drawable ItemImage = null;
        java.lang.String itemSubtitle = null;
        java.lang.String itemText = null;
        java.lang.String itemDate = null;

        // Example: calling setItem right after construction leaves the flags at 0x3; 0x3 & 0x3 is
        // nonzero, so the four values are applied once, not twice.
        if ((dirtyFlags & 0x3L) != 0) {




                // A null model leaves all four values null, so the texts are cleared and the image
                // drawable is removed.
                if (Item != null) {
                    // read Item.image
                    ItemImage = Item.getImage();
                    // read Item.subtitle
                    itemSubtitle = Item.getSubtitle();
                    // read Item.text
                    itemText = Item.getText();
                    // read Item.date
                    itemDate = Item.getDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, itemDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, itemSubtitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, itemText);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, ItemImage);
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
