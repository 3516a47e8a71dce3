package com.torbevik.oimenu.Cart;

import com.torbevik.oimenu.product.Product;

import java.util.Comparator;

/**
 * Orders products by comment text, ignoring case; for example, "apple" sorts before "Banana".
 */
class ItemNameComparator implements Comparator<Product> {

    final CartFragment fragment;

    ItemNameComparator(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Product l1, Product l2) {
        int result = l1.getComment().compareToIgnoreCase(l2.getComment());
        return result;
    }

}
