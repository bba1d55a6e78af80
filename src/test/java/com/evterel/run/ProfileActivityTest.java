/*
 * Tests the profile screen: the stored nickname is shown in edittext1, checked as it is typed and
 * saved by the button added to button1's holder. An account chooser's result is stored in a
 * preference and shown, and logging out clears it again. Settings and cancel buttons leave the
 * profile.
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	private ProfileActivity profile;
	private EditText nicknameField;

	@After
	public void stopScreens() throws Exception {
		stopTimers();
	}

	@Before
	public void setUp() {
		grantStorage();
		// The nickname must be stored before start so that the field is filled when the screen is
		// created.
		setPref("닉네임", "USER abc1234");
		profile = start(ProfileActivity.class);
		nicknameField = profile.findViewById(R.id.edittext1);
	}

	@Test
	public void aNewNicknameIsSavedAndTheScreenCloses() {
		assertEquals("USER abc1234", nicknameField.getText().toString());
		nicknameField.setText("뿌뀨");
		tapButtonIn(profile, R.id.button1);
		assertEquals("뿌뀨", pref("닉네임"));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void blankAndLineBreakNicknamesAreRefused() {
		// Whitespace-only text counts as blank. For each case the field error is set as soon as
		// the text changes, saving is refused with a toast, the stored nickname is kept and the
		// screen stays open.
		String[][] cases = {{"   ", "닉네임이 공백일 수 없습니다"}, {"뿌\n뀨", "닉네임이 ENTER를 포함할 수 없습니다"}};
		for (String[] c : cases) {
			nicknameField.setText(c[0]);
			assertEquals(c[1], nicknameField.getError().toString());
			tapButtonIn(profile, R.id.button1);
			assertEquals("변경사항에 문제가 있습니다.\n수정 후 다시 시도해 주세요.", toast());
			assertEquals("USER abc1234", pref("닉네임"));
			assertFalse(profile.isFinishing());
		}
	}

	@Test
	public void theChosenAccountIsStoredShownAndLoggedOut() {
		assertEquals(View.GONE, profile.findViewById(R.id.linear30).getVisibility());
		tap(profile, R.id.imageview2);
		ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
		// The chooser is started for a result with request code 94, and only that code's result is
		// handled as an account choice.
		assertEquals(94, chooser.requestCode);
		shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK,
			new Intent().putExtra("authAccount", "runner@example.com").putExtra("accountType", "com.google"));
		assertEquals("runner@example.com", pref("구글이메일데이터"));
		assertEquals("runner@example.com", ((TextView) profile.findViewById(R.id.textview7)).getText().toString());
		// After a login linear30 is shown and the sign-in image imageview2 is hidden; logging out
		// with button7 stores "" and reverses both.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.linear30).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.imageview2).getVisibility());

		tapButtonIn(profile, R.id.button7);
		assertEquals("", pref("구글이메일데이터"));
		assertEquals(View.GONE, profile.findViewById(R.id.linear30).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imageview2).getVisibility());
	}

	@Test
	public void settingsAndCancelLeaveTheProfile() {
		// button4 opens SettingActivity and button2 finishes the profile.
		tapButtonIn(profile, R.id.button4);
		assertEquals(SettingActivity.class, started(profile));
		tapButtonIn(profile, R.id.button2);
		assertTrue(profile.isFinishing());
	}
}
