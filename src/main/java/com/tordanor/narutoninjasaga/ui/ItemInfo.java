/*
 * Plain holder of a key, a string value and a count.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ItemInfo {
  public String key;
  public String value;
  public int count;
}
