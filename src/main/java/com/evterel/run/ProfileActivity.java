/*
 * Profile screen where the user edits a stored nickname, links or clears a Google account e-mail,
 * and sees a live preview of the selected skin. onCreate binds views and listeners through
 * initialize, then runs initializeLogic either at once or after the storage permission dialog
 * returns. initializeLogic adds styled Material buttons into placeholder layouts, fills the
 * nickname field and sign-in area from SharedPreferences, and starts a one-second timer that
 * redraws the skin preview on the UI thread. Account-picker results come back through
 * onActivityResult into _onAccountPicked. The timer runs until onDestroy cancels it.
 */
package com.evterel.run;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.AccountPicker;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most fields are views bound in initialize; each SharedPreferences field is a separate file read
 * and written under a key with the same name as the file.
 */
public class ProfileActivity extends AppCompatActivity {
	/**
	 * Request code checked in onActivityResult for results of the tes content-picker intent.
	 */
	public final int REQ_CD_TES = 101;
	private LinearLayout linear1;
	private ScrollView vscroll1;
	private LinearLayout button1;
	private LinearLayout linear29;
	private LinearLayout button2;
	private LinearLayout linear2;
	private TextView textview1;
	private LinearLayout linear5;
	private TextView textview2;
	private TextView textview3;
	private LinearLayout button5;
	private TextView textview4;
	private TextView textview6;
	private ImageView imageview2;
	private LinearLayout linear30;
	private LinearLayout linear33;
	private LinearLayout linear34;
	private TextView textview9;
	private LinearLayout linear27;
	private EditText edittext1;
	private ImageView imageview1;
	private LinearLayout button4;
	private TextView textview8;
	private TextView textview7;
	private LinearLayout button7;
	
	/**
	 * One timer thread for the whole activity; only skinref is scheduled on it, and onDestroy
	 * cancels both.
	 */
	private Timer _timer = new Timer();
	private TimerTask skinref;
	private SharedPreferences nickname;
	private SharedPreferences skininfo;
	private SharedPreferences skindata;
	
