/*
 * Poll form: the checked radio button becomes a choice number from 1 to 4, sent with the free-text
 * comment and the device id as query parameters of a request to the poll server. A progress dialog
 * shows while the request runs. On a response the PREF_SAVE_POLL preference is set, which makes
 * the photo viewer open the thanks screen instead of this form, and the thanks screen replaces
 * this activity.
 */
package com.soldenex.wallpapernicegirl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PollActivity extends Activity {

	RadioGroup choix;
	Button envoyer;
	EditText message;

	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll);

		choix = (RadioGroup) findViewById(R.id.poll_radio_radiogroup_choix);
		envoyer = (Button) findViewById(R.id.poll_bouton_envoyer);
		message = (EditText) findViewById(R.id.poll_edit_message);

		aq = new AQuery(this);

		envoyer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedId = choix.getCheckedRadioButtonId();
				// The default 1 also covers no checked button, where the id is -1 and no case
				// matches; for example the ko_ok button gives 3.
				int choice = 1;
				switch (selectedId) {
				case R.id.poll_radio_ok_ok:
					choice = 1;
					break;
				case R.id.poll_radio_ok_ko:
					choice = 2;
					break;
				case R.id.poll_radio_ko_ok:
					choice = 3;
					break;
				case R.id.poll_radio_ko_ko:
					choice = 4;
					break;
				default:
					break;
				}
				TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Stays null when the id can't be read, and the query then carries the text null
				// as deviceId.
				String uid = null;
				try {
					uid = tManager.getDeviceId();
				} catch (SecurityException e) {
					// Without the phone permission the answer goes without a device id, as on a
					// device that has none.
					e.printStackTrace();
				}
				// The comment is free text, so it must be encoded before going into the query
				String comment = message.getText().toString();
				try {
					comment = URLEncoder.encode(comment, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Example: choice 2 with the comment hi there gives
				// ?choice=2&comment=hi+there&deviceId=null when no device id was read.
				String param = "?choice=" + choice + "&comment="
						+ comment + "&deviceId=" + uid;
				String url = "http://poll.example/picsapp" + param;

				ProgressDialog dialog = new ProgressDialog(PollActivity.this);
				dialog.setMessage(getString(R.string.sending));

				// AQuery shows the dialog during the request and calls back with the response body
				// as a String.
				aq.progress(dialog).ajax(url, String.class,
						new AjaxCallback<String>() {

							@Override
							public void callback(String url, String html,
									AjaxStatus status) {
								// A failed request (no connection or a server error) gives no html:
								// the poll stays unsent and its form open, to be sent again.
								if (html == null) {
									Toast.makeText(PollActivity.this, "no connexion",
											Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(PollActivity.this, "recu:"+html,
										Toast.LENGTH_SHORT).show();
								SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(PollActivity.this);
								SharedPreferences.Editor prefEditor = preferences.edit();
								prefEditor.putBoolean(Constant.PREF_SAVE_POLL, true);
								// commit writes the flag before the thanks screen starts; finish
								// removes the form from the back stack.
								prefEditor.commit();
								Intent i = new Intent(PollActivity.this, ThanksPollActivity.class);
								startActivity(i);
								finish();
							}
						});
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the poll menu resource's items; returning true lets the menu show.
		getMenuInflater().inflate(R.menu.poll, menu);
		return true;
	}

}
