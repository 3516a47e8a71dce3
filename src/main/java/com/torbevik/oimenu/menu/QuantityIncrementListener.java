/*
 * Raises the quantity of the row whose ViewHolder is tagged on the tapped plus control, by calling
 * changeQuantity(true).
 */
package com.torbevik.oimenu.menu;

import android.view.View;

class QuantityIncrementListener implements View.OnClickListener {

	
	final MenuAdapter adapter;
	
	QuantityIncrementListener(MenuAdapter adapter){
		
		this.adapter = adapter;
	}

	
	@Override
	public void onClick(View v) {

		
		MenuAdapter.ViewHolder h = (MenuAdapter.ViewHolder) v.getTag();
		h.changeQuantity(true);
	}

}
