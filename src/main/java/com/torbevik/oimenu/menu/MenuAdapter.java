/*
 * Binds a mixed list of group headers and products to two row layouts. Items whose class is
 * exactly Product use the cell layout, with price, dietary icons, a lazily loaded image, and
 * either an add button or a quantity selector. The selector appears only for simple products in
 * menu type 1. Every other item is bound as a MenuItem header. Each bind re-tags the views with
 * their ViewHolder and attaches fresh listeners, which read the holder back from the tag; the
 * fragment controller supplies the menu type and is told about quantity changes.
 */
package com.torbevik.oimenu.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import carbon.widget.Button;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.image.ImageLoader.ImageLoaderListener;
import com.torbevik.oimenu.model.product.Product;
import com.torbevik.oimenu.model.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends ArrayAdapter<Object> {

		/**
		 * Holds the list given to the constructor. getCount and getItem read it directly, so edits
		 * to that list appear after notifyDataSetChanged.
		 */
		private List<Object> items = new ArrayList<Object>();
		private LayoutInflater inflater;
		MenuFragment controller;
		/**
		 * Stays -1 until setSelectedProductId is called.
		 */
		int selectedProductId = -1;
		
		/**
		 * Caches a row's views and its bound item. It is stored as the tag of the row, the add
		 * button, the image and the quantity buttons so click listeners can reach it, and it
		 * receives image-load callbacks.
		 */
		public class ViewHolder implements ImageLoaderListener
		{
			
			public Object item;
			public View rootView;
			public TextView titleText;
			public TextView descriptionText;
			public TextView headerPriceText;
			public TextView cellPriceText;
			public FrameLayout	imageContainer;
			public ImageView image;
			public Button addButton;
			public ImageView limitAgeIcon; 
			public ImageView lactoseFreeIcon; 
			public ImageView glutenFreeIcon; 
			public ImageView vegetarianIcon;
			public LinearLayout quantityLayout;
			public TextView removeQtyText;
			public TextView qtyText;
			public TextView addQtyText;
			public ProgressBar progress;
			/**
			 * Copied from the product on each bind; AddToCartListener ignores taps while it is
			 * false.
			 */
			public Boolean sellable;
			
			
			@Override
			public void onImageLoaded(String url, ImageView image, Boolean error) {
				
				if(progress!=null)
					progress.setVisibility(View.INVISIBLE);
                                
			}
			
			/**
			 * Steps the displayed quantity by one within the product's bounds; without a table (id
			 * -1), a dialog is shown and nothing changes.
			 */
			public void changeQuantity(boolean increment){
				
				if(AppGlobal.getInstance().getTableId()==-1)
				{
					new MessageDialog(null, AppGlobal.getInstance().getMainActivity(), 1, 1, AppGlobal.getInstance().getString(R.string.select_table), AppGlobal.getInstance().getString(R.string.no_table), AppGlobal.getInstance().getString(R.string.close),"", "");
					return;
				}
				int qtd = 0;
				if(increment == true)
					qtd = 1;
				else
					qtd = -1;
				// Reads the current value back from the text view, so that view must hold an
				// integer; getView seeds it from the product quantity.
				int newQuantity = Integer.valueOf(qtyText.getText().toString()) + qtd;
				if(newQuantity<0)
					return;
				// Results above the maximum or below 0 are dropped. Below the minimum, an
				// increment jumps to the minimum and a decrement falls to 0. For example, with min
				// 2, 0 goes to 2, and 2 minus 1 gives 1, which becomes 0.
				if(newQuantity > ((Product) item).getMaxChoices() )
					return;
				if(newQuantity < ((Product) item).getMinChoices()){
					if(increment == true)
						newQuantity = ((Product) item).getMinChoices();
					else
						newQuantity = 0;
				}
				qtyText.setText(String.valueOf(newQuantity));
				((Product) item).setQuantity(newQuantity);
		        // Notifies the fragment after the product's quantity has changed.
		        controller.updateAddCartVisibility();
			}
			
		}
		
		/**
		 * Width of the image container, read from the first bound cell. It is reused to restore
		 * cells whose width was set to 0 for a missing image.
		 */
		private int cellWidth = 0;
		
		public MenuAdapter(Context context, List<Object> items, MenuFragment controller) {
			super(context, 0, items);
			
			this.items = items;
			this.controller = controller;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			
		    Object item = getItem(position);
		    if(item!=null){
		    	if(item.getClass().equals(Product.class))
		    		return 0;
		    	else
		    		return 1;
		    }
		    else{
		    	return 1;
		    }
		    	
		    
		}
		
		@Override
		public int getViewTypeCount() {
		    return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int type = getItemViewType(position);
			ViewHolder h = null;
			View rootView = null;
			
			// ListView recycles rows only within the same view type, so a recycled row's tag
			// already holds a holder with the matching fields.
			if (convertView == null) {
		          h = new ViewHolder();
		          if(type == 1){
		        	  rootView = inflater.inflate(R.layout.list_menu_item_header, null);
			          h.rootView = rootView;
		        	  h.titleText = (TextView) rootView.findViewById(R.id.tvTitle);
		        	  h.descriptionText = (TextView) rootView.findViewById(R.id.tvDescription);
		        	  h.headerPriceText = (TextView) rootView.findViewById(R.id.tvPrice);
		        	  h.image = (ImageView) rootView.findViewById(R.id.imageView);
			          
		          }
		          else{
		        	  	rootView = inflater.inflate(R.layout.list_menu_item_cell, null);
		        	  	h.rootView = rootView;
		        	  	h.imageContainer = (FrameLayout) rootView.findViewById(R.id.clImageView);
		        	  	h.image = (ImageView) rootView.findViewById(R.id.imageView);
		        	  	h.titleText = (TextView) rootView.findViewById(R.id.tvTitle);
		        	  	h.descriptionText = (TextView) rootView.findViewById(R.id.tvDescription);
		        	  	h.cellPriceText = (TextView) rootView.findViewById(R.id.tvPrice);
		        	  	h.addButton = (Button) rootView.findViewById(R.id.btnAdd);
		        	  	h.limitAgeIcon = (ImageView) rootView.findViewById(R.id.ivLimitAge);
		        	  	h.lactoseFreeIcon = (ImageView) rootView.findViewById(R.id.ivLactoseFree); 
		        	  	h.glutenFreeIcon = (ImageView) rootView.findViewById(R.id.ivGlutenFree);
		        	  	h.vegetarianIcon = (ImageView) rootView.findViewById(R.id.ivVegetarian);
		        	  	h.quantityLayout = (LinearLayout) rootView.findViewById(R.id.llQuantity);
		        	  	h.removeQtyText = (TextView) rootView.findViewById(R.id.tvRemoveQtd);
		        	  	h.qtyText = (TextView) rootView.findViewById(R.id.tvQtd);
		        	  	h.addQtyText= (TextView) rootView.findViewById(R.id.tvAddQtd);
		        	  	
		        	  	
		                // Button padding of 13 by 8 dp converted to pixels; at density 2.0 that
		                // gives 26 and 16 px.
		                float scale = getContext().getResources().getDisplayMetrics().density;
		                int finalPadding = (int) (13 * scale);
		                int finalVerticalPadding = (int) (8 * scale);
		        	    h.addButton.setPadding(finalPadding, finalVerticalPadding, finalPadding, finalVerticalPadding);   
		        	    
		        	    h.progress = (ProgressBar) rootView.findViewById(R.id.progress);
		          }
		          rootView.setTag(h);
			
		        } 
			else {
			  rootView = convertView;
			  h = (ViewHolder) convertView.getTag();
				} 
			// The item is rebound on every call, because a recycled holder still points at its
			// previous row's item.
			h.item = getItem(position);
			
			if(type==1){
				  h.titleText.setText(((MenuItem) h.item).getName());
				  if(((MenuItem) h.item).getDescription().length()>0){
					  h.descriptionText.setVisibility(View.VISIBLE);
					  h.descriptionText.setText(((MenuItem) h.item).getDescription());
				  }
				  else{
					  h.descriptionText.setVisibility(View.GONE);
				  }
				  h.image.setVisibility(View.GONE);
				  // A header with a product id looks that product up among the active menu items,
				  // comparing ids as strings. The price range is shown only when the product is
				  // found and its range is non-empty.
				  if(((MenuItem) h.item).getProductId().length()>0){
					  Product item = null;
					  List<Product> activeItems = AppGlobal.getInstance().getActiveMenuItems();
					  for(int i=0; i<activeItems.size(); i++){
						  if(String.valueOf( activeItems.get(i).getId()).equals(((MenuItem) h.item).getProductId())){
							 item = activeItems.get(i);
							 break;
						  }
					  }
					  String priceFmt = "";
					  if(item!=null)
						  priceFmt = item.getPriceRange();
					  h.headerPriceText.setText(priceFmt);
					  if(priceFmt.length()==0)
					    h.headerPriceText.setVisibility(View.GONE);
					  else
						h.headerPriceText.setVisibility(View.VISIBLE);
				  }
				  else{
					  h.headerPriceText.setVisibility(View.GONE);
				  }
				  return rootView;
			  }
			  //Product
			  else{
				  // The theme color tints the spinner when the global instance exists; otherwise a
				  // fixed color is used.
				  if(AppGlobal.getInstance()!=null){
					  h.addButton.setBackgroundColor(AppGlobal.getInstance().getThemeColor());
					  h.progress.getIndeterminateDrawable().setColorFilter(AppGlobal.getInstance().getThemeColor(), android.graphics.PorterDuff.Mode.SRC_IN);
				  }
				  else{
					  h.progress.getIndeterminateDrawable().setColorFilter(Color.rgb(96,191,113), android.graphics.PorterDuff.Mode.SRC_IN);
				  }
				  h.titleText.setText(((Product) h.item).getName());
				  h.descriptionText.setText(((Product) h.item).getDescription());
				  h.sellable = ((Product) h.item).isSellable();
				  if(h.sellable==true)
					  h.addButton.setVisibility(View.VISIBLE);
				  else
					  h.addButton.setVisibility(View.INVISIBLE);
				  // Unavailable products stay listed but are dimmed to 40% opacity, with a grey
				  // button showing the unavailable label.
				  if(((Product) h.item).isAvailable()){
					  h.addButton.setBackgroundColor(AppGlobal.getInstance().getThemeColor());
					  h.addButton.setText(AppGlobal.getInstance().getString(R.string.add_cart));
					  h.rootView.setAlpha(1);
				  }
				  else{
					  h.addButton.setBackgroundColor(Color.rgb(155, 155, 155));
					  h.addButton.setText(AppGlobal.getInstance().getString(R.string.unavailable));
					  h.rootView.setAlpha(.4f);	
				  }
				  String priceFmt = ((Product) h.item).getPriceRange();
				  h.cellPriceText.setText(priceFmt);
				  if(priceFmt.length()==0)
					  h.cellPriceText.setVisibility(View.GONE);
				  else
					  h.cellPriceText.setVisibility(View.VISIBLE);
				  if(((Product) h.item).isLimitAge()){
					  h.limitAgeIcon.setVisibility(View.VISIBLE);
				  }
				  else{
					  h.limitAgeIcon.setVisibility(View.GONE);	
				  }
				  if(((Product) h.item).isLactoseFree()){
					  h.lactoseFreeIcon.setVisibility(View.VISIBLE);
				  }
				  else{
					  h.lactoseFreeIcon.setVisibility(View.GONE);	
				  }
				  if(((Product) h.item).isGlutenFree()){
					  h.glutenFreeIcon.setVisibility(View.VISIBLE);
				  }
				  else{
					  h.glutenFreeIcon.setVisibility(View.GONE);	
				  }
				  if(((Product) h.item).isVegetarian()){
					  h.vegetarianIcon.setVisibility(View.VISIBLE);
				  }
				  else{
					  h.vegetarianIcon.setVisibility(View.GONE);	
				  }
		    	  // Captured once, from the layout, before any cell's width is changed.
		    	  if(cellWidth == 0)
		    		  cellWidth = h.imageContainer.getLayoutParams().width;
				  //IMAGE
		    	  if(((Product) h.item).getImages().getSmall().length()>0 ){
					    h.imageContainer.getLayoutParams().width = cellWidth;
					    h.progress.setVisibility(View.VISIBLE);
					    h.progress.bringToFront();
					    String url = ((Product) h.item).getImages().getSmall();
					    AppGlobal.getInstance().getImageLoader().loadImage(url, h.image, h);
					    if(((Product) h.item).getImages().getLarge().length()>0)
					    	AppGlobal.getInstance().getImageLoader().preloadImage(((Product) h.item).getImages().getLarge());

				  }
				  else
				  {
					  // Without an image, the container collapses to width 0 and a placeholder
					  // drawable is set.
					  h.imageContainer.getLayoutParams().width = 0;
					  h.progress.setVisibility(View.GONE);
					  h.image.setImageResource(R.drawable.noimage);
				  }
				  
				  // In menu type 1, products with attributes or more than one sub-item keep the
				  // add button. Simple ones get the quantity selector, which also makes
				  // AddToCartListener ignore taps on them.
				  if(controller.getMenuType()==1){
					  if(((Product) h.item).getAttributes().size()>0 || ((Product) h.item).getItems().size()>1){ //Se produto possui atributos ou possui sub-produtos (produto composto)
						  h.addButton.setVisibility(View.VISIBLE);
						  h.quantityLayout.setVisibility(View.GONE);
					  }
					  else{ //Produto simples: Habilita seletor de quantidade
						  
						  h.addButton.setVisibility(View.GONE);
						  h.quantityLayout.setVisibility(View.VISIBLE);
						  h.qtyText.setText(String.valueOf(((Product) h.item).getQuantity()));
						  // The quantity buttons find their holder through these tags.
						  h.removeQtyText.setTag(h);
						  h.addQtyText.setTag(h);
						  h.removeQtyText.setOnClickListener(new QuantityDecrementListener(this));
						  h.addQtyText.setOnClickListener(new QuantityIncrementListener(this));

					  }
				  }
				  else
				  {
					  h.quantityLayout.setVisibility(View.GONE);
				  }
				  
				  // New listeners are created on every bind. Each reads the current holder from
				  // its view's tag, so recycled rows act on the item now shown.
				  AddToCartListener cartListener = new AddToCartListener(this);
				  h.rootView.setTag(h);
				  h.addButton.setTag(h);
				  
				  h.rootView.setOnClickListener(cartListener);
				  h.addButton.setOnClickListener(cartListener);
				  h.image.setTag(h);
				  h.image.setOnClickListener(new ItemDetailClickListener(this));
				  
			  }			

			return rootView;
		}
		
		/**
		 * The stored product id is sent as the second argument of addProduct by AddToCartListener.
		 */
		public void setSelectedProductId(int productId){
			
			selectedProductId = productId;
		}


	}
