/*
 * Runs a one-digit multiplication quiz. `_game` draws two factors from 1 to 9 and shows them in
 * `textview1` and `textview3`. It then puts their product, sum and truncated quotient on three
 * choice buttons in a rotating order. Each choice button, and the typed answer in `edittext1`, is
 * checked against `n1 * n2`, and the result is reported through the shared dialog builder `s`. A
 * correct answer's positive button starts a fresh round, while a wrong answer's positive button
 * only closes the dialog.
 */
package com.evterel.run;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;

public class EastereggActivity extends AppCompatActivity {
	
	/**
	 * Raw random draws for the two factors. `n1` and `n2` change only when the matching draw is 1
	 * to 9, so any other value would leave the previous round's factor in place.
	 */
	private double one = 0;
	private double n1 = 0;
	private double two = 0;
	private double n2 = 0;
	/**
	 * Choice values for the round: product, sum and quotient of `n1` and `n2`. Only `an` is ever
	 * the right answer.
	 */
	private double an = 0;
	private double bn = 0;
	private double cn = 0;
	/**
	 * Picks which of the three button layouts `_game` uses. Only 1, 2 and 3 set the button texts.
	 */
	private double ff = 0;
	private ArrayList<Double> answer = new ArrayList<>();
	private ArrayList<String> lav = new ArrayList<>();
	
	private LinearLayout linear1;
	private LinearLayout linear13;
	private LinearLayout linear2;
	private LinearLayout linear6;
	private HorizontalScrollView hscroll2;
	private LinearLayout linear12;
	private Button button1;
	private LinearLayout linear9;
	private Button button2;
	private SeekBar seekbar1;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private EditText edittext1;
	private Button button4;
	private LinearLayout linear4;
	private LinearLayout linear3;
	private TextView textview4;
	private Button button7;
	private LinearLayout linear10;
	private Button button8;
	private LinearLayout linear11;
	private Button button9;
	private TextView textview5;
	private TextView textview6;
	
