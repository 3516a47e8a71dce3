/*
 * Empty package-private class with no members or behaviour.
 */
package com.torbevik.oimenu.AddCart;

class AddCartPlaceholder {
}
