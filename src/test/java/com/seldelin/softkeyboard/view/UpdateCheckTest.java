/*
 * Tests how About's update button reacts to the version reply that it fetches over HTTPS from a
 * local server. A higher version shows a NewVersionView, an equal version shows a toast, and a
 * server that is down or a reply that is not JSON shows the failure toast. Each test starts its
 * own server, which serves files under stubs/ unless body is set. The check runs on its own
 * thread, so the helpers press the button and then poll with waitFor until a view or a toast
 * appears.
 */
package com.seldelin.softkeyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.seldelin.softkeyboard.NewVersionView;
import com.seldelin.softkeyboard.R;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * About's update button against the stand-in update server: stubs/ served over HTTPS on
 * 127.0.0.1:443, where stubs/hosts points phone.example, with the certificate that the build makes
 * for phone.example and gives the tests' JVM as its trust store.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * Both failure tests expect this text, whether the connection fails or the reply can't be
	 * parsed.
	 */
	static final String FAILED = "查看更新失败，请稍后再试!";

	HttpsServer server;
	/** The body served instead of the stubs/ file, when set. */
	volatile String body;

	@Before
	public void startServer() throws Exception {
		// The trust store that the build gives the JVM also holds the certificate's key.
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		// The key manager gives the server its certificate and key from that store.
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source take the defaults, since the server only
		// presents its own key.
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Port 443 is the https default, so a URL without a port reaches this server, and backlog
		// 0 takes the system default.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			// Serves every path: body, when set, replaces the file; otherwise /a/b.json would read
			// stubs/a/b.json.
			byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8)
					: Files.readAllBytes(Paths.get("stubs" + exchange.getRequestURI().getPath()));
			// Sends the exact UTF-8 byte count as the length; in this API a length of 0 means a
			// chunked reply.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// Delay 0 stops at once without waiting for open exchanges, which frees port 443 for the
		// next test's server.
		server.stop(0);
	}

	/** The NewVersionView that the window manager shows, or null. */
	public static NewVersionView newVersionView() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's window manager shadow records the views added to it, so a removed view no
		// longer appears here.
		ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windowManager.getViews()) {
			if (view instanceof NewVersionView) {
				return (NewVersionView) view;
			}
		}
		return null;
	}

	static void pressUpdate() {
		// Builds, starts and resumes a fresh AboutActivity on each call, then clicks the button
		// that starts the check.
		Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.about_view_btn_update).performClick();
	}

	NewVersionView checkForANewVersion() throws Exception {
		pressUpdate();
		// The check's thread fills the view and sets its later listener after adding it.
		waitFor(() -> newVersionView() != null
				&& newVersionView().findViewById(R.id.new_version_later_btn).hasOnClickListeners());
		// Returns the view only after both conditions held, so its buttons are ready to click.
		return newVersionView();
	}

	String toastAfterTheCheck() throws Exception {
		pressUpdate();
		// The check reports both outcomes that show no view by a toast, so the first toast is its
		// result.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The check runs on a thread of its own: waits up to 20 seconds for what it does. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 400 tries of 50 ms each, 20 s in all, and the loop ends early once done is true.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
		}
		// Calls done once more so that a timeout fails the test instead of returning quietly.
		assertTrue(done.call());
	}

	@Test
	public void aHigherVersionShowsItsViewWhoseUpdateButtonOpensTheBrowserAtItsDownloadUrl() throws Exception {
		NewVersionView view = checkForANewVersion();
		String description = ((TextView) view.findViewById(R.id.new_version_description)).getText().toString();
		// Checks only the prefix: the version line, the time line and the log heading, joined by
		// CRLF.
		assertTrue(description, description.startsWith("1.3 Build4\r\n更新时间：2026-12-01\r\n更新日志：\r\n"));

		// A device without the stock browser, with another one that views http links.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName otherBrowser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addActivityIfNotPresent(otherBrowser);
		IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
		views.addCategory(Intent.CATEGORY_DEFAULT);
		views.addDataScheme("http");
		packageManager.addIntentFilterForActivity(otherBrowser, views);
		view.findViewById(R.id.new_version_update_btn).performClick();
		// Takes the intent that Robolectric recorded when the update button started an activity.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://phone.example/AndroidIME/softkeyboard.apk", browser.getDataString());
		// Pressing update also removes the view.
		assertNull(newVersionView());
	}

	@Test
	public void laterClosesTheNewVersionView() throws Exception {
		checkForANewVersion().findViewById(R.id.new_version_later_btn).performClick();
		assertNull(newVersionView());
	}

	@Test
	public void theManifestsOwnVersionIsTheLatest() throws Exception {
		// A reply naming version 1.2, code 3, which the test takes to be the app's own, ends with
		// the already-latest toast instead of a view.
		body = "{\"VersionName\":\"1.2\",\"VersionCode\":3,\"VersionDescription\":\"\",\"VersionUpdateDate\":\"\",\"DownloadURL\":\"\"}";
		assertEquals("您使用的版本为最新，不需要更新。", toastAfterTheCheck());
	}

	@Test
	public void aServerThatIsDownFails() throws Exception {
		// The server is stopped before the press, so the connection fails.
		server.stop(0);
		assertEquals(FAILED, toastAfterTheCheck());
	}

	@Test
	public void aBodyThatIsNoJsonFails() throws Exception {
		// The server still answers with status 200, so only the failed parse leads to the failure
		// toast.
		body = "<html>not found</html>";
		assertEquals(FAILED, toastAfterTheCheck());
	}
}
