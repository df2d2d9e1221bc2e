/*
 * Shared base for the screen tests: each test runs under Robolectric with WallpaperManager
 * shadowed, so a wallpaper the app sets lands in a static field instead of on a device.
 * freshProcess resets that field, the image caches and external storage before each test, so state
 * from one test does not carry into the next. A test usually starts at home(), moves on with
 * follow(), which builds the next screen from the intent the click really fired, and drives that
 * screen with tap, chooseMenuItem and cropAndAnswer. await lets background work finish by sleeping
 * and draining the main looper in turn, and fails after 500 rounds.
 */
package com.soldenex.wallpapernicegirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as its launcher does and drives it through its views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWallpaperManager.class)
public abstract class AppTestBase {

	/** The device's wallpaper service: records the bitmap the app sets. */
	@Implements(WallpaperManager.class)
	public static class RecordingWallpaperManager {
		/**
		 * Static so that tests can read it without the manager instance the app got; it is null
		 * before each test, so null after a crop means no wallpaper was set.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected static WallpaperManager getInstance(Context context) {
			// A new WallpaperManager on each call is enough, because setBitmap writes the shared
			// static field whichever instance the app holds.
			return Shadow.newInstanceOf(WallpaperManager.class);
		}

		@Implementation
		protected void setBitmap(Bitmap bitmap) {
			wallpaper = bitmap;
		}
	}

	static File saved(String name) {
		// The folder on external storage where the tests expect saved photos and temporary crop
		// copies, as in saved("girl" + id + ".png").
		return new File(Environment.getExternalStorageDirectory(), "images/wallpaper_sexygirl_us/" + name);
	}

	@Before
	public void freshProcess() {
		// Resets AQuery's cache folder and its in-memory bitmap cache, so photos loaded by an
		// earlier test are not reused.
		AQUtility.setCacheDir(null);
		BitmapAjaxCallback.clearCache();
		RecordingWallpaperManager.wallpaper = null;
		// Storage starts mounted; the tests of the no-storage paths change the state themselves.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static ActivityController<PrincipaleActivity> home() {
		Context context = RuntimeEnvironment.getApplication();
		// Going through the package manager's launch intent also checks that the manifest makes
		// PrincipaleActivity the launcher screen.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(PrincipaleActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start and resume, as a real launch would.
		return Robolectric.buildActivity(PrincipaleActivity.class, launch).setup();
	}

	/** Clicks a view and opens the screen that the click started, once it has started it. */
	static <T extends Activity> ActivityController<T> follow(Activity from, int viewId, Class<T> screen)
			throws InterruptedException {
		from.findViewById(viewId).performClick();
		// The click may start the screen only after background work, so the helper waits; peek
		// leaves the intent queued for getNextStartedActivity below.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Building from the fired intent passes its extras on, so the new screen gets the same
		// data it would get on a device.
		return Robolectric.buildActivity(screen, next).setup();
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// One down and one up, 50 ms apart, at the point (10, 10).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Advancing the clock 100 ms past the double-tap timeout lets any handler that waits to
		// rule out a second tap run before the test checks the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}

	static String counter(Activity viewer) {
		// Reads as "current/total", for example "5/19" after four Next clicks from the first
		// bundled photo.
		return ((TextView) viewer.findViewById(R.id.girlphoto_text_current)).getText() + "/"
				+ ((TextView) viewer.findViewById(R.id.girlphoto_text_total)).getText();
	}

	/**
	 * Chooses Wallpaper, checks that the temp copy goes to the crop app, then gives the crop's result
	 * to the viewer, recreated meanwhile as after a rotation.
	 */
	static void cropAndAnswer(ActivityController<? extends Activity> viewer, File temp, int result) {
		chooseMenuItem(viewer.get(), 11);
		IntentForResult crop = shadowOf(viewer.get()).getNextStartedActivityForResult();
		assertEquals("com.example.crop", crop.intent.getComponent().getPackageName());
		assertEquals(Uri.fromFile(temp), crop.intent.getData());
		assertTrue(temp.exists());
		// A 20x30 bitmap returned in the "data" extra; assertSame below checks that this very
		// object reaches the wallpaper manager.
		Bitmap cropped = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
		// Recreating before the result arrives means the new viewer instance must still know the
		// temp file, which it has to delete.
		viewer.recreate();
		shadowOf(viewer.get()).receiveResult(crop.intent, result, new Intent().putExtra("data", cropped));
		// The temp copy must be gone for both an accepted and a cancelled crop.
		assertFalse(temp.exists());
		assertSame(result == Activity.RESULT_OK ? cropped : null, RecordingWallpaperManager.wallpaper);
	}

	static void chooseMenuItem(Activity activity, int id) {
		// Runs the options-menu item with this id as if the user had picked it, without opening
		// the menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	static ComponentName installCropApp() throws Exception {
		ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, filter);
		return crop;
	}

	/** Runs the main looper until done holds, while background work goes on. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of a 20 ms sleep, which gives background threads time, followed by an
		// idle, which runs what they posted to the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
