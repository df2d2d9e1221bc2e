/*
 * Full-screen viewer that pages through the drawable ids in PhotoList one photo at a time, with a
 * 1-based counter and a menu bar that single taps slide in and out. Next on the last photo opens
 * the poll, or the thanks screen once the poll preference is set. The action bar saves the shown
 * photo, or sets it as wallpaper: the photo is saved to a temporary file and handed to the first
 * installed crop activity. The cropped bitmap returned to onActivityResult becomes the wallpaper,
 * then the temporary file is deleted. indexPhoto and the temp file Uri survive recreation through
 * onSaveInstanceState.
 */
package com.soldenex.wallpapernicegirl;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.polites.android.GestureImageView;
import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends SherlockActivity {
	/**
	 * Bundle keys written by onSaveInstanceState and read back in onCreate.
	 */
	private static final String INDEX_PHOTO = "indexphoto";
	private static final String IMAGE_CAPT_URI = "imagecapturi";

	/**
	 * Menu item ids, matched in onOptionsItemSelected.
	 */
	private static final int SAVE = 10;
	private static final int WALLPAPER = 11;
	/**
	 * Request code passed to the crop activity; onActivityResult acts on an OK result only with
	 * this code.
	 */
	private static final int CROP_FROM_CAMERA = 2;

	private static final String TEMP_PHOTO_FILE = "zoom.png";

	/**
	 * Position in PhotoList of the shown photo, from 0 to size minus 1; the counter shows it plus
	 * one.
	 */
	private int indexPhoto;
	private List<String> urlPhoto;
	private GestureDetector gestureScanner;
	private RelativeLayout panel;
	private Animation mAnimShow;
	private Animation mAnimHide;
	private Button nextButton;
	private Button prevButton;
	private TextView current_text;

	// Uri of the photo that will be cropped
	private Uri mImageCaptUri;

	private AQuery aq;
	Bitmap mondessin;
	
    private RevMob revmob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.girlphoto);
		
		revmob = RevMob.start(this);
		// Adding banner to Activity using ID view
        RevMobBanner banner = revmob.createBanner(this);
        ViewGroup view = (ViewGroup) findViewById(R.id.banner);
        view.addView(banner);

		indexPhoto = 0;
		// A confirmed single tap (one not followed by a second tap) toggles the bar: a hidden bar
		// becomes visible and slides in, a shown one slides out and becomes invisible.
		// clearAnimation stops a slide still running so the new one starts from its beginning.
		GestureDetector.SimpleOnGestureListener gestureSingleTap = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (panel.getVisibility() == View.INVISIBLE) {
					panel.setVisibility(View.VISIBLE);
					panel.clearAnimation();
					panel.startAnimation(mAnimShow);
				} else {
					panel.clearAnimation();
					panel.startAnimation(mAnimHide);
					panel.setVisibility(View.INVISIBLE);
				}
				return super.onSingleTapConfirmed(e);
			}
		};
		gestureScanner = new GestureDetector(gestureSingleTap);

		View.OnTouchListener listenerTouchTap = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
		};
		// The total comes from PhotoList; with its 19 entries this shows 19.
		TextView total_text = (TextView) findViewById(R.id.girlphoto_text_total);
		total_text.setText(String.valueOf(PhotoList.getListPhoto().size()));

		current_text = (TextView) findViewById(R.id.girlphoto_text_current);
		current_text.setText("1");

		GestureImageView image = (GestureImageView) findViewById(R.id.girlphoto_image);
		image.setOnTouchListener(listenerTouchTap);

		aq = new AQuery(this);
		// After recreation the saved index and temp Uri are restored and that photo and number
		// shown; otherwise the first photo.
		if (savedInstanceState != null) {
			indexPhoto = savedInstanceState.getInt(INDEX_PHOTO);
			mImageCaptUri = savedInstanceState.getParcelable(IMAGE_CAPT_URI);
			aq.id(R.id.girlphoto_image).image(
					PhotoList.getListPhoto().get(indexPhoto));
			current_text.setText(String.valueOf(indexPhoto + 1));
		} else {
			aq.id(R.id.girlphoto_image).image(PhotoList.getListPhoto().get(0));
		}

		panel = (RelativeLayout) findViewById(R.id.layout_barre_menu);
		mAnimShow = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		mAnimHide = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

		nextButton = (Button) findViewById(R.id.girlphoto_button_next);
		prevButton = (Button) findViewById(R.id.girlphoto_button_prev);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances only while a later photo exists: with 19 photos, index 17 moves to 18
				// and shows 19; at 18 the poll branch runs instead.
				if (indexPhoto < PhotoList.getListPhoto().size() - 1) {
					indexPhoto++;
					aq.id(R.id.girlphoto_image).image(
							PhotoList.getListPhoto().get(indexPhoto));
					current_text
							.setText(String.valueOf(indexPhoto + 1));
				}else{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ImageActivity.this);
					// A poll not yet sent (preference false or absent) opens the poll; otherwise
					// the thanks screen.
					if(!prefs.getBoolean(Constant.PREF_SAVE_POLL, false)){
						Intent i  = new Intent(ImageActivity.this, PollActivity.class);
						startActivity(i);
					}else{
						Intent i  = new Intent(ImageActivity.this, ThanksPollActivity.class);
						startActivity(i);
					}
				}
			}
		});
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first photo; Previous at index 0 does nothing.
				if (indexPhoto > 0) {
					indexPhoto--;
					aq.id(R.id.girlphoto_image).image(
							PhotoList.getListPhoto().get(indexPhoto));
					current_text
							.setText(String.valueOf(indexPhoto + 1));
				}
			}
		});
	}

    @Override
    protected void onStart()
    {
      super.onStart();
      // API key is from flurry analytics dashboard 
      FlurryAgent.onStartSession( this,"YOUR_FLURRY_API_KEY" );
    }
    /**
     * Ends the analytics session begun in onStart, so each session spans the activity's visible
     * period.
     */
    @Override
    protected void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession( this );
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// Any result other than OK, such as a cancelled crop, only deletes the temp copy saved for
		// cropping.
		if (resultCode != RESULT_OK) {
			// have to delete image captured
			File f = new File(mImageCaptUri.getPath());
			if (f.exists()) {
				f.delete();
			}
		} else {
			switch (requestCode) {
			case CROP_FROM_CAMERA: {
				// When the user is done cropping the photo:
				Bundle extras = imageReturnedIntent.getExtras();
				// If the output is not null:
				if (extras != null) {
					// Get the returned data as a bitmap
					Bitmap photo = extras.getParcelable("data");
					// The cropped bitmap becomes the wallpaper; a failure shows an error message
					// instead.
					try {
						WallpaperManager
								.getInstance(ImageActivity.this)
								.setBitmap(photo);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.wallpaper_error),
								Toast.LENGTH_LONG).show();
					}
				}
				// Deleted whether or not the crop returned data, since the copy only serves as
				// crop input.
				File f = new File(mImageCaptUri.getPath());
				if (f.exists()) {
					f.delete();
				}
				break;
			}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SAVE, 0, R.string.save)
				.setIcon(android.R.drawable.ic_input_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, WALLPAPER, 0, R.string.wallpaper)
				.setIcon(android.R.drawable.ic_menu_set_as)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SAVE:
			try {
				// An IOException from Utils.saveDrawable shows the error message instead of the
				// success one.
				Utils.saveDrawable(this,
						PhotoList.getListPhoto().get(indexPhoto), "girl");
				Toast.makeText(this, getString(R.string.save_ok),
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.save_error),
						Toast.LENGTH_LONG).show();
			}
			break;
		case WALLPAPER:
			// Only when Utils.isSdcard() is true: the photo is saved as a temp file, its Uri kept
			// in mImageCaptUri so onActivityResult can delete it, then passed to the crop step.
			if (Utils.isSdcard()) {
				try {
					String path = Utils.saveDrawable(this, PhotoList
							.getListPhoto().get(indexPhoto), "temp");
					// Crop the photo
					File f = new File(path);
					mImageCaptUri = Uri.fromFile(f);
					doCrop(mImageCaptUri);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.crop_error),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so the same photo is shown after recreation, and a crop result
		// that comes back then can still delete the temp copy.
		outState.putInt(INDEX_PHOTO, indexPhoto);
		outState.putParcelable(IMAGE_CAPT_URI, mImageCaptUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("recycle", "recycle");
		// Frees the pixel memory of mondessin when it holds a bitmap.
		if (mondessin != null)
			mondessin.recycle();
	}

	/**
	 * Starts an external crop activity on the image at the given Uri, asking it to scale and to
	 * return the result bitmap as data in its result Intent.
	 */
	private void doCrop(Uri mImageCaptUri) {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		// Finds activities handling the crop action for images; with none, a message is shown and
		// no crop starts.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);

		int size = list.size();

		if (size == 0) {
			Toast.makeText(this, getString(R.string.no_crop_app),
					Toast.LENGTH_SHORT).show();

			return;
		} else {
			// setData alone would clear the image type set above.
			intent.setDataAndType(mImageCaptUri, "image/*");

			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			// The first match is addressed explicitly, so no chooser appears; its result reaches
			// onActivityResult with CROP_FROM_CAMERA.
			if (size >= 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

				startActivityForResult(i, CROP_FROM_CAMERA);
			}
		}
	}
}
