/*
 * Turns a tap on a product cell or its add button into an addProduct call on the main activity.
 * The adapter's selected product id is passed as the second argument, after several guard checks.
 */
package com.torbevik.oimenu.menu;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.product.Product;

class AddToCartListener implements View.OnClickListener {

	
	final MenuAdapter adapter;
	
	AddToCartListener(MenuAdapter adapter){
		
		this.adapter = adapter;
	}

	
	@Override
	public void onClick(View v) {

		MenuAdapter.ViewHolder h = (MenuAdapter.ViewHolder) v.getTag();
		if(!h.sellable)
			return;
		if(!((Product) h.item).isAvailable())
			return;
		// A visible quantity selector means quantities are chosen there, so taps on the row are
		// ignored.
		if(h.quantityLayout.getVisibility()!=View.GONE)
			return;
		
		if(!AppGlobal.getInstance().isThrottleReady())
			return;
		AppGlobal.getInstance().getMainActivity().addProduct(((Product) h.item).getId(), adapter.selectedProductId);

	}

}
