/*
 * Static helpers that build a share intent, write bitmaps as PNG files into one folder on external
 * storage, check whether that storage is mounted, and send an HTTP GET with fixed timeouts. Both
 * save methods create the folder if it is missing, overwrite any file with the same name and
 * return the file's absolute path. UrlImageActivity passes that path on, as the image to crop for
 * a wallpaper.
 */
package com.soldenex.wallpapernicegirl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 *  Methodes utilitaires.
 */
public class Utils {
	
	/**
	 * Renvoie l'Intent par défaut pour partager du contenu.
	 */
	public static Intent getDefaultShareIntent(Context c){
	    // A plain send intent typed as PNG, so chooser targets are apps that accept images.
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("image/png");
	    intent.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT");
	    intent.putExtra(Intent.EXTRA_TEXT, c.getString(R.string.email_body1) + c.getString(R.string.app_package));
	    // Another app reads the packaged icon through AssetProvider, with the read grant.
	    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + c.getPackageName() + ".assets/icon.png"));
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	      
	    return intent;
    }

	/**
	 * The file name is prefix + title + ".png": prefix "temp" and title "a.jpg" give
	 * "tempa.jpg.png". A null prefix counts as empty.
	 */
	public static String saveImageUrl(Context c, Bitmap bitmap, String title, String prefix) throws IOException {
    	if (prefix == null) prefix = "";
    	// A photo that failed to download leaves the view without a bitmap to write.
    	if (bitmap == null) throw new IOException("no image");
    	
    	File sdCard = Environment.getExternalStorageDirectory();
    	File dir = new File(sdCard.getAbsolutePath() + "/images/wallpaper_sexygirl_us");
    	// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
    	// below throws FileNotFoundException, which is an IOException.
    	if(!dir.exists()) dir.mkdirs();    	    	
    	
    	File file = new File(dir, prefix+title+".png");
    	FileOutputStream fOut = new FileOutputStream(file);

    	// PNG is lossless, so the quality value of 100 has no effect on the output.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
    	String link = file.getAbsolutePath();
    	fOut.close();
    	return link;
	}

	/**
	 * Decodes a raw resource and names the file after its numeric id: id 42 with prefix "x" gives
	 * "x42.png".
	 */
	public static String saveDrawable(Context c, int id, String prefix) throws IOException {
    	if (prefix == null) prefix = "";
    	
    	InputStream is = c.getResources().openRawResource(id);
   	 	Bitmap bitmap = BitmapFactory.decodeStream(is);
    	is.close();
    	
    	File sdCard = Environment.getExternalStorageDirectory();
    	File dir = new File(sdCard.getAbsolutePath() + "/images/wallpaper_sexygirl_us");
    	if(!dir.exists()) dir.mkdirs();    	    	
    	
    	File file = new File(dir, prefix+id+".png");
    	FileOutputStream fOut = new FileOutputStream(file);

    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
    	String link = file.getAbsolutePath();
    	fOut.close();
    	return link;
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
	 */
	public static boolean isSdcard(){
		String state = android.os.Environment.getExternalStorageState();
		if(state.equals(android.os.Environment.MEDIA_MOUNTED))  return true;
		else return false;
	}
	
	/**
	 * Connect and read each time out after 10 seconds. A malformed url throws URISyntaxException
	 * before any request is sent. The response comes back unread, and the caller reads its entity.
	 */
	public static HttpResponse getData(String url) throws ClientProtocolException, IOException, URISyntaxException{
    	int connectionTimeoutMillis = 10000;
        int socketTimeoutMillis = 10000;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
    	URI uri = new URI(url);
    	HttpGet request = new HttpGet();
    	request.setURI(uri);
    	return httpclient.execute(request);
    	
    }
}