	/**
	 * Reused for every navigation; its target class is set just before each startActivity.
	 */
	private Intent go = new Intent();
	/**
	 * Content picker allowing multiple selection; the type and flag are set in initialize.
	 */
	private Intent tes = new Intent(Intent.ACTION_GET_CONTENT);
	private SharedPreferences googleemaildata;
	private SharedPreferences bcan_logindata;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.profile);
		com.google.firebase.FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		// initializeLogic must run exactly once: either here when the permission is already held,
		// or from onRequestPermissionsResult after the dialog closes.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int _requestCode, @NonNull String[] _permissions, @NonNull int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Only the code sent in onCreate is matched, and initializeLogic runs whether the
		// permission was granted or denied, so the screen still builds after a refusal.
		if (_requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		vscroll1 = findViewById(R.id.vscroll1);
		button1 = findViewById(R.id.button1);
		linear29 = findViewById(R.id.linear29);
		button2 = findViewById(R.id.button2);
		linear2 = findViewById(R.id.linear2);
		textview1 = findViewById(R.id.textview1);
		linear5 = findViewById(R.id.linear5);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		button5 = findViewById(R.id.button5);
		textview4 = findViewById(R.id.textview4);
		textview6 = findViewById(R.id.textview6);
		imageview2 = findViewById(R.id.imageview2);
		linear30 = findViewById(R.id.linear30);
		linear33 = findViewById(R.id.linear33);
		linear34 = findViewById(R.id.linear34);
		textview9 = findViewById(R.id.textview9);
		linear27 = findViewById(R.id.linear27);
		edittext1 = findViewById(R.id.edittext1);
		imageview1 = findViewById(R.id.imageview1);
		button4 = findViewById(R.id.button4);
		textview8 = findViewById(R.id.textview8);
		textview7 = findViewById(R.id.textview7);
		button7 = findViewById(R.id.button7);
		// Each store is opened once here and kept for the life of the activity; the key read later
		// matches the store name, such as "닉네임" for the nickname.
		nickname = getSharedPreferences("닉네임", Activity.MODE_PRIVATE);
		skininfo = getSharedPreferences("스킨정보", Activity.MODE_PRIVATE);
		skindata = getSharedPreferences("스킨데이터", Activity.MODE_PRIVATE);
		tes.setType("sh-zip");
		tes.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		googleemaildata = getSharedPreferences("구글이메일데이터", Activity.MODE_PRIVATE);
		bcan_logindata = getSharedPreferences("BCAN_로그인데이터", Activity.MODE_PRIVATE);
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Asks only for accounts of type "com.google"; the result comes back with request
				// code 94 and is handled in onActivityResult.
				Intent accountPicker = AccountPicker.newChooseAccountIntent(null,
				null,
				new String[]{
				"com.google"
				}, 
				false, null, null, null, null);
				startActivityForResult(accountPicker, 94);
				// Shows the pressed image while the picker is open; onActivityResult restores the
				// normal image on any outcome.
				imageview2.setImageResource(R.drawable.btn_google_signin_dark_pressed);
			}
		});
		
		// Validation here only marks the field with an error; it never blocks typing, so the save
		// button checks the same two rules again before writing.
		edittext1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _charSeq, int _start, int _before, int _count) {
				String _charSeqStr = _charSeq.toString();
				// Example: "   " trims to "" and gets the blank error; "a\nb" is not blank but
				// contains a newline and gets the second error.
				if (_charSeqStr.trim().equals("")) {
					edittext1.setError("닉네임이 공백일 수 없습니다");
				}
				else if (_charSeqStr.contains("\n")) {
					edittext1.setError("닉네임이 ENTER를 포함할 수 없습니다");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _charSeq, int _start, int _count, int _after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
	}
	
	private void initializeLogic() {
		// Fade animation for entering this screen; onResume applies the same one each time the
		// activity comes back to the front.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Each button is built in code and added into an empty LinearLayout from the layout file;
		// the borderless style supplies the ripple background that _setMaterialEffect later
		// recolors.
		com.google.android.material.button.MaterialButton _material = new com.google.android.material.button.MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button1.addView(_material);
		_material.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_material.setPadding(20, 8, 20, 8);
		_material.setGravity(Gravity.CENTER);
		_material.setText("저장");
		_material.setTextColor(Color.parseColor("#03A9F4"));
		_material.setCornerRadius(10);
		_material.setStrokeWidth(1);
		_material.setStrokeColor(ColorStateList.valueOf(0xFFBDBDBD));
		_material.setClickable(true);
		_material.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Same two rules as the text watcher: a blank or multi-line nickname shows one
				// shared error message and nothing is saved.
				if (edittext1.getText().toString().trim().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "변경사항에 문제가 있습니다.\n수정 후 다시 시도해 주세요.");
				}
				else {
					if (edittext1.getText().toString().contains("\n")) {
						SketchwareUtil.showMessage(getApplicationContext(), "변경사항에 문제가 있습니다.\n수정 후 다시 시도해 주세요.");
					}
					else {
						// commit writes synchronously, so the nickname is on disk before finish
						// closes the screen.
						nickname.edit().putString("닉네임", edittext1.getText().toString()).commit();
						SketchwareUtil.showMessage(getApplicationContext(), "저장했습니다.\n닉네임을 변경하셨다면 게임을 재시작하는것을 추천합니다.");
						finish();
					}
				}
			}
		});
		_setMaterialEffect(_material, "#B3E5FC");
		com.google.android.material.button.MaterialButton _material2 = new com.google.android.material.button.MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button2.addView(_material2);
		_material2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_material2.setPadding(20, 8, 20, 8);
		_material2.setGravity(Gravity.CENTER);
		_material2.setText("취소");
		_material2.setTextColor(Color.parseColor("#03A9F4"));
		_material2.setCornerRadius(10);
		_material2.setStrokeWidth(1);
		_material2.setStrokeColor(ColorStateList.valueOf(0xFFBDBDBD));
		_material2.setClickable(true);
		_material2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		_setMaterialEffect(_material2, "#B3E5FC");
		com.google.android.material.button.MaterialButton _material3 = new com.google.android.material.button.MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button4.addView(_material3);
		_material3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_material3.setPadding(20, 8, 20, 8);
		_material3.setGravity(Gravity.CENTER);
		_material3.setText("설정에서 변경");
		_material3.setTextColor(Color.parseColor("#03A9F4"));
		_material3.setCornerRadius(10);
		_material3.setStrokeWidth(1);
		_material3.setStrokeColor(ColorStateList.valueOf(0xFFBDBDBD));
		_material3.setClickable(true);
		_material3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go.setClass(getApplicationContext(), SettingActivity.class);
				startActivity(go);
			}
		});
		_setMaterialEffect(_material3, "#B3E5FC");
		// Change button drawn in red with a red ripple; its click handler does nothing.
		com.google.android.material.button.MaterialButton _material4 = new com.google.android.material.button.MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button5.addView(_material4);
		_material4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_material4.setPadding(20, 8, 20, 8);
		_material4.setGravity(Gravity.CENTER);
		_material4.setText("변경");
		_material4.setTextColor(Color.parseColor("#F44336"));
		_material4.setCornerRadius(10);
		_material4.setStrokeWidth(1);
		_material4.setStrokeColor(ColorStateList.valueOf(0xFFBDBDBD));
		_material4.setClickable(false);
		_material4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		_setMaterialEffect(_material4, "#EF9A9A");
		// Logout button keeps the default stroke, unlike the other four, which get a 1-pixel grey
		// outline.
		com.google.android.material.button.MaterialButton _material5 = new com.google.android.material.button.MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button7.addView(_material5);
		_material5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		_material5.setPadding(20, 8, 20, 8);
		_material5.setGravity(Gravity.CENTER);
		_material5.setText("로그아웃");
		_material5.setTextColor(Color.parseColor("#03A9F4"));
		_material5.setCornerRadius(10);
		_material5.setClickable(true);
		_material5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// An empty string is the signed-out marker: initializeLogic and this handler both
				// treat "" as no linked account, so the sign-in image shows again.
				googleemaildata.edit().putString("구글이메일데이터", "").commit();
				linear30.setVisibility(View.GONE);
				imageview2.setVisibility(View.VISIBLE);
			}
		});
		_setMaterialEffect(_material5, "#B3E5FC");
		// Default "" leaves the field empty on first run, which at once triggers the
		// blank-nickname error from the text watcher.
		edittext1.setText(nickname.getString("닉네임", ""));
		// Refresh the skin preview once per second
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
		// Zero delay draws the preview immediately, then every 1000 ms, so a skin changed
		// elsewhere shows up within about a second of returning here.
		_timer.scheduleAtFixedRate(skinref, 0, 1000);
		// Either the account row is hidden and the sign-in image shown, or the reverse with the
		// stored e-mail filled in, so only one of the two is visible.
		if (googleemaildata.getString("구글이메일데이터", "").equals("")) {
			linear30.setVisibility(View.GONE);
		}
		else {
			imageview2.setVisibility(View.GONE);
			textview7.setText(googleemaildata.getString("구글이메일데이터", ""));
		}
		// Replaces linear30's background with a 1-pixel blue outline and no fill; "blue" works
		// because Color.parseColor accepts color names.
		_setStroke(linear30, 1, "blue", "");
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			// Collects one path per item when several files were picked (ClipData), or a single
			// path from getData otherwise; a null intent leaves the list empty.
			case REQ_CD_TES:
			if (_resultCode == Activity.RESULT_OK) {
				ArrayList<String> _filePath = new ArrayList<>();
				if (_data != null) {
					if (_data.getClipData() != null) { 
						for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) { 
							ClipData.Item _item = _data.getClipData().getItemAt(_index);
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
						} 
					}
					else { 
						_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					} 
				}
				imageview2.setImageResource(R.drawable.btn_google_signin_dark_normal);
			}
			break;
			case 94:
			try {
				// A cancelled picker delivers null data, so the NullPointerException here is
				// caught and ignored; the sign-in image is reset to normal in every case.
				_onAccountPicked(_data.getStringExtra("authAccount").toString(), _data.getStringExtra("accountType").toString());
			} catch(Exception e) {}imageview2.setImageResource(R.drawable.btn_google_signin_dark_normal);
			break;
			default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the fade transition on every resume, including when coming back from
		// SettingActivity.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pending task and the timer thread so _skin is no longer posted against a
		// destroyed activity.
		if (skinref != null) {
			skinref.cancel();
		}
		_timer.cancel();
	}
	
	/**
	 * Empty body disables the back key; the screen is left only through the save or cancel
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
		
	}
	/**
	 * Picks the preview image from the stored skin name; it sets the unknown image first, so a
	 * name matching none of the branches leaves that image. Example: "skin1_3" gives the meat
	 * drawable, "" gives the default drawable. Because the timer calls this every second, an error
	 * toast repeats each second while a bad custom skin stays selected.
	 */
	private void _skin(final ImageView _target) {
		_target.setImageResource(R.drawable.unknown);
		if (skininfo.getString("스킨정보", "").equals("")) {
			_target.setImageResource(R.drawable.uggoxdhp);
		} else {
			if (skininfo.getString("스킨정보", "").equals("custom")) {
				// For "custom", the skin data holds a file path; the bitmap is decoded at a
				// sampled size with 1024 by 1024 passed as the target.
				if (FileUtil.isExistFile(skindata.getString("스킨데이터", ""))) {
					_target.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(skindata.getString("스킨데이터", ""),1024,1024));
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "스킨 파일 오류: 파일이 없거나 손상되었습니다");
				}
			} else {
				if (skininfo.getString("스킨정보", "").equals("custom_url")) {
					// For "custom_url", the skin data must be an http or https URL; Glide loads it
					// asynchronously into the view.
					if (URLUtil.isNetworkUrl(skindata.getString("스킨데이터", ""))) {
						Glide.with(getApplicationContext()).load(Uri.parse(skindata.getString("스킨데이터", ""))).into(_target);
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), "스킨 파일 오류: 파일 오류");
					}
				} else {
					if (skininfo.getString("스킨정보", "").equals("skin1_2")) {
						_target.setImageResource(R.drawable.ppouqqusanta);
					} else {
						if (skininfo.getString("스킨정보", "").equals("skin1_3")) {
							_target.setImageResource(R.drawable.ppouqqumeat);
						} else {
							if (skininfo.getString("스킨정보", "").equals("skin1_4")) {
								_target.setImageResource(R.drawable.ppouqqutrans);
							} else {
								if (skininfo.getString("스킨정보", "").equals("skin1_5")) {
									_target.setImageResource(R.drawable.ppouqqublackcat);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stores the picked account name as the e-mail, then swaps the sign-in image for the account
	 * row and shows the stored value.
	 */
	private void _onAccountPicked(final String _accountName, final String _accountType) {
		googleemaildata.edit().putString("구글이메일데이터", _accountName).commit();
		linear30.setVisibility(View.VISIBLE);
		imageview2.setVisibility(View.GONE);
		textview7.setText(googleemaildata.getString("구글이메일데이터", ""));
	}
	
	
	/**
	 * Recolors the ripple already on the view with one color; the view's background must be a
	 * RippleDrawable, or the cast throws ClassCastException.
	 */
	private void _setMaterialEffect (final View _view, final String _color) {
		ColorStateList colorStateList = new ColorStateList(
			new int[][]{ new int[1] },
			new int[]{ Color.parseColor(_color) }
		);
		RippleDrawable rippleDrawable = (RippleDrawable) _view.getBackground(); 
		rippleDrawable.setColor(colorStateList);
		_view.setBackground(rippleDrawable);
	}
	
	
	/**
	 * Builds a new plain rectangle background; an empty stroke or fill color string skips that
	 * part, and the width is truncated to whole pixels.
	 */
	private void _setStroke (final View _view, final double _width, final String _strokeColor, final String _fillColor) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		if (!_strokeColor.equals("")) {
			gradientDrawable.setStroke((int) _width, Color.parseColor(_strokeColor));
		}
		if (!_fillColor.equals("")) {
			gradientDrawable.setColor(Color.parseColor(_fillColor));
		}
		_view.setBackground(gradientDrawable);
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
	
	@Deprecated
	public float getDip(int _input){
		// Converts a dp value to pixels with the screen density; at density 2.0, an input of 10
		// returns 20.0.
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
