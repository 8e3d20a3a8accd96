/*
 * Declares a click callback that receives one of four positions: top, bottom, left or right.
 */
package com.ss.tarang.Mwallet.listener;

public interface DrawableClickListener {

	public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
	public void onClick(DrawablePosition target);

}
