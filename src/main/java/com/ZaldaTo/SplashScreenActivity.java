/*
 * The launch screen. It applies the saved language and starts AdhkarMuslemHeadService if it is not
 * running. When there is no stored user id and the device is online, it registers the device. It
 * then opens the onboarding on a first run and the main screen otherwise, and closes itself.
 */
package com.ZaldaTo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.ZaldaTo.tutorial.LanguagePermissionActivity;
import com.ZaldaTo.utils.AdhkarMuslemHeadService;
import com.ZaldaTo.utils.AppRestClient;
import com.ZaldaTo.utils.ResponseParser;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Launcher: applies the saved language, starts the chat head service, registers the device once,
 * then opens onboarding on a first run and the main screen after it.
 */
public class SplashScreenActivity extends AppCompatActivity {

	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(this);
		Utils.changeLanguage(this);
		setContentView(R.layout.activity_splash);

		// Starting the service only when it is not already running avoids a second start.
		if (!Utils.isMyServiceRunning(AdhkarMuslemHeadService.class, this))
			startService(new Intent(this, AdhkarMuslemHeadService.class));

		// A user id of "0" means the device has not registered yet; without internet the attempt
		// waits for a later launch.
		if (session.GetUserID().equals("0") && Utils.isInternetConnected(this))
			RegisterDevice();

		if (session.getFirst() == 0)
			startActivity(new Intent(this, LanguagePermissionActivity.class));
		else
			startActivity(new Intent(this, ActivityMain.class));
		// Finishing keeps the splash off the back stack; the registration request goes on without
		// waiting for it.
		finish();
	}

	private void RegisterDevice() {
		String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The device's ANDROID_ID and the saved token are sent, and the id in the response is
		// stored when it arrives.
		AppRestClient.getToken(device, session.GetToken(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String id = ResponseParser.parseIdUserResponse(response);
				// A response that yields an empty id leaves the stored "0", so the next launch
				// tries again.
				if (!id.isEmpty())
					session.SaveUserID(id);
			}
		});
	}
}
