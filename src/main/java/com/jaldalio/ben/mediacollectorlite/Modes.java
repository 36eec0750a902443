/*
 * Names the four collection categories plus the Wishlist.
 */
package com.jaldalio.ben.mediacollectorlite;

public enum Modes {
	Movies,
	Music,
	Games,
	Books,
	Wishlist
}
