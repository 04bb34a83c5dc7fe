package com.albenor;

import java.util.ArrayList;

/**
 * The entries of the cart in the order they were added. Adding never merges entries of the same
 * name; CartFragment merges them when the cart is shown.
 */
public class CartList {

    private final ArrayList<Cart> products = new ArrayList<Cart>();

    public int getCartsize() {
        return products.size();
    }

    public Cart getProducts(int index) {
        return products.get(index);
    }

    public void setProducts(Cart cart) {
        products.add(cart);
    }

    public void updateCart(int index, int nop) {
        products.get(index).setNop(nop);
    }

    public void getRemove(Cart cart) {
        products.remove(cart);
    }

    public void Cleancart() {
        products.clear();
    }
}
