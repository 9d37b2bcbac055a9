/*
 * Plain data holder with a public name, label and integer icon.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ItemInfo2 {
    public String name;
    public String label;
    public int icon;
}
