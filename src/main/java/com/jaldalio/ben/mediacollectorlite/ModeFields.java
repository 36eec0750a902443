/*
 * Lists one constant per MediaRecord field, with _id standing for its ID.
 */
package com.jaldalio.ben.mediacollectorlite;

public enum ModeFields {
	_id,
	Image,
	Title,
	Date,
	FormatArtist,
	Genre,
	Type,
	UPC,
	Rating,
	Mode
}
