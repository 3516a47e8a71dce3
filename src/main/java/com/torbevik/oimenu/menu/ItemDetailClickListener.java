/*
 * Opens the image detail screen for the tapped product as a one-item list starting at index 0. The
 * add option is offered only for available products in menu type 0.
 */
package com.torbevik.oimenu.menu;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.product.Product;

import java.util.ArrayList;

class ItemDetailClickListener implements View.OnClickListener {

	
	final MenuAdapter adapter;
	
	ItemDetailClickListener(MenuAdapter adapter){
		
		this.adapter = adapter;
	}

	
	@Override
	public void onClick(View v) {


		if(!AppGlobal.getInstance().isThrottleReady())
			  return;
		// The image view's tag is its row's ViewHolder, set in MenuAdapter.getView.
		MenuAdapter.ViewHolder h = (MenuAdapter.ViewHolder) v.getTag();
		
		ArrayList<Object> products =  new ArrayList<Object>();
		products.add(h.item);
		boolean available = false;
		if(adapter.controller.getMenuType()==0 && ((Product) h.item).isAvailable())
		{
			available = true;
			
		}
		AppGlobal.getInstance().getMainActivity().showImageDetailList(products, 0, available);
	}

}
