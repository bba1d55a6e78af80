/*
 * Runs as the launch screen: after storage read permission is settled it shows the app version,
 * then either opens the server screen when an external marker file has content, or routes by the
 * stored first-launch value. Value "5" gets a short progress animation and then the home screen,
 * while "4", "3", empty or any other value first shows a non-cancelable dialog. Confirming that
 * dialog writes default settings and sets the value to "5", so the next launch takes the short
 * path. Both timer tasks share one Timer, and the `loadbar` and `go` fields, with `go` cancelling
 * `loadbar` once it has started the home screen.
 */
package com.evterel.run;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Runs both the progress ticker and the delayed navigation task; onDestroy cancels it, which
	 * also stops any task still pending.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private ImageView imageview2;
	private TextView textview1;
	private ProgressBar progressbar1;
	private TextView textview2;
	
	/**
	 * Each preference file holds a single string under a key that matches its file name; the files
	 * are opened in initialize and written in initializeLogic's confirm handlers.
	 */
	private SharedPreferences check;
	private SharedPreferences safemode;
	private SharedPreferences lang;
	private SharedPreferences firstuser;
	private SharedPreferences charactermoveset;
	private SharedPreferences nickname;
	private SharedPreferences musicset;
	private SharedPreferences servergoset;
	private SharedPreferences ppouqqurunpoint;
	private SharedPreferences btgame1data;
	
	private String path = "";
	private String filename = "";
	private String create_nick = "";
	private String typeface = "";
	private String fontError = "";
	private String versionName = "";
	/**
	 * These four cipher fields are unrelated to any cipher in the shown code; EncryptedText only
	 * carries the starting point value "30" that the setup handlers store.
	 */
	private String EncryptionError = "";
	private String EncryptedText = "";
	private String DecryptionError = "";
	private String DecryptedText = "";
	
	/**
	 * Repeats every 15 ms, adding 1 to the progress bar, and is cancelled by `go` after it
	 * launches the next screen.
	 */
	private TimerTask loadbar;
	private TimerTask go;
	private Intent ggo = new Intent();
	/**
	 * One builder serves every launch dialog, and the empty-value path reuses it for a second
	 * dialog, so titles, buttons and the cancelable flag carry over unless they are set again.
	 */
	private AlertDialog.Builder startdialog;
	private AlertDialog.Builder devmessage2_1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		// Whether permission is already held or must be asked for, initializeLogic runs exactly
		// once: here directly, or later from onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE
			}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Request code 1000 matches the request in onCreate; the logic continues whether or not
		// the user granted access.
		switch (_requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Must run before initializeLogic, which uses these views, dialog builders and preference
	 * handles without null checks.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		
		imageview2 = findViewById(R.id.imageview2);
		
		textview1 = findViewById(R.id.textview1);
		
		progressbar1 = findViewById(R.id.progressbar1);
		
		textview2 = findViewById(R.id.textview2);
		
		check = getSharedPreferences("시작", Activity.MODE_PRIVATE);
		safemode = getSharedPreferences("안전모드", Activity.MODE_PRIVATE);
		lang = getSharedPreferences("언어", Activity.MODE_PRIVATE);
		firstuser = getSharedPreferences("게임 처음 접속할때", Activity.MODE_PRIVATE);
		startdialog = new AlertDialog.Builder(this);
		charactermoveset = getSharedPreferences("캐릭터조종설정", Activity.MODE_PRIVATE);
		nickname = getSharedPreferences("닉네임", Activity.MODE_PRIVATE);
		musicset = getSharedPreferences("음악설정", Activity.MODE_PRIVATE);
		servergoset = getSharedPreferences("서버접속옵션", Activity.MODE_PRIVATE);
		ppouqqurunpoint = getSharedPreferences("뿌뀨런포인트", Activity.MODE_PRIVATE);
		devmessage2_1 = new AlertDialog.Builder(this);
		btgame1data = getSharedPreferences("블루투스게임1데이터", Activity.MODE_PRIVATE);
	}
	
	private void initializeLogic() {
		setTheme(android.R.style.Theme_DeviceDefault_Light);
		// Shown as "null" on screen only if the package lookup throws.
		versionName = "null";
		try {
		    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		textview1.setVisibility(View.GONE);
		textview2.setText(versionName);
		// Made now so every setup handler stores the same nickname, "USER " followed by this
		// 7-character string.
		create_nick = randomString();
		_random();
		// Starting point balance written to the points preference by each setup path.
		EncryptedText = "30";
		// Resets this preference to "0" on every launch, whichever path follows.
		btgame1data.edit().putString("블루투스게임1데이터", "0").commit();
		// A non-empty marker file on external storage sends the user straight to the server screen
		if ("".equals(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/gameopen")))) {
			// A stored "5" means setup is done: no dialog and no preference writes, only the
			// animated wait before the home screen.
			if (firstuser.getString("게임 처음 접속할때", "").equals("5")) {
				loadbar = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressbar1.setProgress(progressbar1.getProgress() + 1);
							}
						});
					}
				};
				// A period of 15 ms with the 1500 ms delay below gives about 100 increments before
				// navigation.
				_timer.scheduleAtFixedRate(loadbar, 0, 15);
				go = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ggo.setClass(getApplicationContext(), EvterelRunHomeActivity.class);
								startActivity(ggo);
								loadbar.cancel();
							}
						});
					}
				};
				// Fires once after 1500 ms; it must cancel `loadbar` itself, because the ticker
				// would otherwise keep running on the shared timer.
				_timer.schedule(go, 1500);
			}
			else {
				// Values "4" and "3" show the same update dialog with different text; confirming
				// rewrites nickname, music, server and points settings, but unlike the other setup
				// paths it leaves the character control setting alone.
				if (firstuser.getString("게임 처음 접속할때", "").equals("4")) {
					setTheme(android.R.style.Theme_DeviceDefault);
					ImageView imvw = new ImageView(MainActivity.this);
					imvw.setImageResource(this.getResources().getIdentifier("updatee", "drawable", getPackageName()));
					startdialog.setView(imvw);
					startdialog.setTitle("업데이트");
					startdialog.setMessage("업데이트 후 바뀐 클라이언트의 데이터를 업데이트합니다.\n(오프라인에서도 가능합니다)");
					startdialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							textview1.setVisibility(View.VISIBLE);
							textview1.setText("클라이언트의 데이터를 업데이트하는 중\n(게임 충돌 방지를 위해 진행합니다)");
							loadbar = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											progressbar1.setProgress(progressbar1.getProgress() + 1);
										}
									});
								}
							};
							_timer.scheduleAtFixedRate(loadbar, 0, 15);
							go = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// These commits run before startActivity, so the home
											// screen reads the new values and the first-launch
											// value is already "5".
											nickname.edit().putString("닉네임", "USER ".concat(create_nick)).commit();
											firstuser.edit().putString("게임 처음 접속할때", "5").commit();
											musicset.edit().putString("음악설정", "0").commit();
											servergoset.edit().putString("서버접속옵션", "0").commit();
											ppouqqurunpoint.edit().putString("뿌뀨런포인트", EncryptedText).commit();
											ggo.setClass(getApplicationContext(), EvterelRunHomeActivity.class);
											startActivity(ggo);
											loadbar.cancel();
										}
									});
								}
							};
							_timer.schedule(go, 1500);
						}
					});
					startdialog.setNegativeButton("게임 종료",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							finish();
						}
					});
					startdialog.setCancelable(false);
					startdialog.create().show();
				}
				else {
					// Same flow as the "4" branch, with an extra warning line in the message.
					if (firstuser.getString("게임 처음 접속할때", "").equals("3")) {
						setTheme(android.R.style.Theme_DeviceDefault);
						ImageView imvw = new ImageView(MainActivity.this);
						imvw.setImageResource(this.getResources().getIdentifier("updatee", "drawable", getPackageName()));
						startdialog.setView(imvw);
						startdialog.setTitle("업데이트");
						startdialog.setMessage("업데이트 후 바뀐 클라이언트의 데이터를 업데이트합니다.\n(오프라인에서도 가능합니다)\n\n※업데이트를 지원하는 과거 게임 버전 중 가장 오래된 버전입니다. 업데이트를 바로바로 하지 않으면 정상적으로 게임 플레이가 불가능해질 수 있습니다.※");
						startdialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								textview1.setVisibility(View.VISIBLE);
								textview1.setText("클라이언트의 데이터를 업데이트하는 중\n(게임 충돌 방지를 위해 진행합니다)");
								loadbar = new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												progressbar1.setProgress(progressbar1.getProgress() + 1);
											}
										});
									}
								};
								_timer.scheduleAtFixedRate(loadbar, 0, 15);
								go = new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												nickname.edit().putString("닉네임", "USER ".concat(create_nick)).commit();
												firstuser.edit().putString("게임 처음 접속할때", "5").commit();
												musicset.edit().putString("음악설정", "0").commit();
												servergoset.edit().putString("서버접속옵션", "0").commit();
												ppouqqurunpoint.edit().putString("뿌뀨런포인트", EncryptedText).commit();
												ggo.setClass(getApplicationContext(), EvterelRunHomeActivity.class);
												startActivity(ggo);
												loadbar.cancel();
											}
										});
									}
								};
								_timer.schedule(go, 1500);
							}
						});
						startdialog.setNegativeButton("게임 종료",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								finish();
							}
						});
						startdialog.setCancelable(false);
						startdialog.create().show();
					}
					else {
						// An empty value (never set) asks for terms consent first; after the 1500
						// ms wait a second dialog asks to accept permissions, and only accepting
						// that one writes the defaults.
						if (firstuser.getString("게임 처음 접속할때", "").equals("")) {
							setTheme(android.R.style.Theme_DeviceDefault);
							startdialog.setTitle("이용약관");
							startdialog.setMessage("policy.game-terms.example 을 방문하면 약관을 보실 수 있습니다.");
							startdialog.setPositiveButton("동의",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									textview1.setVisibility(View.VISIBLE);
									textview1.setText("처음 들어오신 것을 환영합니다!\n게임 시작 준비중..");
									loadbar = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													progressbar1.setProgress(progressbar1.getProgress() + 1);
												}
											});
										}
									};
									_timer.scheduleAtFixedRate(loadbar, 0, 15);
									go = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// The builder still holds setCancelable(false) from
													// the first dialog, so this dialog cannot be
													// dismissed either.
													startdialog.setTitle("권한");
													startdialog.setMessage("게임에 필요한 권한을 수락하세요.\n수락하지 않으면 게임 진행에 문제가 생깁니다.");
													startdialog.setPositiveButton("수락",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface _dialog, int _which) {
															// Unlike the update paths, first-time setup also
															// sets the character control setting to "0".
															nickname.edit().putString("닉네임", "USER ".concat(create_nick)).commit();
															charactermoveset.edit().putString("캐릭터조종설정", "0").commit();
															firstuser.edit().putString("게임 처음 접속할때", "5").commit();
															musicset.edit().putString("음악설정", "0").commit();
															servergoset.edit().putString("서버접속옵션", "0").commit();
															ppouqqurunpoint.edit().putString("뿌뀨런포인트", EncryptedText).commit();
															ggo.setClass(getApplicationContext(), EvterelRunHomeActivity.class);
															startActivity(ggo);
															loadbar.cancel();
														}
													});
													startdialog.setNegativeButton("수락안함",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface _dialog, int _which) {
															finish();
														}
													});
													startdialog.create().show();
												}
											});
										}
									};
									_timer.schedule(go, 1500);
								}
							});
							startdialog.setNegativeButton("동의안함",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									finish();
								}
							});
							startdialog.setCancelable(false);
							startdialog.create().show();
						}
						else {
							// Any stored value other than "5", "4", "3" or empty lands here and
							// resets every setting that the first-time path writes.
							setTheme(android.R.style.Theme_DeviceDefault);
							ImageView imvw = new ImageView(MainActivity.this);
							imvw.setImageResource(this.getResources().getIdentifier("updatee", "drawable", getPackageName()));
							startdialog.setView(imvw);
							startdialog.setTitle("업데이트");
							startdialog.setMessage("업데이트 후 바뀐 클라이언트의 데이터를 모두 업데이트합니다.\n\n※경고: 너무 옛날 버전의 게임에서 업데이트해 버전 상관없이 모두 업데이트합니다. 별로 없는 일이지만 게임 진행 상태(예: 상점 아이템 구매 항목)이 초기화될 수 있습니다.※\n\n(오프라인에서도 가능합니다)");
							startdialog.setPositiveButton("확인",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									textview1.setVisibility(View.VISIBLE);
									textview1.setText("클라이언트의 데이터를 업데이트하는 중\n(게임 충돌 방지를 위해 진행합니다)");
									loadbar = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													progressbar1.setProgress(progressbar1.getProgress() + 1);
												}
											});
										}
									};
									_timer.scheduleAtFixedRate(loadbar, 0, 15);
									go = new TimerTask() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													nickname.edit().putString("닉네임", "USER ".concat(create_nick)).commit();
													charactermoveset.edit().putString("캐릭터조종설정", "0").commit();
													firstuser.edit().putString("게임 처음 접속할때", "5").commit();
													musicset.edit().putString("음악설정", "0").commit();
													servergoset.edit().putString("서버접속옵션", "0").commit();
													ppouqqurunpoint.edit().putString("뿌뀨런포인트", EncryptedText).commit();
													ggo.setClass(getApplicationContext(), EvterelRunHomeActivity.class);
													startActivity(ggo);
													loadbar.cancel();
												}
											});
										}
									};
									_timer.schedule(go, 1500);
								}
							});
							startdialog.setNegativeButton("게임 종료",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									finish();
								}
							});
							startdialog.setCancelable(false);
							startdialog.create().show();
						}
					}
				}
			}
		}
		else {
			// With no transition animation and this activity finished, the launch screen leaves no
			// visible trace or back-stack entry.
			ggo.setClass(getApplicationContext(), OpenserverActivity.class);
			startActivity(ggo);
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also drops any queued `go` task, so leaving the screen early prevents a delayed start of
		// the home screen.
		_timer.cancel();
	}
	
	/**
	 * Empty on purpose here: the back button does nothing on this screen, so the user leaves only
	 * through the dialogs' buttons.
	 */
	@Override
	public void onBackPressed() {
		
	}
	private void _random () {
	}
	
	
	/**
	 * Builds a 7-character string from upper and lower case letters, digits and symbols, and the
	 * result never varies in length.
	 */
	public String randomString(){
		
		String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		SALTCHARS = SALTCHARS + "abcdefghijklmnopqrstuvwxyz";
		
		SALTCHARS = SALTCHARS + "0123456789";
		
		SALTCHARS = SALTCHARS + "!@#$%:¶∆`~•×^&*()_-+=<>?/{}~|";
		
		Random rand = new Random();
		StringBuilder salt = new StringBuilder(7);
		// The first character is drawn from every pool character except the last; after it the
		// builder holds 1 char, so the loop runs for i = 1 to 6 and adds six more, giving 7.
		salt.append(SALTCHARS.charAt(rand.nextInt(SALTCHARS.length()-1)));
		for( int i = salt.length(); i < 7; i++ ) {
			salt.append(SALTCHARS.charAt(rand.nextInt(SALTCHARS.length())));
		}
		return salt.toString();
	}
	
	
	private void _changeAppFont() 
	
	{
		
		// Starts at the decor view so that every text view in the window gets the asset font.
		overrideFonts(this, getWindow().getDecorView());
		
	}
	
	
	/**
	 * Walks the view tree depth first: a ViewGroup recurses into each child, and a leaf text view
	 * gets the typeface; EditText and Button extend TextView, so they take the TextView branch.
	 */
	private void overrideFonts(final Context context, final View v) 
	
	{
		
		try 
		
		{
			// Loaded again on every recursive call; a missing or unreadable asset throws into the
			// catch below for that view.
			final Typeface typedef =
			Typeface.createFromAsset(getAssets(),"fonts/scd4.ttf");
			
			if ((v instanceof ViewGroup)) 
			
			{
				ViewGroup vg = (ViewGroup) v;
				
				for (int i = 0; i < vg.getChildCount(); i++)
				
				{
					overrideFonts(context, vg.getChildAt(i));
				}
			}
			
			else if ((v instanceof TextView))
			
			{
				((TextView) v).setTypeface(typedef);
			}
			
			else if ((v instanceof EditText))
			
			{
				((EditText) v).setTypeface(typedef);
			}
			
			else if ((v instanceof Button))
			
			{
				((Button) v).setTypeface(typedef);
			}
			
		}
		
		catch (Exception e)
		
		{
			// A failure is reported as a toast, and the views not yet visited keep their current
			// font.
			fontError = "Error loading app font";
			SketchwareUtil.showMessage(getApplicationContext(),fontError); 
		}

		
	}
	@Deprecated
	public void showMessage(String _s) {
		// Short toast tied to the application context, so it does not depend on this activity
		// staying alive.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Slot 0 of the array holds the x offset and slot 1 the y offset, both relative to the
		// window, not the screen.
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
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both ends are inclusive: min 1, max 6 gives nextInt(6) in 0..5, plus 1, so 1..6.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can keep entries whose value is false (unchecked), so only true entries
		// are added; their positions are returned as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Scales by display density, for example 10 dp at density 2.0 gives 20.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Current display metrics, so the width and height swap when the screen rotates.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
