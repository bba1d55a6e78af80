package com.evterel.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests of every screen share: the player's permissions, the clock, dialogs and preferences. */
final class Screens {

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets java.util.Timer tasks run on their threads, then runs what they posted. */
	static void waitFor(long millis) throws InterruptedException {
		Thread.sleep(millis);
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence title() {
		return shadowOf(dialog()).getTitle();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps the MaterialButton that a screen adds into the LinearLayout with this id. */
	static void tapButtonIn(Activity activity, int holder) {
		((ViewGroup) activity.findViewById(holder)).getChildAt(0).performClick();
		idle();
	}

	static String pref(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE).getString(name, null);
	}

	static void setPref(String name, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE).edit().putString(name, value).commit();
	}

	static Class<?> started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}
}
