/*
 * Runs each request on its own new thread, reads the whole response body as UTF-8 and then hands
 * the text, or the exception's message, to the listener on the activity's UI thread. The caller's
 * tag goes back with either result, so one listener can tell its requests apart.
 */
package com.evterel.run;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestNetwork {
	
	private Activity activity;
	
	public RequestNetwork(Activity _activity) {
		activity = _activity;
	}
	
	public void startRequestNetwork(final String _method, final String _url, final String _tag, final RequestListener _listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection _connection = (HttpURLConnection) new URL(_url).openConnection();
					_connection.setRequestMethod(_method);
					// HttpURLConnection throws an IOException here for 4xx and 5xx statuses, so
					// those reach onErrorResponse rather than onResponse.
					InputStream _in = _connection.getInputStream();
					ByteArrayOutputStream _out = new ByteArrayOutputStream();
					byte[] _buffer = new byte[4096];
					// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
					for (int _n; (_n = _in.read(_buffer)) != -1;) {
						_out.write(_buffer, 0, _n);
					}
					_connection.disconnect();
					final String _response = new String(_out.toByteArray(), StandardCharsets.UTF_8);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_listener.onResponse(_tag, _response);
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// getMessage can be null, so the listener may get a null message.
							_listener.onErrorResponse(_tag, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	public interface RequestListener {
		void onResponse(String _tag, String _response);
		
		void onErrorResponse(String _tag, String _message);
	}
}
