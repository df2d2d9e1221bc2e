/*
 * Fixed, ordered list of drawable resource ids the viewer pages through; a photo's index is its
 * position here.
 */
package com.soldenex.wallpapernicegirl;

import java.util.ArrayList;
import java.util.List;

public class PhotoList {
	/**
	 * Filled once by the static block with 19 ids; getListPhoto hands out this same mutable list,
	 * so a change by any caller is seen by all.
	 */
	private static List<Integer> listPhoto = new ArrayList<Integer>();
	static {
		listPhoto.add(R.drawable.girl_1);
		listPhoto.add(R.drawable.girl_2);
		listPhoto.add(R.drawable.girl_3);
		listPhoto.add(R.drawable.girl_4);
		listPhoto.add(R.drawable.girl_5);
		listPhoto.add(R.drawable.girl_6);
		listPhoto.add(R.drawable.girl_7);
		listPhoto.add(R.drawable.girl_8);
		listPhoto.add(R.drawable.girl_9);
		listPhoto.add(R.drawable.girl_10);
		listPhoto.add(R.drawable.girl_11);
		listPhoto.add(R.drawable.girl_12);
		listPhoto.add(R.drawable.girl_13);
		listPhoto.add(R.drawable.girl_14);
		listPhoto.add(R.drawable.girl_15);
		listPhoto.add(R.drawable.girl_16);
		listPhoto.add(R.drawable.girl_17);
		listPhoto.add(R.drawable.girl_18);
		listPhoto.add(R.drawable.girl_19);
	}
	/**
	 * @return the listPhoto
	 */
	public static List<Integer> getListPhoto() {
		return listPhoto;
	}
}
