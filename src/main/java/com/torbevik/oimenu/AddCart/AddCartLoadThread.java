/*
 * Background thread that rebuilds the fragment's add-to-cart state from its product and then hands
 * the view refresh to the UI thread. run builds cartItem from product, resets the current
 * position, group list and note, and fills items with cartItem's attribute groups. It adds a
 * Portuguese note when the quantity is fixed. updateViews then sets the next button, shows the
 * note, resets the pager and side list to the first group, and fades them in while the progress
 * bar fades out. The fragment's loadingThread field tells which load is current.
 */
package com.torbevik.oimenu.AddCart;

import android.app.Activity;
import android.view.View;

import com.torbevik.oimenu.product.AttributeGroup;
import com.torbevik.oimenu.product.Product;

class AddCartLoadThread extends Thread {
    final AddCartFragment fragment;

    AddCartLoadThread(AddCartFragment fragment) {
        this.fragment = fragment;
    }

    private void updateViews() {
        // Skips the refresh if the fragment dropped, replaced or interrupted this loading thread,
        // so a stale load leaves the views alone.
        if (this.fragment.loadingThread != this || this.isInterrupted()) {
            return;
        }

        // With a single group, the fragment's own button logic decides the button state. With
        // several groups, the button starts disabled when the current group is required and
        // enabled otherwise.
        if (this.fragment.items.size() == 1) {
            this.fragment.updateAddButtonState();
        } else {
            AttributeGroup group = this.fragment.items.get(this.fragment.currentPosition);
            if (group.isRequired()) {
                this.fragment.animateNextButton(false, false, false);
            } else {
                this.fragment.animateNextButton(true, true, false);
            }
        }

        // The note view is only shown here, never hidden, so it keeps whatever state it had when
        // the note is empty.
        if (this.fragment.note.length() > 0) {
            this.fragment.quantityLimitView.setVisibility(View.VISIBLE);
            this.fragment.quantityLimitView.setText(this.fragment.note);
        }

        this.fragment.updateSubtotal();
        // The pager is notified both before and after jumping to page 0. Its adapter returns
        // POSITION_NONE, so each notify rebuilds every page from the refreshed items.
        this.fragment.pagerAdapter.notifyDataSetChanged();
        this.fragment.pager.setCurrentItem(0, false);
        this.fragment.pagerAdapter.notifyDataSetChanged();
        this.fragment.attributesList.setSelectionAfterHeaderView();
        this.fragment.attributesList.setSelection(0);
        this.fragment.attributesList.scrollTo(0, 0);
        this.fragment.attributesList.setSelectionFromTop(0, 0);
        this.fragment.attributesList.smoothScrollToPositionFromTop(0, 0);
        this.fragment.adapter.setSelectedPosition(this.fragment.currentPosition);
        this.fragment.adapter.notifyDataSetChanged();

        this.fragment.attributesList.setVisibility(View.VISIBLE);
        this.fragment.pager.setVisibility(View.VISIBLE);

        this.fragment.attributesList.animate().alpha(1.0f).setDuration(200);
        this.fragment.pager.animate().alpha(1.0f).setDuration(200);
        // loaded is set before the progress fade starts. FadeOutListener receives this thread when
        // that fade ends.
        this.fragment.loaded = true;
        this.fragment.progressBar.animate().alpha(0.0f).setDuration(200).setListener(new FadeOutListener(this));
    }

    @Override
    public void run() {
        this.fragment.cartItem = new Product(this.fragment.product);

        this.fragment.currentPosition = 0;
        this.fragment.items.clear();
        this.fragment.note = "";
        if (this.fragment.cartItem.isFixedQuantity()) {
            String quantity;
            // A fixed value above 1 gives the plural, e.g. 3 gives "3 itens". Any value of 1 or
            // less uses the singular "1 item".
            if (this.fragment.cartItem.getFixedQuantityValue() > 1) {
                quantity = this.fragment.cartItem.getFixedQuantityValue() + " itens";
            } else {
                quantity = "1 item";
            }
            this.fragment.note = "Este produto tem sua quantidade\nfixada a " + quantity + " por pedido";
        }

        this.fragment.items.addAll(this.fragment.cartItem.getAttributes());

        // Posts only if the thread was not interrupted and the fragment is still attached;
        // updateViews checks again on the UI thread.
        Activity activity = this.fragment.getActivity();
        // Between this check and the posted refresh the fragment can detach or start another load,
        // which is why updateViews repeats its check on the UI thread.
        if (!this.isInterrupted() && activity != null) {
            activity.runOnUiThread(() -> {
                updateViews();
            });
        }
    }
}
