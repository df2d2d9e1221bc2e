/*
 * Tests the viewer of the nineteen photos packed with the app, reached from home through the See
 * the photos label. The tests read its state from the counter text and from the resource id the
 * shown drawable was created from, and drive saving and the crop flow through the options menu,
 * with AppTestBase recording any wallpaper set.
 */
package com.soldenex.wallpapernicegirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.revmob.ads.banner.RevMobBanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BundledViewerTest extends AppTestBase {

	private static ActivityController<ImageActivity> openViewer() throws Exception {
		return follow(home().get(), R.id.main_label_seegirls, ImageActivity.class);
	}

	private static int shownPhoto(Activity viewer) {
		// The drawable's source resource id proves which photo is shown, beyond what the counter
		// says.
		return shadowOf(((ImageView) viewer.findViewById(R.id.girlphoto_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browsesTheNineteenPhotosThenOpensThePoll() throws Exception {
		ImageActivity viewer = openViewer().get();
		assertTrue(((ViewGroup) viewer.findViewById(R.id.banner)).getChildAt(0) instanceof RevMobBanner);
		// Prev on the first photo keeps 1/19: the index does not wrap round.
		viewer.findViewById(R.id.girlphoto_button_prev).performClick();
		assertEquals("1/19", counter(viewer));
		assertEquals(R.drawable.girl_1, shownPhoto(viewer));
		// 18 clicks lead from photo 1 to photo 19, and no other screen starts on the way.
		for (int i = 0; i < 18; i++) viewer.findViewById(R.id.girlphoto_button_next).performClick();
		assertEquals("19/19", counter(viewer));
		assertEquals(R.drawable.girl_19, shownPhoto(viewer));
		assertNull(shadowOf(viewer).getNextStartedActivity());

		// Next on the last photo opens the poll while PREF_SAVE_POLL is unset, and the thanks
		// screen once it is true; either way the viewer stays at 19/19.
		viewer.findViewById(R.id.girlphoto_button_next).performClick();
		assertEquals(PollActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(viewer).edit().putBoolean(Constant.PREF_SAVE_POLL, true).commit();
		viewer.findViewById(R.id.girlphoto_button_next).performClick();
		assertEquals(ThanksPollActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertEquals("19/19", counter(viewer));
	}

	@Test
	public void singleTapHidesThenShowsTheBar() throws Exception {
		ImageActivity viewer = openViewer().get();
		View bar = viewer.findViewById(R.id.layout_barre_menu);
		tap(viewer.findViewById(R.id.girlphoto_image));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		tap(viewer.findViewById(R.id.girlphoto_image));
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void savesTheShownPhoto() throws Exception {
		ImageActivity viewer = openViewer().get();
		viewer.findViewById(R.id.girlphoto_button_next).performClick();
		chooseMenuItem(viewer, 10);
		// The file name joins "girl" with the drawable's resource id, so it follows the generated
		// R value rather than the photo's number.
		assertTrue(saved("girl" + R.drawable.girl_2 + ".png").length() > 0);
		assertEquals(viewer.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cropAppSetsTheWallpaperAndTheTempCopyGoes() throws Exception {
		installCropApp();
		cropAndAnswer(openViewer(), saved("temp" + R.drawable.girl_1 + ".png"), Activity.RESULT_OK);
	}

	@Test
	public void cancelledCropNoCropAppAndNoStorage() throws Exception {
		ActivityController<ImageActivity> controller = openViewer();
		ImageActivity viewer = controller.get();
		chooseMenuItem(viewer, 11);
		// With no crop app installed, item 11 only shows the no_crop_app toast and starts nothing.
		assertEquals(viewer.getString(R.string.no_crop_app), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(viewer).getNextStartedActivity());

		installCropApp();
		// With a crop app but storage removed, nothing starts, and the toast count staying at 1
		// shows no further toast appeared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		chooseMenuItem(viewer, 11);
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The temp name uses girl_1 because the viewer is still on the first photo.
		cropAndAnswer(controller, saved("temp" + R.drawable.girl_1 + ".png"), Activity.RESULT_CANCELED);
	}

	@Test
	public void keepsItsPhotoAcrossRecreation() throws Exception {
		ActivityController<ImageActivity> controller = openViewer();
		for (int i = 0; i < 4; i++) controller.get().findViewById(R.id.girlphoto_button_next).performClick();
		// recreate destroys and rebuilds the activity with its saved state, so 5/19 and girl_5
		// show that the index survives.
		controller.recreate();
		assertEquals("5/19", counter(controller.get()));
		assertEquals(R.drawable.girl_5, shownPhoto(controller.get()));
	}
}
