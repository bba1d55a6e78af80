/*
 * Two stateless helpers: a short toast, and a random int from _min to _max inclusive.
 */
package com.evterel.run;

import android.content.Context;
import android.widget.Toast;

import java.util.Random;

public class SketchwareUtil {
	
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	public static int getRandom(int _min, int _max) {
		Random random = new Random();
		// For 1 to 9 this is nextInt(9) + 1; if _max is below _min the bound is not positive and
		// nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
}