	/**
	 * One builder is reused by every answer check. Each check resets its message and positive
	 * button before `create()`, so no earlier listener carries over into a new dialog.
	 */
	private AlertDialog.Builder s;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.easteregg);
		// `initialize` must run before `initializeLogic`, because `_game` writes into views that
		// `initialize` looks up.
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear13 = findViewById(R.id.linear13);
		linear2 = findViewById(R.id.linear2);
		linear6 = findViewById(R.id.linear6);
		hscroll2 = findViewById(R.id.hscroll2);
		linear12 = findViewById(R.id.linear12);
		button1 = findViewById(R.id.button1);
		linear9 = findViewById(R.id.linear9);
		button2 = findViewById(R.id.button2);
		seekbar1 = findViewById(R.id.seekbar1);
		textview1 = findViewById(R.id.textview1);
		textview2 = findViewById(R.id.textview2);
		textview3 = findViewById(R.id.textview3);
		edittext1 = findViewById(R.id.edittext1);
		button4 = findViewById(R.id.button4);
		linear4 = findViewById(R.id.linear4);
		linear3 = findViewById(R.id.linear3);
		textview4 = findViewById(R.id.textview4);
		button7 = findViewById(R.id.button7);
		linear10 = findViewById(R.id.linear10);
		button8 = findViewById(R.id.button8);
		linear11 = findViewById(R.id.linear11);
		button9 = findViewById(R.id.button9);
		textview5 = findViewById(R.id.textview5);
		textview6 = findViewById(R.id.textview6);
		s = new AlertDialog.Builder(this);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				answer.clear();
				_game();
			}
		});
		
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				{
					// The empty check runs before parsing, so a blank field shows a message
					// instead of reaching `Double.parseDouble`.
					if (edittext1.getText().toString().equals("")) {
						SketchwareUtil.showMessage(getApplicationContext(), "답을 적으세요.");
					}
					else {
						// The typed value is compared as a double with the product of the current
						// factors. For 7 and 8, typing "56" parses to 56.0 and matches.
						if (Double.parseDouble(edittext1.getText().toString()) == (n1 * n2)) {
							s.setMessage("정답입니다!");
							s.setPositiveButton("새 문제", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										// Clears the input before the next round so the old answer
										// is not left in the field.
										edittext1.setText("");
										answer.clear();
										_game();
									}
								});
							s.create().show();
						}
						else {
							s.setMessage("틀렸습니다!");
							// The listener is empty, so pressing the button only dismisses the
							// dialog and the same factors stay on screen for another try.
							s.setPositiveButton("다시 하기", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface _dialog, int _which) {
										
									}
								});
							s.create().show();
						}
					}
				}
			}
		});
		
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Button text is written from a `long`, so for a product like "12" it parses to
				// exactly 12.0. For factors 2 and 2 the product and the sum are both 4, so two
				// buttons count as correct in that round.
				if (Double.parseDouble(button7.getText().toString()) == (n1 * n2)) {
					s.setMessage("정답입니다!");
					s.setPositiveButton("새 문제", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								answer.clear();
								_game();
							}
						});
					s.create().show();
				}
				else {
					s.setMessage("틀렸습니다!");
					s.setPositiveButton("다시 하기", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
					s.create().show();
				}
			}
		});
		
		button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (Double.parseDouble(button8.getText().toString()) == (n1 * n2)) {
					s.setMessage("정답입니다!");
					s.setPositiveButton("새 문제", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								answer.clear();
								_game();
							}
						});
					s.create().show();
				}
				else {
					s.setMessage("틀렸습니다!");
					s.setPositiveButton("다시 하기", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
					s.create().show();
				}
			}
		});
		
		button9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (Double.parseDouble(button9.getText().toString()) == (n1 * n2)) {
					s.setMessage("정답!");
					s.setPositiveButton("새 게임", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								answer.clear();
								_game();
							}
						});
					s.create().show();
				}
				else {
					s.setMessage("틀림!");
					s.setPositiveButton("다시 시도", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
					s.create().show();
				}
			}
		});
	}
	
	private void initializeLogic() {
		// Hides `linear6` before the first round is drawn.
		linear6.setVisibility(View.GONE);
		_game();
		// Each button gets its own rounded drawable with a 20-pixel radius. The three choice
		// buttons share the same light blue.
		GradientDrawable GG = new GradientDrawable();
		GG.setColor(0xff42a5f5);
		GG.setCornerRadius(20);
		button7.setBackground(GG);
		GradientDrawable GG1 = new GradientDrawable();
		GG1.setColor(0xff42a5f5);
		GG1.setCornerRadius(20);
		button8.setBackground(GG1);
		GradientDrawable GG2 = new GradientDrawable();
		GG2.setColor(0xff42a5f5);
		GG2.setCornerRadius(20);
		button9.setBackground(GG2);
		GradientDrawable GG3 = new GradientDrawable();
		GG3.setColor(0xff2196f3);
		GG3.setCornerRadius(20);
		button1.setBackground(GG3);
		GradientDrawable GG4 = new GradientDrawable();
		GG4.setColor(0xff3f51b5);
		GG4.setCornerRadius(20);
		button2.setBackground(GG4);
		GradientDrawable GG5 = new GradientDrawable();
		GG5.setColor(0xff42a5f5);
		GG5.setCornerRadius(20);
		button4.setBackground(GG5);
		
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	private void _game() {
		// Each branch copies the draw into `n1` and shows it as text. The chain of checks means
		// only whole values 1 to 9 are accepted.
		one = SketchwareUtil.getRandom(1, 9);
		if (one == 1) {
			n1 = 1;
			textview1.setText("1");
		}
		if (one == 2) {
			n1 = 2;
			textview1.setText("2");
		}
		if (one == 3) {
			n1 = 3;
			textview1.setText("3");
		}
		if (one == 4) {
			n1 = 4;
			textview1.setText("4");
		}
		if (one == 5) {
			n1 = 5;
			textview1.setText("5");
		}
		if (one == 6) {
			n1 = 6;
			textview1.setText("6");
		}
		if (one == 7) {
			n1 = 7;
			textview1.setText("7");
		}
		if (one == 8) {
			n1 = 8;
			textview1.setText("8");
		}
		if (one == 9) {
			n1 = 9;
			textview1.setText("9");
		}
		two = SketchwareUtil.getRandom(1, 9);
		if (two == 1) {
			n2 = 1;
			textview3.setText("1");
		}
		if (two == 2) {
			n2 = 2;
			textview3.setText("2");
		}
		if (two == 3) {
			n2 = 3;
			textview3.setText("3");
		}
		if (two == 4) {
			n2 = 4;
			textview3.setText("4");
		}
		if (two == 5) {
			n2 = 5;
			textview3.setText("5");
		}
		if (two == 6) {
			n2 = 6;
			textview3.setText("6");
		}
		if (two == 7) {
			n2 = 7;
			textview3.setText("7");
		}
		if (two == 8) {
			n2 = 8;
			textview3.setText("8");
		}
		if (two == 9) {
			n2 = 9;
			textview3.setText("9");
		}
		// Computed from the doubles, so the quotient keeps its fraction here. It is only cut down
		// when shown on a button.
		an = n1 * n2;
		bn = n1 + n2;
		// For 7 and 2 this gives 3.5, and the `(long)` casts below show it as "3". Whenever `n2`
		// is larger than `n1`, it shows as "0".
		cn = n1 / n2;
		// With ff = 1 the product lands on `button7`, with 2 on `button9`, and with 3 on
		// `button8`. The sum and quotient fill the other two buttons in rotation.
		ff = SketchwareUtil.getRandom(1, 3);
		if (ff == 1) {
			button7.setText(String.valueOf((long)(an)));
			button8.setText(String.valueOf((long)(bn)));
			button9.setText(String.valueOf((long)(cn)));
		}
		if (ff == 2) {
			button7.setText(String.valueOf((long)(bn)));
			button8.setText(String.valueOf((long)(cn)));
			button9.setText(String.valueOf((long)(an)));
		}
		if (ff == 3) {
			button7.setText(String.valueOf((long)(cn)));
			button8.setText(String.valueOf((long)(an)));
			button9.setText(String.valueOf((long)(bn)));
		}
	}
	
	/**
	 * Shows a short toast using the application context, so it does not hold a reference to this
	 * activity.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the view's position relative to its window; index 0 of the array is the x coordinate.
	 */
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
	 * The bound is inclusive on both ends. For 1 and 9, `nextInt(9)` gives 0 to 8, and adding 1
	 * yields 1 to 9.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * `getCheckedItemPositions` can hold entries whose value is false, so only keys marked true
	 * are added, as doubles.
	 */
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
	 * Converts a dp value to pixels with the current display density. For example, at density 2.0
	 * an input of 10 returns 20.0.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
