/*
 * Forwards java.util.logging records to the Android log: publish picks a priority and tag, appends
 * any stack trace, and prints the text line by line in pieces of at most 4000 characters.
 */
package app.launcher;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class AndroidLogHandler extends Handler {
    public static final AndroidLogHandler INSTANCE = new AndroidLogHandler();

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void publish(LogRecord record) {
        int priority;
        String javaName = record.getLoggerName();
        // SEVERE and WARNING both map to WARN, while CONFIG, FINE and finer levels map to DEBUG.
        if (record.getLevel().intValue() > Level.INFO.intValue()) {
            priority = android.util.Log.WARN;
        } else if (record.getLevel().intValue() == Level.INFO.intValue()) {
            priority = android.util.Log.INFO;
        } else {
            priority = android.util.Log.DEBUG;
        }
        String logMessage = record.getMessage();
        Throwable throwable = record.getThrown();
        String androidTag = LogConfig.tags.get(javaName);
        if (androidTag == null) {
            // Android log tags are limited to 23 characters
            androidTag = kotlin.text.StringsKt.take(javaName, 23);
        }
        if (android.util.Log.isLoggable(androidTag, priority)) {
            if (throwable != null) {
                logMessage = new StringBuilder(logMessage).append("\n").append(android.util.Log.getStackTraceString(throwable)).toString();
            }
            int length = logMessage.length();
            int newlineIndex = 0;
            // Print line by line, splitting lines longer than 4000 characters
            while (newlineIndex < length) {
                int endIndex = logMessage.indexOf('\n', newlineIndex);
                if (endIndex == -1) {
                    endIndex = length;
                }
                // The do-while prints at least once, so a blank line in the text still yields an
                // empty log entry; a 9000-character line prints as 4000, 4000 and 1000.
                do {
                    int chunkEnd = Math.min(endIndex, newlineIndex + 4000);
                    android.util.Log.println(priority, androidTag, logMessage.substring(newlineIndex, chunkEnd));
                    newlineIndex = chunkEnd;
                } while (newlineIndex < endIndex);
                // Skips the newline itself, so text ending in a newline prints no trailing empty
                // entry, and an empty message prints nothing.
                newlineIndex++;
            }
        }
    }
}
