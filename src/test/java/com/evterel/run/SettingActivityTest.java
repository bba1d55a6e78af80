/*
 * Robolectric tests that drive SettingActivity through taps and spinner selections, then check the
 * stored preferences, visible sections, toasts and next started screen. Before each test, storage
 * access is granted, both spinner preferences are set to "0" and a fresh screen is started. After
 * each test, timers are stopped. The preferences must be set before start, because the last test
 * shows the screen picks its spinner positions from them when created.
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Screen under test; withNoStoredChoicesTheFirstOnesAreShown replaces it with a second
	 * instance started after clearing preferences.
	 */
	private SettingActivity settings;

	@After
	public void stopScreens() throws Exception {
		// Runs after every test, so timers started while the screen was driven are stopped before
		// the next test begins.
		stopTimers();
	}

	@Before
	public void setUp() {
		grantStorage();
		setPref("캐릭터조종설정", "0");
		setPref("음악설정", "0");
		settings = start(SettingActivity.class);
	}

	/** The laid-out width of the button that the screen adds into this holder. */
	private int shownWidth(int holder) {
		// The holder's first child is the button the screen inserts; a width above zero shows it
		// was actually laid out on the visible section.
		return ((ViewGroup) settings.findViewById(holder)).getChildAt(0).getWidth();
	}

	private void select(int spinner, int position) {
		((Spinner) settings.findViewById(spinner)).setSelection(position);
		// Lets the queued selection callback run, so the preference is written before the caller
		// checks it.
		idle();
	}

	@Test
	public void aBuiltInSkinIsStoredAndPreviewed() throws Exception {
		tap(settings, R.id.m2);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.stwo).getVisibility());
		tap(settings, R.id.skin1_3);
		assertEquals("skin1_3", pref("스킨정보"));
		// The preview is checked only after this wait, so it is expected to update after a delay,
		// not at once.
		waitFor(1500);
		ImageView preview = settings.findViewById(R.id.imageview2);
		assertEquals(R.drawable.ppouqqumeat, shadowOf(preview.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theTabsShowOneSectionAtATime() {
		assertEquals(View.VISIBLE, settings.findViewById(R.id.sone).getVisibility());
		tap(settings, R.id.m4);
		int[] sections = {R.id.sone, R.id.stwo, R.id.sthree, R.id.sfour, R.id.sfive};
		for (int section : sections) {
			assertEquals(section == R.id.sfour ? View.VISIBLE : View.GONE, settings.findViewById(section).getVisibility());
		}
	}

	@Test
	public void aPickedImageBecomesTheCustomSkin() throws Exception {
		tap(settings, R.id.skincus);
		// Choosing the custom skin before any image is picked only shows this toast and stores no
		// skin.
		assertEquals("손상된 파일인듯 합니다. 다른 이미지를 선택하세요.", toast());
		assertNull(pref("스킨정보"));

		tapButtonIn(settings, R.id.button4);
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// A real 8×8 PNG is written so the returned file Uri decodes into a bitmap and its name
		// reaches textview30.
		File image = new File(FileUtil.getExternalStorageDir(), "myskin.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertNotNull(((BitmapDrawable) ((ImageView) settings.findViewById(R.id.imageview5)).getDrawable()).getBitmap());
		assertEquals("myskin.png", ((TextView) settings.findViewById(R.id.textview30)).getText().toString());
		tap(settings, R.id.skincus);
		assertEquals("custom", pref("스킨정보"));
		assertEquals(image.getAbsolutePath(), pref("스킨데이터"));

		// A cancelled pick only shows a toast; the earlier choice is not asserted to change.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals("파일 선택 취소.", toast());
	}

	@Test
	public void controlAndMusicChoicesAreStored() {
		select(R.id.spinner1, 1);
		assertEquals("1", pref("캐릭터조종설정"));
		assertTrue(((TextView) settings.findViewById(R.id.textview37)).getText().toString().startsWith("둥근 원"));
		select(R.id.spinner2, 2);
		assertEquals("2", pref("음악설정"));
		// Position 3 is refused with a toast, and the stored value stays at the previous "2".
		select(R.id.spinner2, 3);
		assertEquals("지금은 지원하지 않는 기능입니다", toast());
		assertEquals("2", pref("음악설정"));
		select(R.id.spinner2, 5);
		assertEquals("5", pref("음악설정"));
		// Position 4 opens OthermusicsActivity; the stored value is not checked here.
		select(R.id.spinner2, 4);
		assertEquals(OthermusicsActivity.class, started(settings));
	}

	@Test
	public void withNoStoredChoicesTheFirstOnesAreShown() {
		// Null clears both choices, so the restarted screen falls back to position 0 on each
		// spinner.
		setPref("캐릭터조종설정", null);
		setPref("음악설정", null);
		settings = start(SettingActivity.class);
		assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner2)).getSelectedItemPosition());
	}

	@Test
	public void theScreenCanCloseBeforeStorageIsAllowed() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The test has no assertions; it passes as long as creating and destroying the screen with
		// storage denied throws nothing.
		Robolectric.buildActivity(SettingActivity.class).setup().destroy();
	}

	@Test
	public void theButtonsOpenTheirScreensAndClose() {
		tap(settings, R.id.m5);
		assertTrue(shownWidth(R.id.button2) > 0);
		tapButtonIn(settings, R.id.button2);
		assertEquals(ShopActivity.class, started(settings));
		tap(settings, R.id.m1);
		assertTrue(shownWidth(R.id.button11) > 0);
		assertTrue(shownWidth(R.id.button7) > 0);
		tapButtonIn(settings, R.id.button11);
		assertEquals(TurtosetActivity.class, started(settings));
		tapButtonIn(settings, R.id.button7);
		assertEquals(ProfileActivity.class, started(settings));
		// button1 is tapped directly, not through tapButtonIn, and finishes the screen.
		tap(settings, R.id.button1);
		assertTrue(settings.isFinishing());
	}
}
