/*
 * Tests the home screen, checking its labels and the sessions it starts and ends, which
 * FlurryAgent and RevMob report only as log lines. The share and rate labels are checked on home
 * and on the thanks screen, which must send the same intents. It also checks that Back shows the
 * wait dialog and then ends home once the full-screen ad reports that no ad came, and that
 * destroying home trims AQuery's file cache.
 */
package com.soldenex.wallpapernicegirl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends AppTestBase {

	@Test
	public void launcherOpensHomeWithItsLabelsAndSessions() {
		ActivityController<PrincipaleActivity> controller = home();
		PrincipaleActivity home = controller.get();
		assertFalse(home.isFinishing());
		assertEquals("See the photos", ((TextView) home.findViewById(R.id.main_label_seegirls)).getText());
		assertEquals("Photos of the day", ((TextView) home.findViewById(R.id.main_label_picsoftheday)).getText());
		assertEquals("Share the app", ((TextView) home.findViewById(R.id.main_label_share)).getText());
		assertEquals("Rate the app", ((TextView) home.findViewById(R.id.main_label_rate)).getText());
		// Counting the log lines of each tag tells how many ad sessions started and when the
		// analytics session began and ended.
		assertEquals(1, ShadowLog.getLogsForTag("RevMob").size());
		assertEquals("session start PrincipaleActivity", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		controller.stop();
		assertEquals("session end PrincipaleActivity", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
	}

	@Test
	public void shareAndRateFromHomeAndThanks() throws Exception {
		Activity home = home().get();
		Activity thanks = Robolectric.buildActivity(ThanksPollActivity.class).setup().get();
		// Row 0 holds home's share and rate label ids and row 1 the thanks screen's; the loop
		// checks both rows against the same expectations.
		int[][] labels = {{R.id.main_label_share, R.id.main_label_rate}, {R.id.thanks_poll_label_share, R.id.thanks_poll_label_rate}};
		Activity[] screens = {home, thanks};
		for (int s = 0; s < 2; s++) {
			screens[s].findViewById(labels[s][0]).performClick();
			Intent chooser = shadowOf(screens[s]).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("image/png", share.getType());
			assertEquals(home.getString(R.string.email_body1) + "com.soldenex.wallpapernicegirl",
					share.getStringExtra(Intent.EXTRA_TEXT));
			// The receiving app can read the shared image only through the uri grant this flag
			// carries.
			assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			// Reading the EXTRA_STREAM uri back through the content resolver must give exactly the
			// bytes of src/main/assets/icon.png.
			try (InputStream icon = home.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
				assertArrayEquals(Files.readAllBytes(new File("src/main/assets/icon.png").toPath()), icon.readAllBytes());
			}

			screens[s].findViewById(labels[s][1]).performClick();
			Intent rate = shadowOf(screens[s]).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			assertEquals("market://details?id=com.soldenex.wallpapernicegirl", rate.getDataString());
		}
	}

	@Test
	public void backShowsTheWaitDialogThenTheAdEndsHome() {
		PrincipaleActivity home = home().get();
		// A Back key needs both the down and the up event.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.popup_info_wait),
				shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The shown RevMobFullscreen reports that no ad was received, and the test expects the
		// dialog to be closed and home to be finishing as a result.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void destroyingHomeTrimsTheImageCache() throws Exception {
		ActivityController<PrincipaleActivity> controller = home();
		File cache = AQUtility.getCacheDir(controller.get());
		// Two files of 6,000,000 bytes each, 12 MB together, with the older one dated a minute
		// back; the test expects destroy to delete the older and keep the newer.
		File older = sized(new File(cache, "older"), 6_000_000);
		older.setLastModified(System.currentTimeMillis() - 60_000);
		File newer = sized(new File(cache, "newer"), 6_000_000);
		controller.pause().stop().destroy();
		// The trimming may run in the background, so the test waits for the file to disappear.
		await(() -> !older.exists());
		assertTrue(newer.exists());
	}

	private static File sized(File file, long length) throws Exception {
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength gives the file its full size without the test writing the bytes.
			out.setLength(length);
		}
		return file;
	}
}
