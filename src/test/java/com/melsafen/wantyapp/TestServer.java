package com.melsafen.wantyapp;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Starts the server stand-in (stubs/server) once per JVM on a free port with the seed data, and
 * points the app's and the Graph stand-in's settings at it. The settings live in system
 * properties, so every Robolectric sandbox of the run sees the same server.
 */
public final class TestServer {
	private TestServer() {
	}

	public static synchronized String start() throws Exception {
		String base = System.getProperty("wanty.server");
		if (base != null) {
			return base;
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File dir = new File(System.getProperty("user.dir"), "stubs/server");
		final Process server = new ProcessBuilder("python3", new File(dir, "wanty_server.py").getPath(), String.valueOf(port),
				new File(dir, "seed.json").getPath()).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		base = "http://localhost:" + port;
		for (int i = 0; i < 100; i++) {
			try {
				post(base + "/reset");
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		System.setProperty("facebook.graph", base + "/graph");
		System.setProperty("facebook.user", "10");
		System.setProperty("wanty.server", base);
		return base;
	}

	/** Starts the server if needed and reloads its seed data. */
	public static void reset() throws Exception {
		post(start() + "/reset");
	}

	private static void post(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.getOutputStream().close();
		if (con.getResponseCode() != 200) {
			throw new IllegalStateException(url + " answered " + con.getResponseCode());
		}
		con.disconnect();
	}
}
