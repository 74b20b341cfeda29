/*
 * Holds the conversion endpoint URL, made from the game.server setting with /clever/load appended.
 */
package com.obsadex;

public class ServerConfig {
	// The setting game.server (scheme://host:port) points the conversion endpoint at another server.
	public static final String baseUrl = System.getProperty("game.server", "http://conversion.example") + "/clever/load";
}
