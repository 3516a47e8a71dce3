/*
 * Moves the quantities picked in a quantity-selector menu into the cart. Each product with a
 * positive quantity becomes a pending cart entry, and its quantity is reset. If the selected group
 * names a product, the entries are inserted after that product's cart line; otherwise they are
 * appended. The adapter is then refreshed and the add-all bar is hidden.
 */
package com.torbevik.oimenu.menu;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.product.Product;

class ConfirmOrderClickListener implements View.OnClickListener {
	
	final MenuFragment owner;
	
	ConfirmOrderClickListener(MenuFragment owner){
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		if(!AppGlobal.getInstance().isThrottleReady())
			  return;
		
		AppGlobal.getInstance().getPendingItems().clear();
		
		for(int i=0; i<this.owner.items.size(); i++)
		{
			// Exact class matching skips group headers and any Product subclass.
			if(this.owner.items.get(i).getClass().equals(Product.class))
				if(((Product) this.owner.items.get(i)).getQuantity() > 0){
					// Each copy carries the chosen quantity at price 0. The source quantity is
					// reset so the selectors start from zero again.
					com.torbevik.oimenu.product.Product prod = new com.torbevik.oimenu.product.Product(((Product) this.owner.items.get(i)));
	            	  prod.setVisible(true);
	            	  prod.setPrice(0d);
	            	  prod.setCurrentQuantity(((Product) this.owner.items.get(i)).getQuantity());
	            	  AppGlobal.getInstance().getPendingItems().add(prod);
					  ((Product) this.owner.items.get(i)).setQuantity(0);

				}
			
		}
		boolean newItem = false;
		int position = 0;
		
		
		if(this.owner.groups.get(this.owner.selectedIndex).getProductId() != null && this.owner.groups.get(this.owner.selectedIndex).getProductId().length()>0){
			
			// Looks for a comment-free cart line for the group's product. Position becomes the
			// index of the first invisible line after it, where the pending entries go.
			boolean added = false;
			for(int i=0; i<AppGlobal.getInstance().getCartItems().size(); i++){
				if(AppGlobal.getInstance().getCartItems().get(i).getProductId().equals(Integer.valueOf(this.owner.groups.get(this.owner.selectedIndex).getProductId()))
						&& AppGlobal.getInstance().getCartItems().get(i).getComment().length() == 0){
					
					added = true;
				}
				else if(added && !AppGlobal.getInstance().getCartItems().get(i).isVisible()){
					
					position = i;
					break;
				}
			}
			// Without such a line, the group product is added through the main activity, and the
			// pending items are left in their list rather than merged here.
			if(!added)
				AppGlobal.getInstance().getMainActivity().addProduct(Integer.valueOf(this.owner.groups.get(this.owner.selectedIndex).getProductId()), Integer.valueOf(this.owner.groups.get(this.owner.selectedIndex).getProductId()));
			newItem = added;
		    
		}
		else{
			
			newItem = true;
		}


		if(newItem){
			
			for(int i=0; i<AppGlobal.getInstance().getPendingItems().size(); i++){
				// A position of 0 means no insertion point was found, so items are appended.
				// Otherwise each insert advances position to keep their order.
				if(position>0){
					
					AppGlobal.getInstance().getCartItems().add(position, AppGlobal.getInstance().getPendingItems().get(i));
					position++;
				}
				else
					AppGlobal.getInstance().getCartItems().add(AppGlobal.getInstance().getPendingItems().get(i));
			}
			AppGlobal.getInstance().getPendingItems().clear();
			
			AppGlobal.getInstance().getMainActivity().updateCartCount();
			AppGlobal.getInstance().getMainActivity().refreshCart();
		}
		
		
		this.owner.adapter.notifyDataSetChanged();
		this.owner.addAllLayout.setAlpha(0);
		this.owner.addAllLayout.setVisibility(View.GONE);
		this.owner.itemList.setPadding(0, 0, 0, 20);

		
	}
	


}
