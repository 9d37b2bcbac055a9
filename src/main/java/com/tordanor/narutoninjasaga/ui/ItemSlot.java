/*
 * Plain record of one slot: icon item, name, price, quantity and selection flag.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ItemSlot {
    public int price;
    public String name;
    public boolean selected;
    public Item icon;
    public int quantity;
}
