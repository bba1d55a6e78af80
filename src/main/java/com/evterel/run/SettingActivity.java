/*
 * Builds a settings screen whose five panels (sone to sfive) are switched by the m1 to m5 tabs,
 * and saves the user's choices in six private SharedPreferences files. onCreate binds views and
 * listeners through initialize, then runs initializeLogic, either at once when read-storage
 * permission is already held or from the permission callback for request code 1000.
 * initializeLogic adds outlined Material buttons, fills both spinners from stored values and
 * starts a one-second timer that redraws the skin preview through _skin. Skin choices write a kind
 * into skininfo and a path or URL into skindata, and _skin reads both back to pick the image to
 * show. A gallery pick comes back through onActivityResult and waits in customdata until the
 * custom skin card is tapped.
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
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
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

public class SettingActivity extends AppCompatActivity {
	
	
	/**
	 * Holds the skin-refresh task. onDestroy cancels it, and a cancelled Timer cannot schedule
	 * anything again.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private HorizontalScrollView hscroll5;
	private ScrollView vscroll1;
	private Button button1;
	private LinearLayout linear50;
	private LinearLayout button2;
	private LinearLayout linear51;
	private TextView m1;
	private TextView m2;
	private TextView m3;
	private TextView m4;
	private TextView m5;
	private LinearLayout linear2;
	private LinearLayout sone;
	private LinearLayout stwo;
	private LinearLayout sthree;
	private LinearLayout sfour;
	private LinearLayout sfive;
	private TextView textview44;
	private LinearLayout button11;
	private LinearLayout linear52;
	private TextView textview55;
	private TextView textview1;
	private TextView textview32;
	private LinearLayout button7;
	private LinearLayout linear30;
	private LinearLayout linear29;
	private LinearLayout linear3;
	private LinearLayout linear31;
	private LinearLayout linear38;
	private LinearLayout linear37;
	private TextView textview24;
	private ImageView imageview2;
	private TextView textview2;
	private HorizontalScrollView hscroll1;
	private LinearLayout linear28;
	private LinearLayout skin1;
	private LinearLayout skin1_2;
	private LinearLayout skin1_3;
	private LinearLayout skin1_4;
	private LinearLayout skin1_5;
	private ImageView imageview1;
	private TextView textview23;
	private ImageView imageview7;
	private TextView textview38;
	private ImageView imageview8;
	private TextView textview39;
	private ImageView imageview9;
	private TextView textview40;
	private ImageView imageview10;
	private TextView textview41;
	private TextView textview29;
	private HorizontalScrollView hscroll3;
	private LinearLayout linear39;
	private LinearLayout button4;
	private LinearLayout skincus;
	private ImageView imageview5;
	private TextView textview30;
	private TextView textview35;
	private Spinner spinner1;
	private TextView textview36;
	private TextView textview37;
	private LinearLayout linear43;
	private TextView textview33;
	private LinearLayout linear42;
	private LinearLayout linear47;
	private ImageView imageview6;
	private LinearLayout linear44;
	private LinearLayout linear45;
	private LinearLayout linear46;
	private Spinner spinner2;
	private TextView textview25;
	private TextView textview43;
	private LinearLayout linear33;
	private LinearLayout linear40;
	private TextView textview26;
	private LinearLayout linear34;
	private LinearLayout linear35;
	private TextView textview27;
	private TextView textview31;
	
	/**
	 * Shared by every navigation click. Each caller sets the target class just before
	 * startActivity.
	 */
	private Intent go = new Intent();
	/**
	 * initialize sets this to pick images with multiple selection allowed. The image-select button
	 * launches it with REQ_CD_SKINSEL.
	 */
	private Intent skinsel = new Intent(Intent.ACTION_GET_CONTENT);
	/**
	 * onActivityResult matches this code to route the picker's result.
	 */
	public final int REQ_CD_SKINSEL = 101;
	private TimerTask skinref;
	/**
	 * skininfo holds the skin kind: empty for the default, skin1_2 to skin1_5, custom or
	 * custom_url. skindata holds the file path or URL that only the custom kinds read.
	 */
	private SharedPreferences skininfo;
	private SharedPreferences skindata;
	private SharedPreferences songdata;
	private SharedPreferences charactermoveset;
	private SharedPreferences musicset;
	private SharedPreferences servergoset;
	
	/**
	 * Path of the last successfully picked image. It stays empty until a pick succeeds, and the
	 * custom skin card will not apply while it is empty.
	 */
	private String customdata = "";
	private double musicbutton = 0;
	private String md = "";
	/**
	 * Read by the spinner2 listener for position 4. initializeLogic adds 2 when the stored music
	 * value has no "m", so the first position-4 pick opens the external music screen. Otherwise
	 * each position-4 pick adds one until the count reaches 2.
	 */
	private double wait = 0;
	
	/**
	 * Holds at most one path, the first one from the latest picker result.
	 */
	private ArrayList<String> skincustom = new ArrayList<>();
	private ArrayList<String> charactermove = new ArrayList<>();
	private ArrayList<String> musics = new ArrayList<>();
	private ArrayList<String> svconne = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.setting);
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		// When read access is denied, the request is made and initializeLogic waits for the
		// callback with code 1000.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Binds every view field, configures the picker intent, opens the preference files and
	 * attaches listeners. It must finish before initializeLogic, which uses all of these.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		hscroll5 = findViewById(R.id.hscroll5);
		vscroll1 = findViewById(R.id.vscroll1);
		button1 = findViewById(R.id.button1);
		linear50 = findViewById(R.id.linear50);
		button2 = findViewById(R.id.button2);
		linear51 = findViewById(R.id.linear51);
		m1 = findViewById(R.id.m1);
		m2 = findViewById(R.id.m2);
		m3 = findViewById(R.id.m3);
		m4 = findViewById(R.id.m4);
		m5 = findViewById(R.id.m5);
		linear2 = findViewById(R.id.linear2);
		sone = findViewById(R.id.sone);
		stwo = findViewById(R.id.stwo);
		sthree = findViewById(R.id.sthree);
		sfour = findViewById(R.id.sfour);
		sfive = findViewById(R.id.sfive);
		textview44 = findViewById(R.id.textview44);
		button11 = findViewById(R.id.button11);
		linear52 = findViewById(R.id.linear52);
		textview55 = findViewById(R.id.textview55);
		textview1 = findViewById(R.id.textview1);
		textview32 = findViewById(R.id.textview32);
		button7 = findViewById(R.id.button7);
		linear30 = findViewById(R.id.linear30);
		linear29 = findViewById(R.id.linear29);
		linear3 = findViewById(R.id.linear3);
		linear31 = findViewById(R.id.linear31);
		linear38 = findViewById(R.id.linear38);
		linear37 = findViewById(R.id.linear37);
		textview24 = findViewById(R.id.textview24);
		imageview2 = findViewById(R.id.imageview2);
		textview2 = findViewById(R.id.textview2);
		hscroll1 = findViewById(R.id.hscroll1);
		linear28 = findViewById(R.id.linear28);
		skin1 = findViewById(R.id.skin1);
		skin1_2 = findViewById(R.id.skin1_2);
		skin1_3 = findViewById(R.id.skin1_3);
		skin1_4 = findViewById(R.id.skin1_4);
		skin1_5 = findViewById(R.id.skin1_5);
		imageview1 = findViewById(R.id.imageview1);
		textview23 = findViewById(R.id.textview23);
		imageview7 = findViewById(R.id.imageview7);
		textview38 = findViewById(R.id.textview38);
		imageview8 = findViewById(R.id.imageview8);
		textview39 = findViewById(R.id.textview39);
		imageview9 = findViewById(R.id.imageview9);
		textview40 = findViewById(R.id.textview40);
		imageview10 = findViewById(R.id.imageview10);
		textview41 = findViewById(R.id.textview41);
		textview29 = findViewById(R.id.textview29);
		hscroll3 = findViewById(R.id.hscroll3);
		linear39 = findViewById(R.id.linear39);
		button4 = findViewById(R.id.button4);
		skincus = findViewById(R.id.skincus);
		imageview5 = findViewById(R.id.imageview5);
		textview30 = findViewById(R.id.textview30);
		textview35 = findViewById(R.id.textview35);
		spinner1 = findViewById(R.id.spinner1);
		textview36 = findViewById(R.id.textview36);
		textview37 = findViewById(R.id.textview37);
		linear43 = findViewById(R.id.linear43);
		textview33 = findViewById(R.id.textview33);
		linear42 = findViewById(R.id.linear42);
		linear47 = findViewById(R.id.linear47);
		imageview6 = findViewById(R.id.imageview6);
		linear44 = findViewById(R.id.linear44);
		linear45 = findViewById(R.id.linear45);
		linear46 = findViewById(R.id.linear46);
		spinner2 = findViewById(R.id.spinner2);
		textview25 = findViewById(R.id.textview25);
		textview43 = findViewById(R.id.textview43);
		linear33 = findViewById(R.id.linear33);
		linear40 = findViewById(R.id.linear40);
		textview26 = findViewById(R.id.textview26);
		linear34 = findViewById(R.id.linear34);
		linear35 = findViewById(R.id.linear35);
		textview27 = findViewById(R.id.textview27);
		textview31 = findViewById(R.id.textview31);
		// Any image type is accepted. Several may be chosen, but onActivityResult keeps only the
		// first.
		skinsel.setType("image/*");
		skinsel.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		// Each file is opened in private mode and is read and written under a key with the same
		// name as the file.
		skininfo = getSharedPreferences("스킨정보", Activity.MODE_PRIVATE);
		skindata = getSharedPreferences("스킨데이터", Activity.MODE_PRIVATE);
		songdata = getSharedPreferences("음악데이터", Activity.MODE_PRIVATE);
		charactermoveset = getSharedPreferences("캐릭터조종설정", Activity.MODE_PRIVATE);
		musicset = getSharedPreferences("음악설정", Activity.MODE_PRIVATE);
		servergoset = getSharedPreferences("서버접속옵션", Activity.MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// Each tab follows the same pattern: hide all five panels with _clearall, then show its
		// own panel, so exactly one stays visible.
		m1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clearall();
				sone.setVisibility(View.VISIBLE);
			}
		});
		
		m2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clearall();
				stwo.setVisibility(View.VISIBLE);
			}
		});
		
		m3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clearall();
				sthree.setVisibility(View.VISIBLE);
			}
		});
		
		m4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clearall();
				sfour.setVisibility(View.VISIBLE);
			}
		});
		
		m5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clearall();
				sfive.setVisibility(View.VISIBLE);
			}
		});
		
		// The default skin stores an empty kind, which _skin maps to its fallback drawable. commit
		// writes synchronously, so the next timer tick already sees the change.
		skin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "변경 완료. 현재 스킨은 스킨 메뉴 상단에서 확인 가능합니다.");
				skininfo.edit().putString("스킨정보", "").commit();
				skindata.edit().putString("스킨데이터", "").commit();
			}
		});
		
		// Built-in skins store the name that _skin matches to a drawable. skindata is cleared
		// because only the custom kinds read it.
		skin1_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "변경 완료. 현재 스킨은 스킨 메뉴 상단에서 확인 가능합니다.");
				skininfo.edit().putString("스킨정보", "skin1_2").commit();
				skindata.edit().putString("스킨데이터", "").commit();
			}
		});
		
		skin1_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "변경 완료. 현재 스킨은 스킨 메뉴 상단에서 확인 가능합니다.");
				skininfo.edit().putString("스킨정보", "skin1_3").commit();
				skindata.edit().putString("스킨데이터", "").commit();
			}
		});
		
		skin1_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "변경 완료. 현재 스킨은 스킨 메뉴 상단에서 확인 가능합니다.");
				skininfo.edit().putString("스킨정보", "skin1_4").commit();
				skindata.edit().putString("스킨데이터", "").commit();
			}
		});
		
		skin1_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "변경 완료. 현재 스킨은 스킨 메뉴 상단에서 확인 가능합니다.");
				skininfo.edit().putString("스킨정보", "skin1_5").commit();
				skindata.edit().putString("스킨데이터", "").commit();
			}
		});
		
		skincus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Empty means no image was picked since initializeLogic last reset the field.
				if (customdata.equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "손상된 파일인듯 합니다. 다른 이미지를 선택하세요.");
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "변경 완료. 현재 스킨은 스킨 메뉴 상단에서 확인 가능합니다.");
					// Stores the custom kind together with the file path. _skin checks that the
					// file exists before decoding it.
					skininfo.edit().putString("스킨정보", "custom").commit();
					skindata.edit().putString("스킨데이터", customdata).commit();
				}
			}
		});
		
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				charactermoveset.edit().putString("캐릭터조종설정", String.valueOf(_position)).commit();
				if (_position == 0) {
					textview37.setText("'<' 과 '>' 버튼을 눌러 플레이어를 좌/우  로 이동하세요.");
				}
				else {
					if (_position == 1) {
						textview37.setText("둥근 원(반투명) 을 누른 상태에서 다른 방향으로 옮기면 월드의 모든 곳을 갈 수 있습니다. 플레이어가 모든 방향으로 이동합니다.");
					}
					else {
						textview37.setText("오류가 발생했습니다!");
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				if (_position == (0)) {
					imageview6.setImageResource(R.drawable.blackcats4567);
					musicset.edit().putString("음악설정", String.valueOf(_position)).commit();
				}
				else {
					if (_position == (1)) {
						imageview6.setImageResource(R.drawable.blackcats4567);
						musicset.edit().putString("음악설정", String.valueOf(_position)).commit();
					}
					else {
						if (_position == (2)) {
							imageview6.setImageResource(R.drawable.uggoxdhp);
							musicset.edit().putString("음악설정", String.valueOf(_position)).commit();
						}
						else {
							if (_position == (3)) {
								imageview6.setImageResource(R.drawable.unknown);
								SketchwareUtil.showMessage(getApplicationContext(), "지금은 지원하지 않는 기능입니다");
							}
							else {
								if (_position == (4)) {
									imageview6.setImageResource(R.drawable.muisc);
									// Only opens the external music screen once the selections made during setup have been counted
									if (wait == 2) {
										// wait is not reset after this, so every later position-4
										// pick opens the screen again.
										go.setClass(getApplicationContext(), OthermusicsActivity.class);
										startActivity(go);
									}
									else {
										wait++;
									}
								}
								else {
									if (_position == (5)) {
										imageview6.setImageResource(R.drawable.add_crossed);
										musicset.edit().putString("음악설정", String.valueOf(_position)).commit();
									}
									else {
										imageview6.setImageResource(R.drawable.unknown);
									}
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
	}
	
	/**
	 * Runs once per creation, after initialize. Four placeholder layouts (button2, button11,
	 * button7, button4) each get a MaterialButton with the same styling, a click target and a
	 * ripple tint. Then the preview timer and both spinners are set up, and the first panel is
	 * shown.
	 */
	private void initializeLogic() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setTheme(android.R.style.Theme_Material_Light);
		// Created with the borderless style, then given a one-pixel grey stroke so it looks
		// outlined. setPadding and setCornerRadius take pixels, not dp.
		MaterialButton MatButtonBordered = new MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button2.addView(MatButtonBordered);
		MatButtonBordered.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		MatButtonBordered.setPadding(20, 8, 20, 8);
		MatButtonBordered.setGravity(Gravity.CENTER);
		MatButtonBordered.setText("상점으로 이동하기");
		MatButtonBordered.setTextColor(Color.parseColor("#03A9F4"));
		MatButtonBordered.setCornerRadius(10);
		MatButtonBordered.setStrokeWidth(1);
		MatButtonBordered.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#BDBDBD")));
		MatButtonBordered.setClickable(true);
		MatButtonBordered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go.setClass(getApplicationContext(), ShopActivity.class);
				startActivity(go);
			}
		});
		// Must come after the button has its styled background, because _setMaterialEffect casts
		// that background to RippleDrawable.
		_setMaterialEffect(MatButtonBordered, "#B3E5FC");
		MaterialButton MatButtonBordered2 = new MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button11.addView(MatButtonBordered2);
		MatButtonBordered2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		MatButtonBordered2.setPadding(20, 8, 20, 8);
		MatButtonBordered2.setGravity(Gravity.CENTER);
		MatButtonBordered2.setText("튜토리얼 켜기/끄기");
		MatButtonBordered2.setTextColor(Color.parseColor("#03A9F4"));
		MatButtonBordered2.setCornerRadius(10);
		MatButtonBordered2.setStrokeWidth(1);
		MatButtonBordered2.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#BDBDBD")));
		MatButtonBordered2.setClickable(true);
		MatButtonBordered2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go.setClass(getApplicationContext(), TurtosetActivity.class);
				startActivity(go);
			}
		});
		_setMaterialEffect(MatButtonBordered2, "#B3E5FC");
		// Same setup as the shop button, leading to the profile screen.
		MaterialButton MatButtonBordered3 = new MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button7.addView(MatButtonBordered3);
		MatButtonBordered3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		MatButtonBordered3.setPadding(20, 8, 20, 8);
		MatButtonBordered3.setGravity(Gravity.CENTER);
		MatButtonBordered3.setText("프로필 편집");
		MatButtonBordered3.setTextColor(Color.parseColor("#03A9F4"));
		MatButtonBordered3.setCornerRadius(10);
		MatButtonBordered3.setStrokeWidth(1);
		MatButtonBordered3.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#BDBDBD")));
		MatButtonBordered3.setClickable(true);
		MatButtonBordered3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				go.setClass(getApplicationContext(), ProfileActivity.class);
				startActivity(go);
			}
		});
		_setMaterialEffect(MatButtonBordered3, "#B3E5FC");
		// Same setup. This button starts the image picker instead of another screen.
		MaterialButton MatButtonBordered4 = new MaterialButton(this, null, R.attr.borderlessButtonStyle);
		button4.addView(MatButtonBordered4);
		MatButtonBordered4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		MatButtonBordered4.setPadding(20, 8, 20, 8);
		MatButtonBordered4.setGravity(Gravity.CENTER);
		MatButtonBordered4.setText("이미지 선택");
		MatButtonBordered4.setTextColor(Color.parseColor("#03A9F4"));
		MatButtonBordered4.setCornerRadius(10);
		MatButtonBordered4.setStrokeWidth(1);
		MatButtonBordered4.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#BDBDBD")));
		MatButtonBordered4.setClickable(true);
		MatButtonBordered4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The chosen image comes back through onActivityResult under REQ_CD_SKINSEL.
				startActivityForResult(skinsel, REQ_CD_SKINSEL);
			}
		});
		_setMaterialEffect(MatButtonBordered4, "#B3E5FC");
		// Cleared on every setup so the custom card needs a new pick before it applies.
		customdata = "";
		// Refreshes the current skin preview every second
		skinref = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_skin(imageview2);
					}
				});
			}
		};
		// First run after no delay, then every 1000 ms. The task hops to the UI thread because
		// Timer threads must not touch views.
		_timer.scheduleAtFixedRate(skinref, 0, 1000);
		charactermove.add("버튼");
		charactermove.add("조이스틱");
		spinner1.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, charactermove));
		// A missing key gives "0", the buttons entry. Setting the selection fires the listener,
		// which writes the value back.
		spinner1.setSelection((int)(Double.parseDouble(charactermoveset.getString("캐릭터조종설정", "0"))));
		((ArrayAdapter)spinner1.getAdapter()).notifyDataSetChanged();
		musics.add("The_Meat");
		musics.add("Jumping");
		musics.add("New_Member");
		musics.add("커스텀(준비중)");
		// A stored value containing "m" is not one of the digits this screen writes. In that case
		// the external entry gets a longer label and is preselected at position 4.
		if (musicset.getString("음악설정", "").contains("m")) {
			musics.add("외부 음악(다시 선택하려면 다른 음악을 선택한 후 다시 선택하세요)");
		}
		else {
			// Brings wait to 2 so a manual pick of position 4 opens the external music screen
			// straight away.
			musics.add("외부 음악");
			wait++;
			wait++;
		}
		musics.add("음악 없음");
		spinner2.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, musics));
		if (musicset.getString("음악설정", "").contains("m")) {
			spinner2.setSelection(4);
		}
		else {
			// A missing key gives "0", the first track. For example, a stored "2" selects
			// New_Member.
			spinner2.setSelection((int)(Double.parseDouble(musicset.getString("음악설정", "0"))));
		}
		((ArrayAdapter)spinner2.getAdapter()).notifyDataSetChanged();
		svconne.add("커스텀 맵 로딩(2.1~)");
		svconne.add("웹페이지 표시(2.0.0.0βeta~2.0)");
		// Starts on the first panel, the same state the m1 tab produces.
		_clearall();
		sone.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			case REQ_CD_SKINSEL:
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
				// For example, if three images are picked, skincustom holds only the first one's
				// path.
				skincustom.clear();
				skincustom.add(_filePath.get(0));
				imageview5.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(skincustom.get(0), 1024, 1024));
				// Uri.parse on a plain path gives its last segment as the file name, so
				// "/storage/emulated/0/Pictures/cat.png" shows "cat.png".
				textview30.setText(Uri.parse(skincustom.get(0)).getLastPathSegment());
				customdata = skincustom.get(0);
			}
			else {
				SketchwareUtil.showMessage(getApplicationContext(), "파일 선택 취소.");
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task only exists once initializeLogic has run
		if (skinref != null) {
			skinref.cancel();
		}
		_timer.cancel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * First sets the unknown placeholder, then overwrites it according to the stored kind. An
	 * empty kind gives the default drawable. "custom" decodes the stored file if it exists, and
	 * "custom_url" loads a network URL with Glide. skin1_2 to skin1_5 map to fixed drawables, and
	 * any other kind keeps the placeholder. Because the timer calls this every second, a missing
	 * file or bad URL shows its message on every tick.
	 */
	private void _skin(final ImageView _imgview) {
		_imgview.setImageResource(R.drawable.unknown);
		if (skininfo.getString("스킨정보", "").equals("")) {
			_imgview.setImageResource(R.drawable.uggoxdhp);
		}
		else {
			if (skininfo.getString("스킨정보", "").equals("custom")) {
				if (FileUtil.isExistFile(skindata.getString("스킨데이터", ""))) {
					_imgview.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(skindata.getString("스킨데이터", ""), 1024, 1024));
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "스킨 파일 오류: 파일이 없거나 손상되었습니다");
				}
			}
			else {
				if (skininfo.getString("스킨정보", "").equals("custom_url")) {
					if (URLUtil.isNetworkUrl(skindata.getString("스킨데이터", ""))) {
						Glide.with(getApplicationContext()).load(Uri.parse(skindata.getString("스킨데이터", ""))).into(_imgview);
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), "스킨 파일 오류: 파일 오류");
					}
				}
				else {
					if (skininfo.getString("스킨정보", "").equals("skin1_2")) {
						_imgview.setImageResource(R.drawable.ppouqqusanta);
					}
					else {
						if (skininfo.getString("스킨정보", "").equals("skin1_3")) {
							_imgview.setImageResource(R.drawable.ppouqqumeat);
						}
						else {
							if (skininfo.getString("스킨정보", "").equals("skin1_4")) {
								_imgview.setImageResource(R.drawable.ppouqqutrans);
							}
							else {
								if (skininfo.getString("스킨정보", "").equals("skin1_5")) {
									_imgview.setImageResource(R.drawable.ppouqqublackcat);
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Replaces the ripple colour of the view's current background. The view must already have a
	 * RippleDrawable background, or the cast throws ClassCastException.
	 */
	private void _setMaterialEffect(final View _view, final String _color) {
		// A single state spec of {0} matches every state, so the one colour applies whatever the
		// view's state.
		int[][] states = new int[][]{
			new int[1]
		};
		
		int[] colors = new int[]{
			Color.parseColor(_color)
		};
		
		ColorStateList colorList = new ColorStateList(states, colors);
		RippleDrawable rippleDrawable = (RippleDrawable) _view.getBackground();
		rippleDrawable.setColor(colorList);
		_view.setBackground(rippleDrawable);
	}
	
	
	/**
	 * GONE rather than INVISIBLE, so hidden panels take no layout space. Callers then make one
	 * panel visible.
	 */
	private void _clearall() {
		sone.setVisibility(View.GONE);
		stwo.setVisibility(View.GONE);
		sthree.setVisibility(View.GONE);
		sfour.setVisibility(View.GONE);
		sfive.setVisibility(View.GONE);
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
