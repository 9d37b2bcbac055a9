/*
 * Plain holder of a text, empty at first, and an index.
 */
package com.tordanor.narutoninjasaga.ui;

public final class LabelEntry {
	public String text = "";
	public int index;
}
