/*
 * Tests the mode-selection screen against a local HttpServer. setUp starts the server on a free
 * port, stores the port in a system property and installs a process-wide handler that sends every
 * https URL to the same path on that server. One context answers the featured-stage lookup with
 * stageAnswer and another serves an 8x4 PNG. stageRequests counts lookups so a test can wait for
 * the answer to arrive off the main thread and then idle the looper so it reaches the views;
 * tearDown stops screen timers before the server.
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameselActivityTest {

	private HttpServer stageServer;
	private String stageAnswer;
	/**
	 * Atomic because the server's handler thread increments it while the test thread reads it.
	 */
	private final AtomicInteger stageRequests = new AtomicInteger();

	/** Sends the code's https addresses to the stand-in stage server on this machine, whatever host they name. */
	private static synchronized void routeHttpsToThisMachine() {
		// URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
		// second call, so the property marks it done and later tests reuse it; the port is read
		// again from stage.port on every connection.
		if (System.getProperty("stage.port.routed") == null) {
			// Returning null for other protocols keeps the default handlers, so plain http still
			// goes where its URL says.
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL("http", "127.0.0.1", Integer.getInteger("stage.port"), url.getFile()).openConnection();
				}
			});
			System.setProperty("stage.port.routed", "yes");
		}
	}

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port; backlog 0 uses the system default.
		stageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int port = stageServer.getAddress().getPort();
		stageAnswer = "http://127.0.0.1:" + port + "/stage.png";
		stageServer.createContext("/api/cusstages/1/imgdata.txt", exchange -> {
			byte[] body = stageAnswer.getBytes(StandardCharsets.UTF_8);
			// A length of -1 means no body, while 0 would mean chunked, so an empty stageAnswer is
			// sent as a bodyless 200.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted after the exchange closes, so a non-zero count means the answer has been
			// fully sent.
			stageRequests.incrementAndGet();
		});
		stageServer.createContext("/stage.png", exchange -> {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// Width twice the height lets the image checks tell the served picture apart from any
			// other drawable.
			ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		stageServer.start();
		System.setProperty("stage.port", String.valueOf(port));
		routeHttpsToThisMachine();
		grantStorage();
		// The nickname preference is set so the screen's two name fields have a known value.
		setPref("닉네임", "USER abc1234");
	}

	@After
	public void tearDown() throws Exception {
		stopTimers();
		stageServer.stop(0);
	}

	private GameselActivity start() {
		return Screens.start(GameselActivity.class);
	}

	/** Waits for the stage server's answer to reach the screen. */
	private void awaitStageAnswer() throws InterruptedException {
		// Polls up to 50 times 100 ms for the first lookup, requires exactly one, then sleeps 500
		// ms and idles so that the answer posted to the main thread is applied.
		for (int i = 0; i < 50 && stageRequests.get() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, stageRequests.get());
		waitFor(500);
	}

	/** Lets Glide's threads and the main looper run until the view shows a 2:1 image, as the stand-in serves. */
	private void awaitServedImage(ImageView view) throws InterruptedException {
		// Tries at most 100 rounds of 50 ms and stops early at a 2:1 drawable; it never fails by
		// itself, so callers assert afterwards.
		for (int i = 0; i < 100 && (view.getDrawable() == null || view.getDrawable().getIntrinsicWidth() != 2 * view.getDrawable().getIntrinsicHeight()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void pickingAModeAndStartingOpensItsScreen() {
		GameselActivity sel = start();
		assertEquals("USER abc1234", ((TextView) sel.findViewById(R.id.textview23)).getText().toString());
		assertEquals("USER abc1234", ((TextView) sel.findViewById(R.id.textview5)).getText().toString());
		tap(sel, R.id.sel1);
		// sel1 chooses a mode and button14 starts it; the selection screen finishes as it starts
		// the next one.
		tap(sel, R.id.button14);
		assertEquals(EvterelRunKainActivity.class, started(sel));
		assertTrue(sel.isFinishing());
	}

	@Test
	public void eachModeStartsItsOwnScreenAndNoModeIsRefused() {
		// Modes and screens pair by index, and each pair gets a newly started screen so that no
		// earlier selection or started intent is carried over.
		int[] modes = {R.id.customst1, R.id.sel2, R.id.sel3};
		Class<?>[] screens = {CustomstageActivity.class, CustommapsActivity.class, ServerlistActivity.class};
		for (int i = 0; i < modes.length; i++) {
			GameselActivity sel = start();
			tap(sel, modes[i]);
			tap(sel, R.id.linear3);
			assertEquals(screens[i], started(sel));
		}
		GameselActivity sel = start();
		// With no mode chosen, linear3 shows only the toast and starts nothing.
		tap(sel, R.id.linear3);
		assertEquals("'유형'을 선택해주세요", toast());
		assertNull(started(sel));
	}

	@Test
	public void playerChoiceProfileAndClassicSelectOpenTheirScreens() {
		GameselActivity sel = start();
		tap(sel, R.id.linear32);
		assertEquals("플레이어 선택", title());
		press(AlertDialog.BUTTON_POSITIVE);
		// The positive choice in the player dialog ends in the 404 error toast here; the negative
		// choice opens the Bluetooth selection screen.
		assertEquals("오류가 발생했습니다 [404]", toast());
		tap(sel, R.id.linear32);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(BluetoothgameselActivity.class, started(sel));

		sel = start();
		tap(sel, R.id.button12);
		assertEquals("프로필", title());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ProfileActivity.class, started(sel));
		// button2's holder on the selection screen opens the other game-selection screen.
		tapButtonIn(sel, R.id.button2);
		assertEquals(EvterelRunGameselActivity.class, started(sel));
	}

	@Test
	public void theFeaturedStageIsShownWhenTheStageServerNamesOne() throws Exception {
		GameselActivity sel = start();
		awaitStageAnswer();
		// Once the lookup names an image address, both the stage image and cus1 are shown and the
		// served PNG is loaded into customst1.
		assertEquals(View.VISIBLE, sel.findViewById(R.id.customst1).getVisibility());
		assertEquals(View.VISIBLE, sel.findViewById(R.id.cus1).getVisibility());
		ImageView stage = sel.findViewById(R.id.customst1);
		awaitServedImage(stage);
		assertNotNull("the stage image reaches the screen", stage.getDrawable());
		assertEquals(2 * stage.getDrawable().getIntrinsicHeight(), stage.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aSkinAtAWebAddressIsLoaded() throws Exception {
		// A skin of kind custom_url is loaded from the address in the skin data preference, here
		// the served PNG.
		setPref("스킨정보", "custom_url");
		setPref("스킨데이터", stageAnswer);
		ImageView skin = start().findViewById(R.id.imageview1);
		awaitServedImage(skin);
		assertEquals("the skin image reaches the screen", 2 * skin.getDrawable().getIntrinsicHeight(), skin.getDrawable().getIntrinsicWidth());
		assertNotEquals("스킨 파일 오류: 파일 오류", toast());
	}

	@Test
	public void theFeaturedStageStaysHiddenWithAnEmptyAnswerOrAfterTheUpdate() throws Exception {
		// An empty answer keeps both views hidden.
		stageAnswer = "";
		GameselActivity sel = start();
		awaitStageAnswer();
		assertEquals(View.GONE, sel.findViewById(R.id.customst1).getVisibility());
		assertEquals(View.GONE, sel.findViewById(R.id.cus1).getVisibility());

		stageAnswer = "http://127.0.0.1/stage.png";
		// With the update preference at "1" the new screen sends no further lookup, so the count
		// stays at 1 and the stage stays hidden even though stageAnswer now names an image.
		setPref("업데이트데이터", "1");
		sel = start();
		waitFor(500);
		assertEquals(1, stageRequests.get());
		assertEquals(View.GONE, sel.findViewById(R.id.customst1).getVisibility());
	}
}
