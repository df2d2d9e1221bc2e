package com.soldenex.wallpapernicegirl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.androidquery.util.AQUtility;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import photoserver.PhotoServer;

/** The jobs that reach the app's server, here the stand-in in stubs/server on 127.0.0.1:80. */
public class ServerJobsTest extends AppTestBase {

	/**
	 * A relative path, so the tests must run from the project folder.
	 */
	private static final File PHOTOS = new File("stubs/server/photos");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Null while no server runs; tests that stop it midway set it to null so that stopServer does
	 * not stop it again.
	 */
	private HttpServer server;

	private void serve(File photos) throws Exception {
		server = PhotoServer.start(photos, 80);
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	private ActivityController<UrlImageActivity> openPhotosOfTheDay() throws Exception {
		serve(PHOTOS);
		ActivityController<UrlImageActivity> controller = follow(home().get(), R.id.main_label_picsoftheday, UrlImageActivity.class);
		// PhotoServer sorts the names, so the list reaches the viewer's intent extra in this
		// order.
		assertEquals(Arrays.asList("day_1.png", "day_2.png", "day_3.png"),
				controller.get().getIntent().getSerializableExtra(Constant.EXTRA_LISTURL));
		awaitPhoto(controller.get(), "day_1.png");
		return controller;
	}

	/** Waits until the viewer shows the server's photo, downloaded behind the progress dialog. */
	private static void awaitPhoto(Activity viewer, String name) throws Exception {
		ImageView image = viewer.findViewById(R.id.girlphoto_image);
		// Waits for a decoded bitmap and for the latest progress dialog to close; the drawable
		// alone does not tell which photo came, so the cache comparison below checks that.
		await(() -> image.getDrawable() instanceof BitmapDrawable && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(viewer.getString(R.string.loading_data), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The cache is looked up by the full url on images.example, under which each photo is
		// asked for by its file name.
		File cached = AQUtility.getExistedCacheByUrl(AQUtility.getCacheDir(viewer),
				"http://images.example/americangirl/imageSaveSmall/" + name);
		assertArrayEquals(Files.readAllBytes(new File(PHOTOS, name).toPath()), Files.readAllBytes(cached.toPath()));
	}

	@Test
	public void emptyListAndNoServerAreToasted() throws Exception {
		// An empty folder gives the list "[]", which the test expects to end in the "no photo"
		// toast.
		serve(folder.newFolder());
		PrincipaleActivity home = home().get();
		home.findViewById(R.id.main_label_picsoftheday).performClick();
		await(() -> "no photo".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped the connection fails, and the test expects the "no connexion"
		// toast and no new screen in either case.
		server.stop(0);
		server = null;
		home.findViewById(R.id.main_label_picsoftheday).performClick();
		await(() -> "no connexion".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void photosOfTheDayDownloadAsTheyAreBrowsed() throws Exception {
		UrlImageActivity viewer = openPhotosOfTheDay().get();
		// Prev on the first photo stays at 1/3, and Next on the last stays at 3/3; each Next in
		// between starts a download that awaitPhoto waits for.
		viewer.findViewById(R.id.girlphoto_button_prev).performClick();
		assertEquals("1/3", counter(viewer));
		viewer.findViewById(R.id.girlphoto_button_next).performClick();
		awaitPhoto(viewer, "day_2.png");
		viewer.findViewById(R.id.girlphoto_button_next).performClick();
		awaitPhoto(viewer, "day_3.png");
		viewer.findViewById(R.id.girlphoto_button_next).performClick();
		assertEquals("3/3", counter(viewer));
	}

	@Test
	public void onlineViewerTapAndRecreation() throws Exception {
		ActivityController<UrlImageActivity> controller = openPhotosOfTheDay();
		View bar = controller.get().findViewById(R.id.layout_barre_menu);
		tap(controller.get().findViewById(R.id.girlphoto_image));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		tap(controller.get().findViewById(R.id.girlphoto_image));
		assertEquals(View.VISIBLE, bar.getVisibility());

		controller.get().findViewById(R.id.girlphoto_button_next).performClick();
		// After recreation the viewer must show 2/3 and load day_2 again behind its dialog.
		controller.recreate();
		assertEquals("2/3", counter(controller.get()));
		awaitPhoto(controller.get(), "day_2.png");
	}

	@Test
	public void onlineViewerSavesAndSetsTheWallpaper() throws Exception {
		installCropApp();
		ActivityController<UrlImageActivity> controller = openPhotosOfTheDay();
		UrlImageActivity viewer = controller.get();
		chooseMenuItem(viewer, 10);
		// The name is "girl" + the photo's file name + ".png", so day_1.png gives
		// girlday_1.png.png.
		assertTrue(saved("girlday_1.png.png").length() > 0);
		assertEquals(viewer.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());

		// The temp copy is named the same way with "temp", giving tempday_1.png.png.
		cropAndAnswer(controller, saved("tempday_1.png.png"), Activity.RESULT_OK);
	}

	@Test
	public void onlineWallpaperWithoutStorageOrCropAppAndCancelled() throws Exception {
		ActivityController<UrlImageActivity> controller = openPhotosOfTheDay();
		UrlImageActivity viewer = controller.get();
		// Unmounted storage gives the nosdcard toast, while mounted storage with no crop app gives
		// no_crop_app and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		chooseMenuItem(viewer, 11);
		assertEquals(viewer.getString(R.string.nosdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chooseMenuItem(viewer, 11);
		assertEquals(viewer.getString(R.string.no_crop_app), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(viewer).getNextStartedActivity());

		installCropApp();
		cropAndAnswer(controller, saved("tempday_1.png.png"), Activity.RESULT_CANCELED);

		// With the server gone the download of day_2 fails; once its dialog closes, the test
		// expects saving to give the save_error toast.
		server.stop(0);
		server = null;
		controller.get().findViewById(R.id.girlphoto_button_next).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		chooseMenuItem(controller.get(), 10);
		assertEquals(viewer.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pollSendsTheAnswerAndOpensTheThanks() throws Exception {
		PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) poll.getSystemService(Context.TELEPHONY_SERVICE));
		// The poll reply echoes this device id back.
		phone.setDeviceId("356938035643809");
		((RadioGroup) poll.findViewById(R.id.poll_radio_radiogroup_choix)).check(R.id.poll_radio_ko_ok);
		((EditText) poll.findViewById(R.id.poll_edit_message)).setText("nice & bright photos");
		// With the permission denied and no server started yet, the test expects "no connexion",
		// the poll still open and PREF_SAVE_POLL still false.
		phone.setReadPhoneStatePermission(false);
		poll.findViewById(R.id.poll_bouton_envoyer).performClick();
		await(() -> "no connexion".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(poll.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(poll).getBoolean(Constant.PREF_SAVE_POLL, false));
		assertNull(shadowOf(poll).getNextStartedActivity());

		serve(PHOTOS);
		phone.setReadPhoneStatePermission(true);
		poll.findViewById(R.id.poll_bouton_envoyer).performClick();
		// The sending dialog is checked right after the click, before the background request ends.
		assertEquals(poll.getString(R.string.sending), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		await(poll::isFinishing);
		// The toast is "recu:" followed by PhotoServer's reply: choice 3 for the checked radio
		// button, "1 so far" because this server received no earlier answer, the comment decoded
		// with its "&", and the device id.
		assertEquals("recu:choice 3 (1 so far), comment \"nice & bright photos\", device 356938035643809",
				ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(poll).getBoolean(Constant.PREF_SAVE_POLL, false));
		assertEquals(ThanksPollActivity.class.getName(), shadowOf(poll).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void getDataAnswersWithTheServersResponse() throws Exception {
		serve(PHOTOS);
		// getData returns the raw HttpResponse, here the sorted JSON list of the three photo
		// names.
		HttpResponse response = Utils.getData(Constant.GETLIST_PHOTO_DAY_URL);
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals("[\"day_1.png\",\"day_2.png\",\"day_3.png\"]", EntityUtils.toString(response.getEntity()));
		try {
			// A url with a space fails with URISyntaxException, and the test expects no request to
			// go out.
			Utils.getData("http://photos.example/a photo");
			throw new AssertionError("a malformed url was sent");
		} catch (URISyntaxException expected) {
			assertNotNull(expected.getMessage());
		}
	}
}
