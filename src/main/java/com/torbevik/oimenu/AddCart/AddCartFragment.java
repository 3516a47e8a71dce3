/*
 * Walks the customer through a product's attribute groups one step at a time, then puts the
 * configured item into the shared cart list held by AppGlobal. selectProduct stores the menu
 * product and target id, schedules a delayed spinner and starts an AddCartLoadThread. loadProduct
 * checks the table and product and resets the views. The items list is shared by reference with
 * the list adapter and the pager adapter, and currentPosition marks the step shown in both.
 * applyAttributes stores a group's selection, toggles the collapsed groups that depend on it,
 * recomputes the subtotal and refreshes the next button, which may advance by itself. touchNext
 * moves to the next active group or, past the last one, adds to the cart and hides the fragment.
 */
package com.torbevik.oimenu.AddCart;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import carbon.widget.Button;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.image.ImageLoader;
import com.torbevik.oimenu.product.AttributeGroup;
import com.torbevik.oimenu.product.AttributeOption;
import com.torbevik.oimenu.product.Product;

import java.util.ArrayList;
import java.util.List;

public class AddCartFragment extends BaseFragment implements ImageLoader.ImageLoaderListener, AddCartItemAdapter.AddCartItemAdapterListener {

    /**
     * Registers this fragment with the host so it can reach it later; the host must be a
     * MainActivity or the cast throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setAddCartFragment(this);
    }

    private View rootView;
    /**
     * Index into the full items list, inactive groups included, not the visible row number of the
     * attribute list.
     */
    int currentPosition;
    PagerAdapter pagerAdapter;
    VerticalViewPager pager;
    ListView attributesList;
    VisibleItemAdapter adapter;
    com.torbevik.oimenu.model.product.Product product;
    /**
     * Cart entry being built; updateSubtotal writes its unit price and canSetQuantity its
     * quantity, with no null checks anywhere in this class.
     */
    Product cartItem;
    /**
     * Same list instance is handed to both adapters, so changes here must be followed by
     * notifyDataSetChanged to show.
     */
    ArrayList<AttributeGroup> items = new ArrayList<>();
    Thread loadingThread;
    Button nextButton;
    ImageView productImage;
    TextView titleView, descriptionView, quantityLimitView;
    private TextView subtotalView, subtotalTitleView;
    ProgressBar progressBar;
    String note = "";

    /**
     * -1 means no separate product to pair with; any other value is compared with cartItem's
     * product id in touchNext.
     */
    private int selectedProductId;

    /**
     * Permits exactly one retry of a failed image load in onImageLoaded.
     */
    private Boolean firstImageLoad = true;

