/*
 * Comparator for sorting cart products by their comment text; comments that differ only in letter
 * case compare as equal.
 */
package com.torbevik.oimenu.Cart;

import com.torbevik.oimenu.product.Product;

import java.util.Comparator;

/**
 * Orders products by comment text, ignoring case; for example, "apple" sorts before "Banana".
 */
class CommentComparator implements Comparator<Product> {

    final CartFragment fragment;

    CommentComparator(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Product first, Product second) {
        // Both comments must be non-null, because compareToIgnoreCase is called on the first and
        // given the second.
        return first.getComment().compareToIgnoreCase(second.getComment());
    }

}
