/*
 * Holds one Home list row as an immutable pair: the text shown and the drawable resource id for
 * its image.
 */
package com.elnodor.free;

/**
 * One row of the Home list: the name shown and the drawable beside it.
 */
public class HomeMenuItem {

	private final String name;
	private final int photoRes;

	public HomeMenuItem(String name, int photoRes) {
		this.name = name;
		this.photoRes = photoRes;
	}

	public String getName() {
		return name;
	}

	public int getPhotoRes() {
		return photoRes;
	}
}