    /**
     * Gates touchClose and the delayed spinner; selectProduct clears it.
     */
    Boolean loaded = false;
    /**
     * Blocks re-entry into touchNext; only the advance branch of touchNext and selectProduct set
     * it back to true.
     */
    private Boolean nextEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_add_cart, container, false);
        setHasOptionsMenu(true);
        this.rootView.findViewById(R.id.btnClose).setOnClickListener(this::touchClose);
        this.rootView.findViewById(R.id.btnNext).setOnClickListener(this::touchNext);

        productImage = this.rootView.findViewById(R.id.imageView);
        titleView = this.rootView.findViewById(R.id.tvTitle);
        descriptionView = this.rootView.findViewById(R.id.tvDescription);
        attributesList = this.rootView.findViewById(R.id.listViewAttributes);
        nextButton = this.rootView.findViewById(R.id.btnNext);
        quantityLimitView = this.rootView.findViewById(R.id.tvQuantityLimit);
        subtotalView = this.rootView.findViewById(R.id.tvSubtotal);
        subtotalTitleView = this.rootView.findViewById(R.id.tvSubtotalTitle);

        this.adapter = new VisibleItemAdapter(getActivity(), this.items, 0);
        this.attributesList.setAdapter(this.adapter);
        this.attributesList.setOnItemClickListener((parent, view, position, id) -> {
            // Map the clicked row (active groups only) to its index in the full list
            int i = 0;
            int j = 0;
            // Example with active flags [yes, no, yes, yes] and clicked row 2: item 0 gives i=1,
            // j=1; item 1 gives j=2; item 2 gives i=2, j=3; item 3 breaks, so j=3.
            for (AttributeGroup item : items) {
                if (i >= position && item.isActive()) {
                    break;
                }
                if (item.isActive()) {
                    i += 1;
                }
                j += 1;
            }
            // A forward jump is allowed only to a group that already has a selection; backward
            // jumps always pass this check.
            if (items.get(j).getSelectedOptions().size() == 0 && j > currentPosition) {
                return;
            }
            // Every group from the current one up to the target must reach its minimum, counted as
            // summed option quantities, when it is active and either required or partly chosen. An
            // untouched optional group may be skipped. Example: min 2 with one option of quantity
            // 1 gives 1 < 2 and blocks the jump.
            for (int index = currentPosition; index < j; index += 1) {
                List<AttributeOption> OptionsList = items.get(index).getSelectedOptions();
                int selectedSize = 0;
                for (int k = 0; k < OptionsList.size(); k++) {
                    selectedSize += OptionsList.get(k).getQuantity();
                }
                if (selectedSize < items.get(index).getMinChoices() && items.get(index).isActive() && (items.get(index).isRequired() || OptionsList.size() > 0)) {
                    return;
                }
            }
            // The list scrolls by visible row, while the adapter, pager and currentPosition use
            // the full-list index j.
            attributesList.smoothScrollToPositionFromTop(position, 0);
            adapter.setSelectedPosition(j);
            adapter.notifyDataSetChanged();
            currentPosition = j;
            pager.setCurrentItem(j, true);
            // false so a manual jump never triggers auto-advance.
            updateNextButton(false);
        });

        pager = this.rootView.findViewById(R.id.pager);
        pagerAdapter = new AddCartPagerAdapter(getActivity(), this, items);
        pager.setAdapter(pagerAdapter);
        // Swiping is off, so steps change only through code.
        pager.setScroll(false);

        progressBar = this.rootView.findViewById(R.id.progress);

        return this.rootView;
    }

    /**
     * Ignored until loading has finished; stops the loader, then hides without adding anything.
     */
    public void touchClose(View view) {
        if (loaded) {
            if (loadingThread != null) {
                loadingThread.interrupt();
            }
            ((MainActivity)getActivity()).hideAddCart(false);
        }
    }

    public void touchNext(View view) {
        // Debounces taps closer than 500 ms apart, including calls coming from updateNextButton's
        // auto-advance.
        if (!AppGlobal.getInstance().isIntervalElapsed(500)) {
            return;
        }
        if (!nextEnabled) {
            return;
        }
        nextEnabled = false;
        boolean hasActiveNext = false;
        // Looks for any active group after the current one.
        int i = currentPosition + 1;
        for (;;) {
            if (i >= items.size()) {
                break;
            }
            if (items.get(i).isActive()) {
                hasActiveNext = true;
            }
            i += 1;
        }
        if (currentPosition != items.size() - 1 && hasActiveNext) {
            if (hasActiveNext) {
                currentPosition += 1;
                // Stops at the first active group, which hasActiveNext guarantees exists.
                for (;;) {
                    if (items.get(currentPosition).isActive()) {
                        break;
                    }
                    currentPosition += 1;
                }
            }
            if (currentPosition == items.size() - 1) {
                // A quantity-type last group with no selection gets an option built here, named
                // with the current quantity and priced at zero, so the step has a value to show;
                // canSetQuantity later renames it.
                if (items.get(items.size() - 1).getSelectedOptions().size() == 0 && items.get(items.size() - 1).getType().equals("Q")) {
                    AttributeOption quantityOption = new AttributeOption();
                    quantityOption.setOptionId("-2");
                    quantityOption.setName(String.valueOf(cartItem.getCurrentQuantity()));
                    quantityOption.setType("Q");
                    quantityOption.setPrice(0.0D);
                    items.get(items.size() - 1).getSelectedOptions().add(quantityOption);
                }
            }
            updateNextButton(false);
            pager.setCurrentItem(currentPosition);
            attributesList.smoothScrollToPositionFromTop(currentPosition, 0);
            adapter.setSelectedPosition(currentPosition);
            adapter.notifyDataSetChanged();
            nextEnabled = true;
        } else {
            // Three cases. With -1, cartItem is appended. With cartItem's own id, it is marked
            // selected and appended. With a different id, it is placed after an existing cart
            // entry for that product, or appended after a new entry built from the menu.
            boolean addCart = false;
            if (selectedProductId > -1) {
                if (selectedProductId != cartItem.getProductId()) {
                    int productExist = 0, position;
                    // Position ends at the first invisible entry after a matching entry with an
                    // empty comment, or at the list size. Example: cart [id 5 with empty comment,
                    // invisible entry, other] with id 5 gives position 1, so cartItem is inserted
                    // there.
                    for (position = 0; position < AppGlobal.getInstance().getCartItems().size(); position += 1) {
                        if (AppGlobal.getInstance().getCartItems().get(position).getProductId().equals(selectedProductId) && AppGlobal.getInstance().getCartItems().get(position).getComment().length() == 0) {
                            productExist = 1;
                        } else if (productExist == 1 && !AppGlobal.getInstance().getCartItems().get(position).isVisible()) {
                            break;
                        }
                    }
                    cartItem.setVisible(true);
                    if (productExist == 1) {
                        AppGlobal.getInstance().getCartItems().add(position, cartItem);
                    } else {
                        // No matching cart entry: a product built from the active menu is added
                        // first, with its fixed quantity or 1. Its price is the price of its
                        // single item when it has exactly one, else 0. If no menu product matches,
                        // only cartItem is appended.
                        List<com.torbevik.oimenu.model.product.Product> productsList = AppGlobal.getInstance().getActiveMenuItems();
                        for (int index = 0; index < productsList.size(); index++) {
                            if (productsList.get(index).getId() == selectedProductId) {
                                Product newProduct = new Product(productsList.get(index));
                                newProduct.setSelected(true);
                                if (newProduct.isFixedQuantity()) {
                                    newProduct.setCurrentQuantity(newProduct.getFixedQuantityValue());
                                } else {
                                    newProduct.setCurrentQuantity(1);
                                }
                                newProduct.setPrice(newProduct.getItems().size() == 1 ? newProduct.getItems().get(0).getPrice() : 0);
                                AppGlobal.getInstance().getCartItems().add(newProduct);
                                break;
                            }
                        }
                        addCart = true;
                    }
                } else {
                    cartItem.setSelected(true);
                    addCart = true;
                }
            } else {
                addCart = true;
            }
            if (addCart) {
                AppGlobal.getInstance().getCartItems().add(cartItem);
            }
            // The cart count is refreshed before the loader is stopped and the fragment is hidden
            // with true.
            AppGlobal.getInstance().getMainActivity().updateCartCount();
            if (loadingThread != null)
                loadingThread.interrupt();
            ((MainActivity)getActivity()).hideAddCart(true);
        }
    }

    /**
     * Add-to-cart is enabled unless some active required group has no selected option; min choices
     * are not checked here.
     */
    final void updateAddButtonState() {
        Boolean requiredSelected = true;
        for (int position = 0; position < items.size(); position += 1) {
            if (items.get(position).getSelectedOptions().size() == 0 && items.get(position).isRequired() && items.get(position).isActive()) {
                requiredSelected = false;
            }
        }
        animateNextButton(requiredSelected, false,true);
    }

    /**
     * Sums the price of every active group from its selected options of type P, according to the
     * group's pricing type. I, the default when none is set, sums quantity times price; B takes
     * the highest single price; M takes the mean price per unit, cut to two decimals. Example for
     * M: options 2 × 3.00 and 1 × 4.00 give 10.00 / 3 = 3.333…, which becomes 3.33.
     */
    final void updateSubtotal() {
        List<AttributeOption> temporalList;
        String pricingType;
        double itemPrice, totalPrice = 0, quantity, totalQuantity;

        for (int position = 0; position < items.size(); position += 1) {
            if (items.get(position).isActive()) {
                temporalList = items.get(position).getSelectedOptions();
                pricingType = "I";
                if (items.get(position).getPricingType() != null) {
                    pricingType = items.get(position).getPricingType();
                }
                itemPrice = 0;
                double temporalPrice = 0, quantityPrice = 0;
                totalQuantity = 0;
                for (int index = 0; index < temporalList.size(); index += 1) {
                    if (temporalList.get(index).getType().equals("P")) {
                        if (temporalList.get(index).getPrice() > temporalPrice) {
                            temporalPrice = temporalList.get(index).getPrice();
                        }
                        quantityPrice += temporalList.get(index).getQuantity() * temporalList.get(index).getPrice();
                        totalQuantity += temporalList.get(index).getQuantity();
                    }
                }
                if (pricingType.equalsIgnoreCase("I")) {
                    itemPrice = quantityPrice;
                } else if (pricingType.equalsIgnoreCase("B")) {
                    itemPrice = temporalPrice;
                } else if (pricingType.equalsIgnoreCase("M") && quantityPrice > 0 && totalQuantity > 0) {
                    // Truncates rather than rounds, by cutting the decimal string two digits after
                    // the point.
                    String priceString = String.valueOf(quantityPrice / totalQuantity);
                    if (priceString.length() > priceString.indexOf(".") + 3) {
                        priceString = priceString.substring(0, priceString.indexOf(".") + 3);
                    }
                    itemPrice = Double.valueOf(priceString);
                }
                if (items.get(position).isCollapsed() && !pricingType.equalsIgnoreCase("I") && itemPrice > 0) {
                    for (int index = 0; index < items.size(); index += 1) {
                        temporalList = items.get(index).getSelectedOptions();
                        quantity = 0;
                        totalQuantity = 0;
                        for (int subIndex = 0; subIndex < temporalList.size(); subIndex += 1) {
                            if (items.get(position).getHint().equals(temporalList.get(subIndex).getOptionId())) {
                                quantity += temporalList.get(subIndex).getQuantity();
                                totalQuantity += temporalList.get(subIndex).getQuantity();
                            } else {
                                totalQuantity += temporalList.get(subIndex).getQuantity();
                            }
                        }
                        if (quantity > 0) {
                            String priceString = String.valueOf(itemPrice * (quantity / totalQuantity));
                            if (priceString.length() > priceString.indexOf(".") + 3) {
                                priceString = priceString.substring(0, priceString.indexOf(".") + 3);
                            }
                            itemPrice = Double.valueOf(priceString);
                            break;
                        }
                    }
                }
                totalPrice += itemPrice;
            }
        }
        // The base price of cartItem's item is added only when it has exactly one item.
        if (cartItem.getItems().size() == 1) {
            totalPrice += cartItem.getItems().get(0).getPrice();
        }
        // cartItem keeps the unit price; the shown total multiplies it by the quantity, and a
        // total of zero or less hides the subtotal.
        cartItem.setPrice(totalPrice);
        double total = totalPrice * cartItem.getCurrentQuantity();
        if (total > 0) {
            subtotalTitleView.setVisibility(View.VISIBLE);
            subtotalView.setText(AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(String.valueOf(total), "#,###,##0.00"));
        } else {
            subtotalTitleView.setVisibility(View.GONE);
            subtotalView.setText("");
        }
    }

    @Override
    public void onQuantityChanged(int quantity) {
        // Refreshes without auto-advance so a quantity change never moves the step.
        updateNextButton(false);
        updateSubtotal();
    }

    public com.torbevik.oimenu.model.product.Product getProduct() {
        return product;
    }

    /**
     * Returns null, showing a dialog only when showMessages is set, if no table is chosen (-1),
     * the id is -1 or absent from the active menu, or the product is unavailable or not sellable.
     * Otherwise it resets the views and fills in title, description, dietary badges and image. It
     * does not set the product field itself.
     */
    public com.torbevik.oimenu.model.product.Product loadProduct(int productId, boolean showMessages) {
        com.torbevik.oimenu.model.product.Product foundProduct = null;
        if (AppGlobal.getInstance().getTableId() == -1) {
            if (showMessages) {
                new MessageDialog(null, getActivity(), 1, 1, getString(R.string.select_table), getString(R.string.no_table), getString(R.string.close), "", "");
            }
            return null;
        }

        if (productId != -1) {
            List<com.torbevik.oimenu.model.product.Product> menuItems = AppGlobal.getInstance().getActiveMenuItems();
            for (int index = 0; index < menuItems.size(); index++) {
                if (menuItems.get(index).getId() == productId) {
                    foundProduct = menuItems.get(index);
                    break;
                }
            }
        }

        if (foundProduct == null) {
            if (showMessages) {
                new MessageDialog(null, getActivity(), 1, 1, getString(R.string.product_unavailable_text), getString(R.string.product_unavailable_title), getString(R.string.close), "", "");
            }
            return null;
        }
        if (!foundProduct.isAvailable()) {
            if (showMessages) {
                new MessageDialog(null, getActivity(), 1, 1, getString(R.string.product_unavailable_text), getString(R.string.product_unavailable_title), getString(R.string.close), "", "");
            }
            return null;
        }
        if (!foundProduct.isSellable()) {
            if (showMessages) {
                new MessageDialog(null, getActivity(), 1, 1, getString(R.string.product_unavailable_text), getString(R.string.product_unavailable_title), getString(R.string.close), "", "");
            }
            return null;
        }

        this.rootView.findViewById(R.id.rlClose).setBackgroundColor(AppGlobal.getInstance().getThemeColor());
        this.progressBar.getIndeterminateDrawable().setColorFilter(AppGlobal.getInstance().getThemeColor(), PorterDuff.Mode.SRC_IN);

        // The tag must hold a Boolean before animateNextButton casts it; false means the button is
        // not in its add-to-cart state.
        this.nextButton.setTag(false);
        this.nextButton.setEnabled(true);
        this.nextButton.setBackgroundColor(Color.rgb(96, 191, 113));

        // The list, pager, button and spinner start hidden and fully transparent.
        this.progressBar.setVisibility(View.GONE);
        this.progressBar.setAlpha(0.00F);
        this.attributesList.setVisibility(View.GONE);
        this.pager.setVisibility(View.GONE);
        this.attributesList.setAlpha(0.00F);
        this.pager.setAlpha(0.00F);
        this.nextButton.setAlpha(0.00F);

        this.subtotalTitleView.setVisibility(View.GONE);
        this.subtotalView.setText("");

        this.quantityLimitView.setVisibility(View.INVISIBLE);

        this.titleView.setText(foundProduct.getName());
        this.titleView.setTextColor(AppGlobal.getInstance().getThemeColor());
        this.descriptionView.setText(foundProduct.getDescription());

        if (foundProduct.isLimitAge()) {
            this.rootView.findViewById(R.id.ivLimitAge).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.ivLimitAge).setVisibility(View.GONE);
        }

        if (foundProduct.isLactoseFree()) {
            this.rootView.findViewById(R.id.ivLactoseFree).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.ivLactoseFree).setVisibility(View.GONE);
        }

        if (foundProduct.isGlutenFree()) {
            this.rootView.findViewById(R.id.ivGlutenFree).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.ivGlutenFree).setVisibility(View.GONE);
        }

        if (foundProduct.isVegetarian()) {
            this.rootView.findViewById(R.id.ivVegetarian).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.ivVegetarian).setVisibility(View.GONE);
        }
        // An empty large-image URL shows the placeholder; otherwise the image loads asynchronously
        // and reports back to onImageLoaded.
        if (foundProduct.getImages().getLarge().length() > 0) {
            AppGlobal.getInstance().getImageLoader().loadImage(foundProduct.getImages().getLarge(), this.productImage, this);
        } else {
            this.productImage.setImageResource(R.drawable.noimagebig);
        }
        return foundProduct;
    }

    /**
     * Resets the per-product flags, schedules the spinner and starts the loader thread. The plain
     * Handler binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    public void selectProduct(com.torbevik.oimenu.model.product.Product menuProduct, int productId) {
        this.product = menuProduct;
        this.selectedProductId = productId;
        this.loaded = false;
        this.nextEnabled = true;
        // The spinner appears only if loading is still running after 1 second and the fragment is
        // visible.
        new Handler().postDelayed(() -> {
            if (!loaded && isVisible()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.animate().alpha(1.00F).setDuration(300L);
            }
        }, 1000L);
        this.loadingThread = new AddCartLoadThread(this);
        this.loadingThread.start();
    }

    /**
     * For a step that is not the last active one, the button is driven by the group's choices.
     * autoAdvance is true only when coming from applyAttributes.
     */
    private void updateNextButton(Boolean autoAdvance) {
        int i = currentPosition + 1;
        boolean hasActiveNext = false;
        for (;;) {
            if (i >= items.size()) {
                break;
            }
            if (items.get(i).isActive()) {
                hasActiveNext = true;
            }
            i += 1;
        }
        // Assumes items is not empty.
        List<AttributeOption> OptionsList = items.get(currentPosition).getSelectedOptions();
        // On the last active step the add-to-cart state applies instead.
        if (currentPosition != items.size() - 1 && hasActiveNext) {
            int selectedSize = 0;
            for (int k = 0; k < OptionsList.size(); k++) {
                selectedSize += OptionsList.get(k).getQuantity();
            }
            int maxQuantity = items.get(currentPosition).getMaxChoices();
            // Multi-choice groups, or any manual call, judge the button by min choices. Below the
            // minimum, an untouched optional group shows skip and otherwise the button is
            // disabled; at or above it, next is enabled.
            if (maxQuantity > 1 || !autoAdvance) {
                int minQuantity = items.get(currentPosition).getMinChoices();
                if (selectedSize < minQuantity) {
                    if (!items.get(currentPosition).isRequired() && OptionsList.size() <= 0) {
                        animateNextButton(true, true, false);
                    } else {
                        animateNextButton(false, false, false);
                    }
                } else {
                    animateNextButton(true, false, false);
                }
            }
            // Single-choice groups after a selection advance at once by calling touchNext, unless
            // the group allows quantities. Example: maxChoices 1, no quantity allowed, one option
            // picked, so the next active group opens without a tap.
            if (autoAdvance && items.get(currentPosition).getMaxChoices() == 1) {
                if (OptionsList.size() == 0) {
                    if (items.get(currentPosition).isRequired()) {
                        animateNextButton(false, false, false);
                    } else {
                        animateNextButton(true, true, false);
                    }
                } else if (items.get(currentPosition).isAllowQuantity()) {
                    animateNextButton(true, false, false);
                } else {
                    this.touchNext(nextButton);
                }
            }
        } else {
            updateAddButtonState();
        }
    }

    /**
     * Recursively marks inactive every group that any option of this group opens. Only the
     * unbroken run of collapsed groups after groupPosition is scanned, matching on attribute id
     * equal to a flow code and hint equal to the option id. Their selections are left as they are.
     */
    private void unselectDependents(AttributeGroup group, int groupPosition) {
        for (int position = 0; position < group.getOptions().size(); position++) {
            AttributeOption option = group.getOptions().get(position);
            if (option.getFlowCodes() != null) {
                for (int j = 0; j < option.getFlowCodes().size(); j++) {
                    String code = option.getFlowCodes().get(j);
                    for (int index = groupPosition + 1; index < items.size() && items.get(index).isCollapsed(); index++) {
                        if (items.get(index).getAttributeId().equals(code) && items.get(index).getHint().equals(option.getOptionId())) {
                            items.get(index).setActive(false);
                            unselectDependents(items.get(index), index);
                        }
                    }
                }
            }
        }
    }

    public void applyAttributes(List<AttributeOption> options) {
        // Dependents of every option are switched off first, then those of the chosen options are
        // switched back on; reversing the order would deactivate groups the current selection
        // needs.
        items.get(currentPosition).setSelectedOptions(options);
        this.unselectDependents(items.get(currentPosition), currentPosition);
        for (int i = 0; i < options.size(); i++) {
            List<String> flowCodes = options.get(i).getFlowCodes();
            // An option without flow codes (null) opens nothing.
            if (flowCodes == null)
                continue;
            for (int j = 0; j < flowCodes.size(); j++) {
                String code = flowCodes.get(j);
                int k = currentPosition + 1;
                for (; ; ) {
                    // The search for a dependent stops at the first group that is not collapsed,
                    // or at the first match.
                    if ((k >= this.items.size()) || (!this.items.get(k).isCollapsed())) {
                        break;
                    }
                    if ((this.items.get(k).getAttributeId().equals(code)) && (this.items.get(k).getHint().equals(options.get(i).getOptionId()))) {
                        this.items.get(k).setActive(true);
                        break;
                    }
                    k += 1;
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        this.updateSubtotal();
        // true lets a single-choice selection move straight to the next step.
        updateNextButton(true);
    }

    @Override
    public Boolean canSetQuantity(int quantity) {
        if ((quantity >= this.cartItem.getMinChoices()) && (quantity <= this.cartItem.getMaxChoices()))
        {
            this.cartItem.setCurrentQuantity(quantity);
            if (this.items.size() > 0) {
                if (this.items.get(this.items.size() - 1).getSelectedOptions().size() > 0) {
                    this.items.get(this.items.size() - 1).getSelectedOptions().get(0).setName(String.valueOf(quantity));
                }
            }
            this.adapter.notifyDataSetChanged();
            updateSubtotal();
            return true;
        }
        return false;
    }

    /**
     * Picks the label: add to cart when addCart is set, skip when enabled with skip, next
     * otherwise. The button fades out and ActionButtonAnimListener gets the new state and label
     * whenever the enabled state or label differs, addCart is set, or the tag says the last state
     * was add-to-cart. Otherwise a transparent button just fades back in.
     */
    void animateNextButton(Boolean enabled, boolean skip, boolean addCart) {
        String label;
        if (addCart) {
            label = getString(R.string.add_cart);
        } else if ((skip) && (enabled)) {
            label = getString(R.string.skip);
        } else {
            label = getString(R.string.next);
        }
        if (nextButton.isEnabled() != enabled || addCart || (Boolean) nextButton.getTag() || !label.equals(nextButton.getText().toString())) {
            nextButton.animate().alpha(0.00F).setDuration(100L).setListener(new ActionButtonAnimListener(this, enabled, label));
            // Records whether this state is add-to-cart, so leaving it always re-animates.
            nextButton.setTag(addCart);
        } else if (nextButton.getAlpha() == 0.00F) {
            nextButton.animate().alpha(1.00F).setDuration(100L);
        }
    }

    @Override
    public void onImageLoaded(String url, ImageView imageView, Boolean error) {
        // Acts only on a failed load while the fragment is not visible: the first failure retries
        // once, later ones show the placeholder.
        if ((!isVisible()) && (error)) {
            if (firstImageLoad) {
                firstImageLoad = false;
                if (imageView != null) {
                    AppGlobal.getInstance().getImageLoader().loadImage(url, imageView, this);
                }
            } else if (imageView != null) {
                imageView.setImageResource(R.drawable.noimage);
            }
        }
    }
}
