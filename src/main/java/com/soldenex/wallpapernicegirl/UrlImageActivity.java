package com.soldenex.wallpapernicegirl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Cette Class permet d'afficher une vue zoomable différentes image.
 * Le caractère tactile de l'écran est utilisable pour fermer et ouvrir une barre de menu.
 *
 */
public class UrlImageActivity extends Activity {

	private GestureImageView image;
	private List<String> urlPhoto;
	private int indexPhoto;
	private Button nextButton;
	private Button prevButton;
	private GestureDetector gestureScanner;
    private TextView current_text;
    private AQuery aq;
    Bitmap mondessin;
    private RelativeLayout panel;
    private Animation mAnimShow;
    private Animation mAnimHide;
    private static final int SAVE = 10;
    private static final int WALLPAPER = 11;
    private static final String TEMP_PHOTO_FILE = "zoom.png";
    private static final int CROP_FROM_CAMERA = 2; 
    private static final String INDEX_PHOTO = "indexphoto";
    private static final String IMAGE_CAPT_URI = "imagecapturi";
    private Uri mImageCaptUri;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.girlphoto);
        
        Bundle bundle = getIntent().getExtras();
        
        if(bundle != null){
			urlPhoto = (List<String>) getIntent().getSerializableExtra(Constant.EXTRA_LISTURL);
			if(urlPhoto.size() == 0) return;
		}
        
		indexPhoto = 0;
				
        GestureDetector.SimpleOnGestureListener gestureSingleTap =
            new GestureDetector.SimpleOnGestureListener() {

				/**
				 * Cette fonction permet d'ouvrir ou de fermer la barre de menu 
				 */
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                	// The panel is shown before its slide-in starts and hidden only after the
                	// slide-out starts. clearAnimation cancels any slide still running, so a quick
                	// second tap restarts cleanly.
                	if(panel.getVisibility() == View.INVISIBLE) {
	                	panel.setVisibility(View.VISIBLE);
						panel.clearAnimation();
						panel.startAnimation(mAnimShow);
	                }
                	else {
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

        TextView total_text = (TextView) findViewById(R.id.girlphoto_text_total);
        total_text.setText(Integer.toString(urlPhoto.size()));
        
        current_text = (TextView) findViewById(R.id.girlphoto_text_current);
        current_text.setText("1");
        
        image = (GestureImageView) findViewById(R.id.girlphoto_image);
        image.setOnTouchListener(listenerTouchTap);
        
        aq = new AQuery(this);
        
        // Restores the saved position after recreation so the same image reloads. The counter is
        // 1-based: index 3 displays "4".
        if (savedInstanceState != null) {
        	indexPhoto = savedInstanceState.getInt(INDEX_PHOTO);
        	mImageCaptUri = savedInstanceState.getParcelable(IMAGE_CAPT_URI);
        	
            ProgressDialog dlg = new ProgressDialog(this);
    		dlg.setMessage(getString(R.string.loading_data));

        	aq.id(R.id.girlphoto_image).progress(dlg).image("http://images.example/americangirl/imageSaveSmall/" + urlPhoto.get(indexPhoto));
        	current_text.setText(Integer.toString(indexPhoto+1));
        }
        else {
        	ProgressDialog dlg = new ProgressDialog(this);
    		dlg.setMessage(getString(R.string.loading_data));
        	
			aq.id(R.id.girlphoto_image).progress(dlg).image("http://images.example/americangirl/imageSaveSmall/" + urlPhoto.get(0));
        }
        
        
        panel = (RelativeLayout) findViewById(R.id.layout_barre_menu);
		mAnimShow = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		mAnimHide = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        
        nextButton = (Button) findViewById(R.id.girlphoto_button_next);
        prevButton = (Button) findViewById(R.id.girlphoto_button_prev);
        
        nextButton.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * Cette fonction permet d'afficher l'image suivante de la liste
			 */
			@Override
			public void onClick(View v) {
				// indexPhoto stays in 0..size-1. With 5 images and index 4, Next does nothing.
				if(indexPhoto < urlPhoto.size()-1) {
					indexPhoto ++;
  				  	ProgressDialog dlg = new ProgressDialog(UrlImageActivity.this);
                    dlg.setMessage(getString(R.string.loading_data));
                    
                    aq.id(R.id.girlphoto_image).progress(dlg).image(
    						"http://images.example/americangirl/imageSaveSmall/" + urlPhoto.get(indexPhoto));
					current_text.setText(Integer.toString(indexPhoto+1));
				}				
			}

		});
        
        prevButton.setOnClickListener(new View.OnClickListener() {
			
        	/**
        	 * Cette fonction permet d'afficher l'image precedente de la liste
			 */
			@Override
			public void onClick(View v) {
				// At index 0, Previous does nothing, so the list never wraps around.
				if(indexPhoto > 0) {
					indexPhoto --;
					ProgressDialog dlg = new ProgressDialog(UrlImageActivity.this);
                    dlg.setMessage(getString(R.string.loading_data));
                    
                    aq.id(R.id.girlphoto_image).progress(dlg).image(
							"http://images.example/americangirl/imageSaveSmall/" + urlPhoto.get(indexPhoto));
                     
					current_text.setText(Integer.toString(indexPhoto+1));
				}				
			}

		});
        
    }
    
    /**
     * Cette fonction recoit l'image recadree, la met en fond d'ecran
     * et supprime le fichier temporaire
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {                  
        // Any result other than RESULT_OK deletes the temporary copy written for cropping.
        // mImageCaptUri is set by the WALLPAPER action before doCrop starts the crop, and kept
        // across recreation.
        if (resultCode != RESULT_OK) {
            File f1 = new File(mImageCaptUri.getPath());
            if (f1.exists()) f1.delete();
        	return;
        }
        switch (requestCode) {
        case CROP_FROM_CAMERA:
            Bundle extras = imageReturnedIntent.getExtras();
            if (extras != null) {
            	// The cropped bitmap arrives in the "data" extra because doCrop set return-data to
            	// true.
            	Bitmap photo = extras.getParcelable("data");
            	try {
            		WallpaperManager.getInstance(this).setBitmap(photo);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(UrlImageActivity.this, getString(R.string.wallpaper_error), Toast.LENGTH_LONG).show();
				}
                
            }
            // The temporary copy is deleted whether or not a bitmap came back.
            File f1 = new File(mImageCaptUri.getPath());
            if (f1.exists()) f1.delete();
            break;
        }
        
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// SAVE (10) and WALLPAPER (11) are the item ids that onOptionsItemSelected switches on.
		menu.add(0, SAVE, 0, R.string.save)
				.setIcon(android.R.drawable.ic_input_add);
		menu.add(0, WALLPAPER, 0, R.string.wallpaper).setIcon(
				android.R.drawable.ic_menu_set_as);
 
		return super.onCreateOptionsMenu(menu);
	}
    
    /**
   	 * Cette fonction permet d'enregistrer l'image courante
   	 * ou de la recadrer pour en faire un fond d'ecran
   	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A photo that failed to download leaves the view empty: no bitmap, and an error toast.
		Bitmap shown = image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();

		switch (item.getItemId()) {
		case SAVE:
			try {
				// Saves the shown bitmap. The list entry is used as the file name, with the "girl"
				// prefix.
				Utils.saveImageUrl(this, shown, urlPhoto.get(indexPhoto),
						"girl");
				Toast.makeText(UrlImageActivity.this, getString(R.string.save_ok), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(UrlImageActivity.this, getString(R.string.save_error), Toast.LENGTH_LONG).show();
			}
			break;
		case WALLPAPER:
			if(Utils.isSdcard()) {
				try { 
					// The "temp" prefix keeps this copy apart from saved images. onActivityResult
					// deletes it through mImageCaptUri.
					String photopath = Utils.saveImageUrl(this, shown, urlPhoto.get(indexPhoto),
							"temp"); 
					File f = new File(photopath);					
					mImageCaptUri = Uri.fromFile(f); 
					doCrop(mImageCaptUri); 
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(UrlImageActivity.this, getString(R.string.crop_error), Toast.LENGTH_LONG).show();
				} 
			}
			else Toast.makeText(UrlImageActivity.this, getString(R.string.nosdcard), Toast.LENGTH_LONG).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
    
    /**
     * Cette fonction permet de sauvegarder la position courante de l'image sur la pile
	 */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Read back under the same keys in onCreate.
    	outState.putInt(INDEX_PHOTO, indexPhoto);
    	outState.putParcelable(IMAGE_CAPT_URI, mImageCaptUri);
    }
    
    /**
     * Cette fonction permet de liberer l'image en cas de destruction definitive
	 */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("recycle","recycle");
		if(mondessin != null) mondessin.recycle();
	}
    
    /**
     * Cette fonction lance l'application de recadrage sur l'image donnee,
     * si une seule application de recadrage est disponible
	 */
	private void doCrop(Uri mImageCaptureUri) {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>(); 
        			
	        Intent intent = new Intent("com.android.camera.action.CROP"); 
	        intent.setType("image/*");
	        
	        List<ResolveInfo> list = getPackageManager().queryIntentActivities( intent, 0 );
	 
	        int size = list.size();
	        
	        if (size == 0) {
	            Toast.makeText(this, getString(R.string.no_crop_app), Toast.LENGTH_SHORT).show();
	            return;
	        } else {
	            // return-data asks the crop activity to send the bitmap back in the result intent
	            // rather than write a file.
	            // setData alone would clear the image type set above.
	            intent.setDataAndType(mImageCaptureUri, "image/*");
	            
	            intent.putExtra("scale", true);
	            intent.putExtra("return-data", true);
	            
	            	if (size == 1) {
	                    // The component is set on a copy, so the base intent stays unchanged.
	                    Intent i   = new Intent(intent);
	        	        ResolveInfo res = list.get(0);
	        	        i.setComponent( new ComponentName( res.activityInfo.packageName, res.activityInfo.name));
	        	        startActivityForResult(i, CROP_FROM_CAMERA);
	                }            
	        }

	}  
}
