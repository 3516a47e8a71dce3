/*
 * Displays the cart as a list that mixes String entries, shown as card headers, with Product
 * entries, shown as editable rows. getView caches child views in a ViewHolder stored as the row
 * tag and also as the tag of the row's buttons, so the click listeners reach the holder from the
 * clicked view. The +/- listeners call adjustQuantity, which updates the product and asks the
 * fragment to recompute totals. Deletion runs through DeleteClickListener, which records
 * selectedView and selectedPosition and then calls removeSelected, either directly or through the
 * dialog result in onResult. removeSelected drops items from both this list and the global cart
 * and animates the row out, leaving the list refresh to RemoveAnimatorListener.
 */
package com.torbevik.oimenu.Cart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.product.AttributeOption;
import com.torbevik.oimenu.product.Product;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends ArrayAdapter<Object> implements MessageDialog.MessageListener {

	/**
	 * The list passed to the ArrayAdapter constructor, so removals made here show in the adapter.
	 */
	List<Object> items = new ArrayList<Object>();
	Context context;
	CartFragment fragment;
	/**
	 * selectedPosition and selectedView must be set by DeleteClickListener before removeSelected
	 * runs.
	 */
	int selectedPosition;
	View selectedView;
	private LayoutInflater inflater;

	public CartAdapter(Context context, List<Object> list, CartFragment frag) {
		super(context, 0, list);
		this.context = context;
		items = list;
		fragment = frag;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the 0 and 1 returned by getItemViewType.
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item != null) {
			// Only an exact String is a header; null and any other object get the product layout.
			if (item.getClass().equals(String.class))
				return 1;
			else
				return 0;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		int type = getItemViewType(position);

		if (view == null) {
			holder = new ViewHolder();

			switch (type) {
			case 1:

				view = inflater.inflate(R.layout.list_cart_header, null);
				holder.header = (TextView) view.findViewById(R.id.tvCard);
				break;

			default:

				view = inflater.inflate(R.layout.list_cart, null);
				holder.image = (ImageView) view.findViewById(R.id.imageView);
				holder.title = (TextView) view.findViewById(R.id.tvTitle);
				holder.description = (TextView) view.findViewById(R.id.tvDescription);
				holder.quantity = (TextView) view.findViewById(R.id.tvQtd);
				holder.value = (TextView) view.findViewById(R.id.tvValue);
				holder.deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
				holder.editLayout = (LinearLayout) view
						.findViewById(R.id.llEdit);
				holder.removeButton = (TextView) view
						.findViewById(R.id.tvRemove);
				holder.addButton = (TextView) view.findViewById(R.id.tvAdd);
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		switch (type) {
		case 1:
			// The header reads the card string, a space, then the entry's text, e.g. entry "3"
			// gives "<card> 3".
			holder.header.setText(AppGlobal.getInstance().getString(R.string.card) + " " + getItem(position));
			break;
		default:


			// These fields are reset on every bind because a recycled view still carries the
			// previous row's position and product.
			holder.rowView = view;
			holder.position = position;
			holder.item = ((Product) getItem(position));

			holder.title.setText(holder.item.getName());
			holder.quantity.setText(String.valueOf(holder.item
					.getCurrentQuantity()));

			String description = "";

			// When the quantity is not fixed, the last attribute is left out: with 3 attributes,
			// only indices 0 and 1 are described.
			int toIgnore = holder.item.isFixedQuantity() ? 0 : 1;

			for (int s = 0; s < holder.item.getAttributes().size() - toIgnore; s++) {

				List<AttributeOption> options = holder.item.getAttributes()
						.get(s).getSelectedOptions();

				if (options.size() > 0 && holder.item.getAttributes().get(s).isActive()) {

					String attList = "";

					for (int o = 0; o < options.size(); o++) {
						// For type "S" attributes each option is prefixed with the attribute name,
						// e.g. "Size: Large, "; other types list option names only.
						if (holder.item.getAttributes().get(s).getType().equals("S"))
							attList += holder.item.getAttributes().get(s)
									.getName() + ": ";
						attList += options.get(o).getName() + ", ";
					}

					description += attList;
				}
			}

			// Drops the trailing ", " left by the last option.
			if (description.length() > 0)
				holder.description.setText(description.substring(0, description.length() - 2));
			else
				holder.description.setText("");

			Double total = holder.item.getCurrentQuantity()
					* holder.item.getPrice();

			// A price is shown only when quantity × price is positive and the product is not
			// selected, e.g. 2 × 12.5 shows 25.00 after the currency symbol.
			if (total > 0 && !holder.item.isSelected()) {
				holder.value.setText(AppGlobal.getInstance().getCurrencySymbol()
						+ AppGlobal.getInstance().formatNumber(total.toString(),
								"#,###,##0.00"));
			} else {
				holder.value.setText("");
			}

			if (holder.item.getImages().getSmall().length() > 0) {
				holder.image.setVisibility(View.VISIBLE);
					AppGlobal.getInstance().getImageLoader()
							.loadImage((holder.item.getImages().getSmall()), holder.image);

			} else {
				holder.image.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.noimage);
			}

			// Each bind attaches new listeners, and the buttons carry the holder as their tag.
			holder.deleteButton.setTag(holder);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this));

			holder.removeButton.setTag(holder);
			holder.addButton.setTag(holder);

			holder.removeButton
					.setOnClickListener(new DecreaseClickListener(this));
			holder.addButton.setOnClickListener(new IncreaseClickListener(this));

			// INVISIBLE hides the +/- buttons but keeps their space, so fixed and editable rows
			// line up.
			if (holder.item.isFixedQuantity()) {
				holder.addButton.setVisibility(View.INVISIBLE);
				holder.removeButton.setVisibility(View.INVISIBLE);
				holder.editLayout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.editLayout.setBackgroundColor(Color.rgb(223, 223, 223));
			}

			break;
		}

		return view;
	}

	public class ViewHolder {

		public TextView title;
		public TextView header;
		public TextView description;
		public TextView quantity;
		public TextView addButton;
		public TextView removeButton;
		public ImageView image;
		public ImageView deleteButton;
		public TextView value;
		public LinearLayout editLayout;
		public Product item;
		public View rowView;
		public Integer position;


		/**
		 * Steps the quantity shown on screen by one and keeps it within 1 and the product's min
		 * and max choices. From 1, a decrease gives 0 and is ignored; at 5 with a max of 5, an
		 * increase gives 6 and is ignored. Only an accepted value updates the label, the product,
		 * the row price and the fragment totals.
		 */
		public void adjustQuantity(boolean increase) {

			int dif = increase ? 1 : -1;

			int quantity = Integer.valueOf(this.quantity
					.getText().toString())
					+ dif;

			if (quantity < 1) return;

			if (quantity > item.getMaxChoices()) return;

			if (quantity < item.getMinChoices()) return;

			this.quantity.setText(String.valueOf(quantity));
			item.setCurrentQuantity(quantity);

			Double total = item.getCurrentQuantity() * item.getPrice();

			if (total > 0 && !item.isSelected())
				value.setText(AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(total.toString(), "#,###,##0.00"));
			else
				value.setText("");

			fragment.updateTotals();
		}
	}

	@Override
	public void onResult(int requestCode, int buttonId) {

		// Request code 1 is the dialog opened by DeleteClickListener; only button id 1 goes on to
		// remove.
		if (requestCode==1 && buttonId==1)
			removeSelected();
	}

	final void removeSelected() {

		// For a selected product, the visible Product entries right after it are removed too, from
		// the global cart and from the list, stopping at a header, a hidden product or the end.
		// i-- makes up for the shift: with the selection at 2, products at 3 and 4 and a header at
		// 5, both products are removed at index 3, and the loop stops at the header.
		if (((Product) items.get(selectedPosition)).isSelected()) {
			int i = selectedPosition;

			while (++i < items.size() && (items.get(i).getClass().equals(Product.class)
					&& ((Product) items.get(i)).isVisible())) {
				for (Product cartItem : AppGlobal.getInstance().getCartItems()) {
					if (cartItem.getUuid()
							.equals(((Product) items.get(i)).getUuid())) {
						AppGlobal.getInstance().getCartItems().remove(cartItem);
						break;
					}
				}
				items.remove(i--);
			}
		}

		// Only the first cart entry with a matching uuid is removed, and the break ends the loop
		// before the modified list is iterated again.
		for (Product cartItem : AppGlobal.getInstance().getCartItems())
			if (cartItem.getUuid()
					.equals(((Product) items.get(selectedPosition)).getUuid())) {
				AppGlobal.getInstance().getCartItems().remove(cartItem);
				break;
			}

		// The list entry goes only after the uuid lookup, because that lookup reads items at
		// selectedPosition.
		items.remove(selectedPosition);

		// acha o layout
		View row = (View) (selectedView.getParent());

		// animacao de saida
		Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
		// The row slides out over 300 ms while its parent fades to transparent after 50 ms; the
		// fade's end listener refreshes the list and fades the parent back.
		anim.setDuration(300);
		selectedView.startAnimation(anim);

		// Anima a outra
		row.animate()
				.alpha(0)
				.setStartDelay(50)
				.setListener(new RemoveAnimatorListener(this, row));

		// Updates the cart count in the main activity now, without waiting for the animation.
		AppGlobal.getInstance().getMainActivity().updateCartCount();
	}

}
