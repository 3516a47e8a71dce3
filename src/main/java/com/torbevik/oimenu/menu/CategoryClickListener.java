/*
 * Switches the menu to another category when its entry is tapped. Menu type 0 scrolls the item
 * list to the group; other types fade the list out and refill it once the fade ends. The entry is
 * then highlighted.
 */
package com.torbevik.oimenu.menu;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {

	
	final MenuFragment owner;
	final int position;
	final String categoryId;
	
	CategoryClickListener(MenuFragment owner, int position, String categoryId){
		
		this.owner = owner;
		this.position = position;
		this.categoryId = categoryId;
	}

	
	@Override
	public void onClick(View v) {
		
		//If category is not already selected
		if(position!=owner.selectedIndex){
			
			if(this.owner.menuType==0){
				this.owner.scrollToGroup(this.categoryId);
			}
			//Executa animação (fade out)
			else{
			
				if(owner.addAllLayout.getVisibility()==View.VISIBLE){
				  owner.addAllLayout.animate().alpha(0).setDuration(300).setListener(new AddCartFadeOutListener(owner));
				}
			    // FadeInAnimatorListener refills the list for this position and fades it back in
			    // when this 300 ms fade-out finishes.
			    owner.itemList.animate().alpha(0).setDuration(300).setListener(new FadeInAnimatorListener(this));
			}
			
			

			owner.highlightGroup(position,false);
		}
		
	}
	
	

}
