/*
 * Enumerates ten list categories, pairing a media kind with format, genre or type.
 */
package com.jaldalio.ben.mediacollectorlite;

public enum ListKeys 
{
	MovieFormat,
	GameFormat,
	MusicGenre,
	MovieGenre,
	GameGenre,
	BookGenre,
	MusicType,
	MovieType,
	GameType,
	BookType
}
