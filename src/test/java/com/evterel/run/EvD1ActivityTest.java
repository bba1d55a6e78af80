/*
 * Tests a world screen that loads the server address stored in a preference into webview1 when
 * that address is accepted, and loads an error page for other addresses. It also covers the item
 * menu, closing with button4 and a timer that must stop once the screen is destroyed. Screens are
 * started through the shared helper so @After can stop their timers.
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EvD1ActivityTest {

	/**
	 * An address of this form is loaded as it is; an https address with another path and a name
	 * with no scheme each get their own error page.
	 */
	private static final String LOBBY = "http://127.0.0.1/pp.lobby";

	@After
	public void stopScreens() throws Exception {
		stopTimers();
	}

	private EvD1Activity world(String address) {
		// The address must be stored before the screen starts, since the screen reads it while
		// being set up.
		setPref("서버데이터", address);
		return start(EvD1Activity.class);
	}

	private WebView web(EvD1Activity world) {
		return world.findViewById(R.id.webview1);
	}

	@Test
	public void aPpouqquServerAddressIsLoaded() {
		EvD1Activity world = world(LOBBY);
		assertEquals(LOBBY, shadowOf(web(world)).getLastLoadedUrl());
	}

	@Test
	public void otherAddressesGetTheirErrorPages() {
		// The error text is found inside the last loaded URL, so the error page is passed as part
		// of that URL.
		assertTrue(shadowOf(web(world("https://127.0.0.1/lobby"))).getLastLoadedUrl().contains("연결을 시도한 서버는 뿌뀨런 서버가 아닙니다."));
		assertTrue(shadowOf(web(world("pp.lobby"))).getLastLoadedUrl().contains("http://나 https://가 없어 서버에 접속하지 못했습니다."));
	}

	@Test
	public void theItemMenuReloadsClearsAndGoesBack() {
		EvD1Activity world = world(LOBBY);
		WebView web = web(world);
		// Moving to another page first lets pick(0) show that the reload goes back to the lobby
		// address and not just the current page.
		web.loadUrl("http://127.0.0.1/pp.lobby/world2");
		tap(world, R.id.button8);
		assertEquals("아이템", title());
		// The menu has two items while the view cannot go back and three once setCanGoBack(true)
		// is set; the third item calls goBack once.
		assertEquals(2, dialog().getListView().getCount());
		pick(0);
		assertEquals(LOBBY, shadowOf(web).getLastLoadedUrl());

		tap(world, R.id.button8);
		pick(1);
		assertEquals("다운로드된 서버 월드 삭제", title());
		assertFalse(shadowOf(web).wasClearCacheCalled());
		// Cache and history are cleared only after the positive button, not when the confirm
		// dialog opens.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(web).wasClearCacheCalled());
		assertTrue(shadowOf(web).wasClearHistoryCalled());
		assertEquals("삭제 성공했습니다.", toast());

		shadowOf(web).setCanGoBack(true);
		tap(world, R.id.button8);
		assertEquals(3, dialog().getListView().getCount());
		pick(2);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void aClosedWorldNoLongerShowsTheTitle() throws Exception {
		setPref("서버데이터", LOBBY);
		// Built through a controller instead of the helper so that the test can destroy it; 1.5 s
		// after destroy, a timer tick must not overwrite the title that the test set.
		ActivityController<EvD1Activity> screen = Robolectric.buildActivity(EvD1Activity.class).setup();
		tap(screen.get(), R.id.button4);
		screen.destroy();
		TextView title = screen.get().findViewById(R.id.textview1);
		title.setText("닫힘");
		waitFor(1500);
		assertEquals("닫힘", title.getText().toString());
	}

	@Test
	public void theBackKeyIsIgnoredAndButton4Closes() {
		EvD1Activity world = world(LOBBY);
		// The back key leaves the screen open; only button4 finishes it.
		world.onBackPressed();
		assertFalse(world.isFinishing());
		tap(world, R.id.button4);
		assertTrue(world.isFinishing());
	}
}
