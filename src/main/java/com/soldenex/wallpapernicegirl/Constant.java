/*
 * String constants shared by the activities: server addresses formed by appending paths to one
 * base URL, and two key names.
 */
package com.soldenex.wallpapernicegirl;

public class Constant {
	public static final String URL="http://photos.example";
	public static final String URL_PHOTO=URL+"/americangirl/imageSaveSmall/";
	public static final String GETLIST_PHOTO_URL=URL+"/americangirl/getPhoto.php";
	public static final String GETLIST_PHOTO_DAY_URL=URL+"/americangirl/getPhotoOfTheDay.php";
	public static final String EXTRA_LISTURL="EXTRA_LISTURL";
	/**
	 * Becomes true once a poll answer has been sent.
	 */
	public static final String PREF_SAVE_POLL="PREF_SAVE_POLL";
}
