/*
 * Tests the launch screen's paths: a first run through the terms and permission dialogs that
 * writes default preferences, a returning player with the stored value "5" sent straight home
 * after the loading bar, an older value "4" that is updated first, and a gameopen file that
 * redirects to the server screen. waitFor(2000) gives the loading timer time to run and then
 * applies what it posted.
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void stopScreens() throws Exception {
		stopTimers();
	}

	@Before
	public void setUp() {
		grantStorage();
	}

	private MainActivity start() {
		return Screens.start(MainActivity.class);
	}

	@Test
	public void firstRunAgreesToTermsAndPermissionsSavesThePlayerAndOpensHome() throws Exception {
		MainActivity main = start();
		assertEquals("이용약관", title());
		press(AlertDialog.BUTTON_POSITIVE);
		// The permission dialog appears only after the wait, so it comes after the loading timer.
		waitFor(2000);
		assertEquals("권한", title());
		press(AlertDialog.BUTTON_POSITIVE);
		// The new nickname is "USER " followed by exactly seven characters.
		assertTrue(pref("닉네임").matches("USER .{7}"));
		assertEquals("0", pref("캐릭터조종설정"));
		assertEquals("5", pref("게임 처음 접속할때"));
		assertEquals("0", pref("음악설정"));
		assertEquals("0", pref("서버접속옵션"));
		assertEquals("30", pref("뿌뀨런포인트"));
		assertEquals(EvterelRunHomeActivity.class, started(main));
	}

	@Test
	public void returningPlayerOpensHomeAfterTheLoadingBar() throws Exception {
		setPref("게임 처음 접속할때", "5");
		MainActivity main = start();
		// A stored value of "5" skips every dialog.
		assertNull(dialog());
		assertEquals("1.0", ((TextView) main.findViewById(R.id.textview2)).getText().toString());
		waitFor(2000);
		assertEquals(EvterelRunHomeActivity.class, started(main));
	}

	@Test
	public void refusingTheTermsClosesTheApp() {
		MainActivity main = start();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertNull(started(main));
	}

	@Test
	public void olderDataIsUpdatedBeforeHomeOpens() throws Exception {
		// The value "4" brings up the update dialog; confirming it raises the value to "5" and
		// sets the points to "30".
		setPref("게임 처음 접속할때", "4");
		MainActivity main = start();
		assertEquals("업데이트", title());
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(2000);
		assertEquals("5", pref("게임 처음 접속할때"));
		assertEquals("30", pref("뿌뀨런포인트"));
		assertEquals(EvterelRunHomeActivity.class, started(main));
	}

	@Test
	public void aGameopenFileSendsThePlayerToTheServerScreen() {
		// The gameopen file is written before start, so the screen reads it at launch and opens
		// the server screen instead of continuing.
		FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/gameopen"), "1");
		MainActivity main = start();
		assertEquals(OpenserverActivity.class, started(main));
		assertTrue(main.isFinishing());
	}
}
