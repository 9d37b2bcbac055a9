/*
 * A HexCodec with one public boolean flag added, false until set.
 */
package com.tordanor.narutoninjasaga.ui;

public final class FlaggedWidget extends HexCodec {
	public boolean flagged;
}
