/*
 * Shows a web page for an address saved in private SharedPreferences, inside a WebView with
 * JavaScript, cookies and a fixed user agent. initializeLogic picks one of four branches by
 * inspecting the saved string. Each branch installs an error handler that swaps a failed load for
 * an inline HTML page, starts the load, and schedules a one-second task that copies the page title
 * into textview1. A menu button rebuilds a list dialog whose positions map to reload, a confirmed
 * history-and-cache wipe, or going back. The timer is cancelled in onDestroy.
 */
package com.evterel.run;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EvD1Activity extends AppCompatActivity {
	
	/**
	 * One Timer is shared by every branch of initializeLogic; once onDestroy cancels it, it cannot
	 * schedule again.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear20;
	private WebView webview1;
	private Button button4;
	private TextView textview1;
	private Button button8;
	
	/**
	 * The preference file and the key read from it use the same string; the saved address is read
	 * with an empty default.
	 */
	private SharedPreferences serverdata;
	private AlertDialog.Builder items;
	private AlertDialog.Builder delworld;
	private TimerTask re;
	
	/**
	 * item_ and wh_ hold the last dialog choice; wh_ is a double and is cast back to int for
	 * indexing.
	 */
	private String item_ = "";
	private double wh_ = 0;
	/**
	 * Rebuilt on each menu open so that list positions match the index checks in _List_Dialog.
	 */
	private ArrayList<String> item = new ArrayList<>();
	private Intent go = new Intent();
	
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.ev_d1);
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	/**
	 * Binds views, enables JavaScript and zoom, creates the dialog builders and wires the two
	 * buttons; it runs before initializeLogic, which depends on these fields.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear20 = findViewById(R.id.linear20);
		webview1 = findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		button4 = findViewById(R.id.button4);
		textview1 = findViewById(R.id.textview1);
		button8 = findViewById(R.id.button8);
		serverdata = getSharedPreferences("서버데이터", Activity.MODE_PRIVATE);
		items = new AlertDialog.Builder(this);
		delworld = new AlertDialog.Builder(this);
		
		// This client only updates the status text when a page starts; _WebviewError later calls
		// setWebViewClient, which replaces it.
		webview1.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
					textview1.setText("서버 접속 중...");
					super.onPageStarted(_param1, _param2, _param3);
				}
				
				@Override
				public void onPageFinished(WebView _param1, String _param2) {
					super.onPageFinished(_param1, _param2);
				}
			});
		
		button4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					finish();
				}
			});
		
		button8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					items.setTitle("아이템");
					// Clearing first stops the entries from piling up when the menu is opened
					// again.
					item.clear();
					item.add("(∞)로비 월드로 접속하기 [•커스텀 효과]");
					item.add("(∞)다운로드된 서버 월드 삭제 [•캐시 삭제]");
					// The back entry is added only when history exists, so position 2 can only be
					// chosen then.
					if (webview1.canGoBack()) {
						item.add("(∞)이전 월드로 돌아가기 [•뒤로가기]");
					}
					_List_Dialog(items, item);
					items.create().show();
				}
			});
	}
	
	/**
	 * Selects a branch from the saved string. If nothing is saved, the empty default contains no
	 * scheme and no error-page prefix, so the last branch runs.
	 */
	private void initializeLogic() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setTheme(android.R.style.Theme_DeviceDefault_Light);
		// A value containing either scheme text anywhere counts, not only as a prefix.
		if (serverdata.getString("서버데이터", "").contains("http://") || serverdata.getString("서버데이터", "").contains("https://")) {
			// Only a value that also contains this substring is loaded as given; other
			// scheme-bearing values go to the else branch.
			if (serverdata.getString("서버데이터", "").contains("pp.")) {
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				webview1.getSettings().setJavaScriptEnabled(true);
				CookieManager.getInstance().setAcceptCookie(true);
				webview1.getSettings().setUserAgentString("Mozilla/5.0 (Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
				// The handler is set before loadUrl so that a failure of this load is already
				// caught and replaced by the error page.
				_WebviewError(webview1, "<!DOCTYPE html>\n<head>\n<meta charset=\"utf-8\"><title>서버오류 </title>\n<style>\n</style>\n<script>\n</script>\n\n</head>\n<body>\n<font color=\"blue\"><h3>서버에 연결할 수 없습니다.</h3></font>\n\n<p>1.인터넷 연결 상태를 확인하세요.</p>\n\n<p>2.올바른 서버주소인지 확인하세요.</p>\n\n<p>3.서버가 사용 가능한지 확인하세요.</p>\n</body>\n</html>");
				webview1.loadUrl(serverdata.getString("서버데이터", ""));
				// TimerTask runs on the timer's thread, so the title read and setText are posted
				// to the UI thread, where views must be touched.
				re = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								textview1.setText(webview1.getTitle());
							}
						});
					}
				};
				// Zero delay and a 1000 ms period: the first title copy runs at once, then once
				// each second until the timer is cancelled.
				_timer.scheduleAtFixedRate(re, 0, 1000);
			}
			else {
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				webview1.getSettings().setJavaScriptEnabled(true);
				CookieManager.getInstance().setAcceptCookie(true);
				webview1.getSettings().setUserAgentString("Mozilla/5.0 (Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
				_WebviewError(webview1, "<!DOCTYPE html> <head> <meta charset=\"utf-8\"><title>서버오류 </title> <style> </style> <script> </script>  </head> <body> <font color=\"blue\"><h3>서버에 연결할 수 없습니다.</h3></font>  <p>연결을 시도한 서버는 뿌뀨런 서버가 아닙니다.</p> </body> </html>");
				webview1.loadUrl("<!DOCTYPE html>\n<head>\n<meta charset=\"utf-8\"><title>서버오류 </title>\n<style>\n</style>\n<script>\n</script>\n\n</head>\n<body>\n<font color=\"blue\"><h3>서버에 연결할 수 없습니다.</h3></font> \n<p>연결을 시도한 서버는 뿌뀨런 서버가 아닙니다.</p>\n</body>\n</html>");
				re = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								textview1.setText(webview1.getTitle());
							}
						});
					}
				};
				_timer.scheduleAtFixedRate(re, 0, 1000);
			}
		}
		else {
			// Matches the exact prefix _WebviewError builds, so a saved error page is loaded again
			// as a data URL.
			if (serverdata.getString("서버데이터", "").contains("data:text/html,<!DOCTYPE><html>")) {
				//저장된 주소가 오류 페이지일때
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				webview1.getSettings().setJavaScriptEnabled(true);
				CookieManager.getInstance().setAcceptCookie(true);
				webview1.getSettings().setUserAgentString("Mozilla/5.0 (Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
				_WebviewError(webview1, "<!DOCTYPE html>\n<head>\n<meta charset=\"utf-8\"><title>서버오류 </title>\n<style>\n</style>\n<script>\n</script>\n\n</head>\n<body>\n<font color=\"blue\"><h3>서버에 연결할 수 없습니다.</h3></font>\n\n<p>1.인터넷 연결 상태를 확인하세요.</p>\n\n<p>2.올바른 서버주소인지 확인하세요.</p>\n\n<p>3.서버가 사용 가능한지 확인하세요.</p>\n</body>\n</html>");
				webview1.loadUrl(serverdata.getString("서버데이터", ""));
				re = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								textview1.setText(webview1.getTitle());
							}
						});
					}
				};
				_timer.scheduleAtFixedRate(re, 0, 1000);
			}
			else {
				//http://가 없을때
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				webview1.getSettings().setJavaScriptEnabled(true);
				CookieManager.getInstance().setAcceptCookie(true);
				webview1.getSettings().setUserAgentString("Mozilla/5.0 (Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
				_WebviewError(webview1, "<!DOCTYPE html> <head> <meta charset=\"utf-8\"><title>서버오류 </title> <style> </style> <script> </script>  </head> <body> <font color=\"blue\"><h3>서버에 연결할 수 없습니다.</h3></font>  <p>http://나 https://가 없어 서버에 접속하지 못했습니다.</p> </body> </html>");
				webview1.loadUrl("<!DOCTYPE html>\n<head>\n<meta charset=\"utf-8\"><title>서버오류 </title>\n<style>\n</style>\n<script>\n</script>\n\n</head>\n<body>\n<font color=\"blue\"><h3>서버에 연결할 수 없습니다.</h3></font> \n<p>http://나 https://가 없어 서버에 접속하지 못했습니다.</p>\n</body>\n</html>");
				re = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								textview1.setText(webview1.getTitle());
							}
						});
					}
				};
				_timer.scheduleAtFixedRate(re, 0, 1000);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the title polling so it no longer posts to views of a finished activity.
		_timer.cancel();
	}
	@Override
	public void onBackPressed() {
		//뒤로가기 버튼 무시
	}
	/**
	 * Fills the builder with the list and dispatches on the tapped position: 0 reloads the saved
	 * address, 1 opens a confirm dialog, 2 goes back. For example, with no history the list has
	 * two entries and only 0 or 1 can arrive.
	 */
	private void _List_Dialog (final AlertDialog.Builder _builder, final ArrayList<String> _list) {
		_builder.setItems(_list.toArray(new String[_list.size()]), new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			wh_ = which;
			item_ = _list.get((int)wh_);
			if (wh_==0) {
				webview1.loadUrl(serverdata.getString("서버데이터", ""));
			}
			else {
				if (wh_==1) {
					delworld.setTitle("다운로드된 서버 월드 삭제");
					delworld.setMessage("서버 월드는 서버의 월드를 빠르게 표시하기 위해 다운로드됩니다. 삭제를 해도 상관없지만, 삭제하면 이전 월드로 돌아갈 수 없습니다");
					// Only the positive button clears anything; the negative button closes the
					// dialog and does nothing else.
					delworld.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// History is cleared along with the cache, so canGoBack is false
							// afterward and the back entry disappears from the next menu.
							webview1.clearHistory();
							webview1.clearCache(true);
							SketchwareUtil.showMessage(getApplicationContext(), "삭제 성공했습니다.");
						}
					});
					delworld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					delworld.create().show();
				}
				else {
					if (wh_==2) {
						webview1.goBack();
					}
				}
			}
		}
	});
}
	
	/**
	 * Replaces the WebView's client with one whose only override, onReceivedError, turns any load
	 * error into an inline page.
	 */
	private void _WebviewError (final WebView _webview, final String _msg) {
		_webview.setWebViewClient(new WebViewClient() { 
			@Override 
			public void onReceivedError( WebView v, int errorCode, String description, String failingUrl) { 
				// The message is wrapped between the data-URL prefix and a closing tag; this
				// prefix is what initializeLogic checks for on a saved value.
				v.loadUrl("data:text/html,<!DOCTYPE><html>"+_msg+ "</html>"); 
			} 
		});
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Inclusive on both ends: for min 3 and max 5, nextInt(3) returns 0 to 2, giving 3 to 5. If
	 * max is less than min the bound is zero or negative and nextInt throws.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts density-independent pixels to pixels with the screen's metrics; at density 2.0, an
	 * input of 16 gives 32.0.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
