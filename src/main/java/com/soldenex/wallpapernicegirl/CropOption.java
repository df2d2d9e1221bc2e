package com.soldenex.wallpapernicegirl;

/**
 * A crop app that can receive the photo; the viewers keep a list of them.
 */
public class CropOption {
}
