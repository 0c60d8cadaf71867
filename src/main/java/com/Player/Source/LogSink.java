package com.Player.Source;

/**
 * Receives one log line as a color, a tag prefix and message text.
 */
public interface LogSink {
	void write(int red, String prefix, String message);
}
