/*
 * Lowers the quantity of the row whose ViewHolder is tagged on the tapped minus control, by
 * calling changeQuantity(false).
 */
package com.torbevik.oimenu.menu;

import android.view.View;

class QuantityDecrementListener implements View.OnClickListener {

	
	final MenuAdapter adapter;
	
	QuantityDecrementListener(MenuAdapter adapter){
		
		this.adapter = adapter;
	}

	
	@Override
	public void onClick(View v) {

		
		MenuAdapter.ViewHolder h = (MenuAdapter.ViewHolder) v.getTag();
		
		h.changeQuantity(false);

	}

}
