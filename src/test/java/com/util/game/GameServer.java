/*
 * One embedded HTTP server per JVM, shared by all tests; start does nothing after the first call.
 * Every request URI goes into one global queue that next drains, dropping requests that don't
 * match. Both the GAME_NATIVE_LOG variable and the game.server property must be set, or start
 * throws.
 */
package com.util.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.zhangdong.eatblock.GameActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: the game screen started against the game server on 127.0.0.1 at the port of the setting game.server, answering
 * with the files under stubs/server (or with answer when a test sets it) and keeping each
 * request it gets; and the calls the native game library got.
 */
public class GameServer {
	/**
	 * Raw path-and-query strings, in arrival order.
	 */
	public static final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	/**
	 * When set, every path gets this body with status 200.
	 */
	public static volatile String answer;
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// Clears the native call log on first start so nativeGot sees only this run's calls.
		new File(System.getenv("GAME_NATIVE_LOG")).delete();
		URI setting = new URI(System.getProperty("game.server"));
		// Binds on loopback at the port of game.server; the host in the setting is not used.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", setting.getPort()), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					String uri = exchange.getRequestURI().toString();
					requests.add(uri);
					File file = new File("stubs/server" + exchange.getRequestURI().getPath());
					// Body comes from answer first, then the stub file for the path, else empty.
					byte[] body = answer != null ? answer.getBytes() : file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
					// Status is 200 for an answer or stub file, else 404; length -1 tells
					// HttpServer to send no body, so an empty answer gives 200 with no body.
					exchange.sendResponseHeaders(file.isFile() || answer != null ? 200 : 404, body.length == 0 ? -1 : body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		server.start();
	}

	/** Starts the game screen as the launcher does, once it has fetched its ad order from here. */
	public static GameActivity startGame() throws Exception {
		start();
		// Clears an answer left over from an earlier test.
		answer = null;
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Waits for the ad order request that ThirdPlatImpl's constructor sends; older queued
		// requests are dropped along the way.
		if (next("/flyController/getad.php") == null) {
			throw new AssertionError("no ad order request");
		}
		return game;
	}

	/** What was logged under tag. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The next request whose path starts with path, waiting up to 10 seconds. */
	public static String next(String path) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Polls with the remaining time, at least 1 ms, and drops non-matching URIs; returns null
		// after 10 seconds without a match.
		for (String uri; (uri = requests.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
			if (uri.startsWith(path)) {
				return uri;
			}
		}
		return null;
	}

	/** The lines the native game library has reported so far. */
	public static List<String> nativeCalls() throws Exception {
		File log = new File(System.getenv("GAME_NATIVE_LOG"));
		return log.exists() ? Files.readAllLines(log.toPath()) : java.util.Collections.<String>emptyList();
	}

	/** Waits up to 10 seconds for the native game library to report call. */
	public static boolean nativeGot(String call) throws Exception {
		// Checks up to 100 times, 100 ms apart.
		for (int i = 0; i < 100 && !nativeCalls().contains(call); i++) {
			Thread.sleep(100);
		}
		return nativeCalls().contains(call);
	}
}
