/*
 * Game-mode selection screen. Tapping one of four images stores a numeric mode in selectedMode, a
 * 50 ms timer task tints the chosen image, and either of two start controls opens the activity
 * that matches the mode. It shows the saved nickname and reloads the saved skin into imageview1
 * once a second. It may fetch an image over the network that reveals an extra custom-stage choice,
 * and it adds a bordered MaterialButton that opens EvterelRunGameselActivity. Setup runs in two
 * steps: initialize binds views, preferences and listeners, and initializeLogic starts the timers
 * and the request once the storage-permission check is settled. Both periodic tasks share _timer,
 * which onDestroy cancels.
 */
package com.evterel.run;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameselActivity extends AppCompatActivity {

	/**
	 * One timer runs both periodic tasks, skin refresh and selection tint. Once cancelled in
	 * onDestroy it cannot schedule anything again.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear30;
	private LinearLayout linear3;
	private HorizontalScrollView hscroll7;
	private Button button1;
	private LinearLayout linear34;
	private LinearLayout button2;
	private TextView textview7;
	private LinearLayout linear31;
	private TextView textview25;
	private HorizontalScrollView hscroll8;
	private LinearLayout linear27;
	private LinearLayout linear32;
	private ImageView imageview1;
	private TextView textview23;
	private ImageView imageview4;
	private TextView textview24;
	private LinearLayout linear33;
	private ImageView customst1;
	private LinearLayout cus1;
	private ImageView sel1;
	private LinearLayout linear36;
	private ImageView sel2;
	private LinearLayout linear38;
	private ImageView sel3;
	private Button button14;
	private LinearLayout linear29;
	private TextView textview6;
	private TextView textview5;
	private Button button12;
	
	private TimerTask skinref;
	private TimerTask refred;
	private AlertDialog.Builder profiledia;
	/**
	 * 0 means nothing chosen, -1 is the custom-stage image and 1 to 3 are sel1 to sel3. The start
	 * handlers and the tint task branch on these exact values.
	 */
	private double selectedMode = 0;
	/**
	 * Filled with six mode labels in initializeLogic.
	 */
	private ArrayList<String> play1list = new ArrayList<>();
	
	/**
	 * Each preference file is opened in initialize under its own file name, and its value is read
	 * under a key of the same name.
	 */
	private SharedPreferences nickname;
	private SharedPreferences skininfo;
	private SharedPreferences skindata;
	private SharedPreferences updatedata;
	private RequestNetwork getstdata1;
	private RequestNetwork.RequestListener _getstdata1_request_listener;
	/**
	 * Reused for every navigation; each path sets its target class just before startActivity,
	 * overwriting the previous one.
	 */
	private Intent go = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.gamesel);
		// Firebase is initialised before any view or listener setup runs.
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		// If read-storage permission is denied, request code 1000 is issued and initializeLogic
		// waits for the callback; otherwise it runs at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this,
				new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE},1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// initializeLogic runs for request 1000 whatever the grant result, so the screen is fully
		// set up even when the user refuses.
		if (_requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear30 = findViewById(R.id.linear30);
		linear3 = findViewById(R.id.linear3);
		hscroll7 = findViewById(R.id.hscroll7);
		button1 = findViewById(R.id.button1);
		linear34 = findViewById(R.id.linear34);
		button2 = findViewById(R.id.button2);
		textview7 = findViewById(R.id.textview7);
		linear31 = findViewById(R.id.linear31);
		textview25 = findViewById(R.id.textview25);
		hscroll8 = findViewById(R.id.hscroll8);
		linear27 = findViewById(R.id.linear27);
		linear32 = findViewById(R.id.linear32);
		imageview1 = findViewById(R.id.imageview1);
		textview23 = findViewById(R.id.textview23);
		imageview4 = findViewById(R.id.imageview4);
		textview24 = findViewById(R.id.textview24);
		linear33 = findViewById(R.id.linear33);
		customst1 = findViewById(R.id.customst1);
		cus1 = findViewById(R.id.cus1);
		sel1 = findViewById(R.id.sel1);
		linear36 = findViewById(R.id.linear36);
		sel2 = findViewById(R.id.sel2);
		linear38 = findViewById(R.id.linear38);
		sel3 = findViewById(R.id.sel3);
		button14 = findViewById(R.id.button14);
		linear29 = findViewById(R.id.linear29);
		textview6 = findViewById(R.id.textview6);
		textview5 = findViewById(R.id.textview5);
		button12 = findViewById(R.id.button12);
		profiledia = new AlertDialog.Builder(this);
		nickname = getSharedPreferences("닉네임", Activity.MODE_PRIVATE);
		skininfo = getSharedPreferences("스킨정보", Activity.MODE_PRIVATE);
		skindata = getSharedPreferences("스킨데이터", Activity.MODE_PRIVATE);
		updatedata = getSharedPreferences("업데이트데이터", Activity.MODE_PRIVATE);
		// The listener for this helper is assigned further down this method; initializeLogic,
		// which starts the request, always runs after initialize, so the listener is set by then.
		getstdata1 = new RequestNetwork(this);
		
		// Start handler: 0 shows a toast asking to pick a type and stays on this screen, each
		// matched mode opens its activity and finishes this one, and any other value does nothing.
		linear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (selectedMode == 0) {
					SketchwareUtil.showMessage(getApplicationContext(), "'유형'을 선택해주세요");
				}
				else {
					if (selectedMode == -1) {
						go.setClass(getApplicationContext(), CustomstageActivity.class);
						startActivity(go);
						finish();
					}
					else {
						if (selectedMode == 1) {
							go.setClass(getApplicationContext(), EvterelRunKainActivity.class);
							startActivity(go);
							finish();
						}
						else {
							if (selectedMode == 2) {
								go.setClass(getApplicationContext(), CustommapsActivity.class);
								startActivity(go);
								finish();
							}
							else {
								if (selectedMode == 3) {
									go.setClass(getApplicationContext(), ServerlistActivity.class);
									startActivity(go);
									finish();
								}
								else {
									// Two activities are started back to back from the same Intent
									// with the class switched in between, so CreaterMainActivity
									// is launched last.
									if (selectedMode == 4) {
										go.setClass(getApplicationContext(), ServerediterActivity.class);
										startActivity(go);
										go.setClass(getApplicationContext(), CreaterMainActivity.class);
										startActivity(go);
										finish();
									}
								}
							}
						}
					}
				}
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Closes this screen without starting anything.
				finish();
			}
		});
		
		// The theme is switched to DeviceDefault Light only while the dialog is built, then set
		// back to Material Light. The positive button only shows an error toast; the negative
		// opens the Bluetooth selection screen and finishes this one.
		linear32.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				profiledia.setTitle("플레이어 선택");
				profiledia.setMessage("옵션 선택");
				profiledia.setPositiveButton("인공지능", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						SketchwareUtil.showMessage(getApplicationContext(), "오류가 발생했습니다 [404]");
					}
				});
				profiledia.setNegativeButton("블루투스 친구", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						go.setClass(getApplicationContext(), BluetoothgameselActivity.class);
						startActivity(go);
						finish();
					}
				});
				// profiledia is shared with the profile dialog, so each handler must set title,
				// message and both buttons itself or it inherits the other dialog's.
				profiledia.create().show();
				setTheme(android.R.style.Theme_Material_Light);
			}
		});
		
		// Each selection image only stores its mode; the tint change follows within about 50 ms
		// from the refred task.
		customst1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				selectedMode = -1;
			}
		});
		
		sel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				selectedMode = 1;
			}
		});
		
		sel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				selectedMode = 2;
			}
		});
		
		sel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				selectedMode = 3;
			}
		});
		
		// Same dispatch as linear3's handler, duplicated, so a mode change must be made in both
		// places.
		button14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (selectedMode == 0) {
					SketchwareUtil.showMessage(getApplicationContext(), "'유형'을 선택해주세요");
				}
				else {
					if (selectedMode == -1) {
						go.setClass(getApplicationContext(), CustomstageActivity.class);
						startActivity(go);
						finish();
					}
					else {
						if (selectedMode == 1) {
							go.setClass(getApplicationContext(), EvterelRunKainActivity.class);
							startActivity(go);
							finish();
						}
						else {
							if (selectedMode == 2) {
								go.setClass(getApplicationContext(), CustommapsActivity.class);
								startActivity(go);
								finish();
							}
							else {
								if (selectedMode == 3) {
									go.setClass(getApplicationContext(), ServerlistActivity.class);
									startActivity(go);
									finish();
								}
								else {
									if (selectedMode == 4) {
										go.setClass(getApplicationContext(), ServerediterActivity.class);
										startActivity(go);
										go.setClass(getApplicationContext(), CreaterMainActivity.class);
										startActivity(go);
										finish();
									}
								}
							}
						}
					}
				}
			}
		});
		
		// Shows the nickname currently in textview5. Edit opens ProfileActivity without finishing
		// this screen, so Back returns here.
		button12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				profiledia.setTitle("프로필");
				profiledia.setMessage(textview5.getText().toString());
				profiledia.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				profiledia.setNegativeButton("편집", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						go.setClass(getApplicationContext(), ProfileActivity.class);
						startActivity(go);
					}
				});
				profiledia.create().show();
				setTheme(android.R.style.Theme_Material_Light);
			}
		});
		
		// When the second callback argument is non-empty, it is parsed as a URI, loaded into
		// customst1 with Glide, and both custom-stage views become visible. An empty value or an
		// error leaves them hidden.
		_getstdata1_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2) {
				if (!_param2.equals("")) {
					Glide.with(getApplicationContext()).load(Uri.parse(_param2)).into(customst1);
					customst1.setVisibility(View.VISIBLE);
					cus1.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
	}
	
	private void initializeLogic() {
		setTheme(android.R.style.Theme_Material_Light);
		// Built in code with the borderless style and placed inside the button2 layout, filling
		// its width.
		MaterialButton btn = new MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button2.addView(btn);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btn.setPadding(20, 8, 20, 8);
		btn.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		btn.setText("고전 선택창");
		btn.setTextColor(Color.parseColor("#03A9F4"));
		btn.setCornerRadius(10);
		btn.setStrokeWidth(1);
		btn.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#BDBDBD")));
		btn.setClickable(true);
		// Opens the classic selection screen and finishes this one.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go.setClass(getApplicationContext(), EvterelRunGameselActivity.class);
				startActivity(go);
				finish();
			}
		});
		// The ripple colour is applied after the button is configured; _setMaterialEffect needs
		// its background to be a RippleDrawable.
		_setMaterialEffect(btn, "#B3E5FC");
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		hscroll8.setScrollBarSize(0);
		// Six labels, in this order.
		play1list.add("오프라인 달리기");
		play1list.add("커스텀 맵");
		play1list.add("서버");
		play1list.add("스테이지(1~2)");
		play1list.add("커스텀 맵 제작기");
		play1list.add("서버 제작기");
		// Both views show the same stored nickname, or nothing if none was ever saved.
		textview23.setText(nickname.getString("닉네임", ""));
		textview5.setText(nickname.getString("닉네임", ""));
		// The image request is made only while the stored update value is anything other than the
		// string "1"; an absent value counts as empty and triggers it.
		if (!updatedata.getString("업데이트데이터", "").equals("1")) {
			getstdata1.startRequestNetwork("GET", "https://stages.example/api/cusstages/1/imgdata.txt", "", _getstdata1_request_listener);
		}
		// Hidden by default; only a non-empty network response reveals them.
		cus1.setVisibility(View.GONE);
		customst1.setVisibility(View.GONE);
		skinref = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_skin(imageview1);
					}
				});
			}
		};
		// Starts at once and reloads the skin every 1000 ms, posted to the UI thread because timer
		// tasks run on the timer's own thread.
		_timer.scheduleAtFixedRate(skinref, 0, 1000);
		refred = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (selectedMode == 0) {
							// Multiplying by opaque white leaves an image's colours unchanged, so
							// this resets all four; the selected image alone gets 0xFFFFAB91.
							// Example: selectedMode 2 tints sel2 and resets customst1, sel1 and
							// sel3.
							customst1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
							sel1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
							sel2.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
							sel3.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
						}
						else {
							if (selectedMode == -1) {
								customst1.setColorFilter(0xFFFFAB91, PorterDuff.Mode.MULTIPLY);
								sel1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
								sel2.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
								sel3.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
							}
							else {
								if (selectedMode == 1) {
									customst1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
									sel1.setColorFilter(0xFFFFAB91, PorterDuff.Mode.MULTIPLY);
									sel2.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
									sel3.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
								}
								else {
									if (selectedMode == 2) {
										customst1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
										sel1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
										sel2.setColorFilter(0xFFFFAB91, PorterDuff.Mode.MULTIPLY);
										sel3.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
									}
									else {
										if (selectedMode == 3) {
											customst1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
											sel1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
											sel2.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
											sel3.setColorFilter(0xFFFFAB91, PorterDuff.Mode.MULTIPLY);
										}
									}
								}
							}
						}
					}
				});
			}
		};
		// Re-applies the tint every 50 ms rather than on each click, so any change to selectedMode
		// shows within one period.
		_timer.scheduleAtFixedRate(refred, 0, 50);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fade animation used when returning to this screen.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tasks only exist once initializeLogic has run
		if (skinref != null) {
			skinref.cancel();
		}
		if (refred != null) {
			refred.cancel();
		}
		// Cancelling the timer drops any executions still queued and ends its thread.
		_timer.cancel();
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Only positions whose checked value is true are kept, converted to doubles in the array's
		// key order.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// Coordinates are relative to the window, not the screen.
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
		// Bounds are inclusive: min 1, max 6 gives nextInt(6), 0..5, plus 1, so 1..6. max below
		// min makes the bound non-positive and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the current density; 10 at density 2.0 gives 20.0.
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
	
	/**
	 * Sets the placeholder first, then chooses by stored skin type: empty gives the default
	 * drawable. "custom" decodes a local file path sampled to about 1024 px. "custom_url" loads a
	 * network URL with Glide. skin1_2 to skin1_5 map to fixed drawables. Because this runs every
	 * second, the error toasts repeat each second while the stored data stays bad.
	 */
	private void _skin (final ImageView _imgv) {
		// Resetting first means an unrecognised skin type, or a failed custom file, ends with the
		// placeholder.
		_imgv.setImageResource(R.drawable.unknown);
		if (skininfo.getString("스킨정보", "").equals("")) {
			_imgv.setImageResource(R.drawable.uggoxdhp);
		}
		else {
			if (skininfo.getString("스킨정보", "").equals("custom")) {
				// The stored skin data is used as a file path here and as a URL in the custom_url
				// branch.
				if (FileUtil.isExistFile(skindata.getString("스킨데이터", ""))) {
					_imgv.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(skindata.getString("스킨데이터", ""), 1024, 1024));
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "스킨 파일 오류: 파일이 없거나 손상되었습니다");
				}
			}
			else {
				if (skininfo.getString("스킨정보", "").equals("custom_url")) {
					// Only http or https values are passed to Glide; anything else just shows the
					// error toast.
					if (URLUtil.isNetworkUrl(skindata.getString("스킨데이터", ""))) {
						Glide.with(getApplicationContext()).load(Uri.parse(skindata.getString("스킨데이터", ""))).into(_imgv);
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "스킨 파일 오류: 파일 오류");
					}
				}
				else {
					if (skininfo.getString("스킨정보", "").equals("skin1_2")) {
						_imgv.setImageResource(R.drawable.ppouqqusanta);
					}
					else {
						if (skininfo.getString("스킨정보", "").equals("skin1_3")) {
							_imgv.setImageResource(R.drawable.ppouqqumeat);
						}
						else {
							if (skininfo.getString("스킨정보", "").equals("skin1_4")) {
								_imgv.setImageResource(R.drawable.ppouqqutrans);
							}
							else {
								if (skininfo.getString("스킨정보", "").equals("skin1_5")) {
									_imgv.setImageResource(R.drawable.ppouqqublackcat);
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	private void _setMaterialEffect (final View _view, final String _color) {
		// A single empty state set matches every state, so the ripple uses this one colour whether
		// pressed, focused or idle.
		ColorStateList rippleColor = new ColorStateList(new int[][]
					{new int[]{}}, 
					new int[]{Color.parseColor(_color)});
		
		// The cast throws ClassCastException if the view's background is not a RippleDrawable.
		RippleDrawable rippleDrawable = (RippleDrawable) _view.getBackground();
				
		rippleDrawable.setColor(rippleColor);
		_view.setBackground(rippleDrawable);
	}
}
