package com.evterel.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests of every screen share: starting screens, the player's permissions, the clock, dialogs and preferences. */
final class Screens {

	/**
	 * Static, so it outlives each test. stopTimers empties it in a finally block so that a failed
	 * cancel does not carry screens into the next test.
	 */
	private static final List<Activity> startedScreens = new ArrayList<>();

	/** Starts a screen and keeps it, so that its timer can be stopped when the test ends. */
	static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		startedScreens.add(activity);
		return activity;
	}

	/**
	 * Cancels the _timer of every screen that the test started, from a task on that timer, so that no
	 * task is halfway through a tick and none posts to the main looper while the next test starts up.
	 */
	static void stopTimers() throws Exception {
		try {
			for (Activity screen : startedScreens) {
				// Every screen started here must declare a _timer field itself. getDeclaredField
				// does not look in superclasses.
				Field field = screen.getClass().getDeclaredField("_timer");
				field.setAccessible(true);
				Timer timer = (Timer) field.get(screen);
				CountDownLatch stopped = new CountDownLatch(1);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						stopped.countDown();
					}
				}, 0);
				// Waits at most 10 seconds. A timeout is ignored rather than thrown.
				stopped.await(10, TimeUnit.SECONDS);
			}
		} finally {
			startedScreens.clear();
		}
	}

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

	/**
	 * Idles after the click so that work the button posted runs before the next assertion.
	 */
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
		// Each preference lives in its own file, named after its key.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE).getString(name, null);
	}

	static void setPref(String name, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE).edit().putString(name, value).commit();
	}

	static Class<?> started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so a second call returns the next one or
		// null.
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}
}
