/*
 * Plain holder of a label, a size, a timestamp and an owning Item.
 */
package com.tordanor.narutoninjasaga.ui;

public final class RequestEntry {
	public String label;
	public int width;
	public int height;
	public long timestamp;
	public Item owner;
}
