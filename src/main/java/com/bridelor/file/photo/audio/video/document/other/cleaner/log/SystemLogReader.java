/*
 * Builds a text report of the device log lines written by the current process, then clears the log
 * buffer. It reads a one-shot logcat dump, keeps lines whose process-id field matches, and returns
 * them under a fixed header.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemLogReader {
    public static String readSystemLog() {
        final StringBuilder builder = new StringBuilder("\n\n ==== SYSTEM-LOG ===\n\n");
        final int myPid = android.os.Process.myPid();
        try {
            // -d dumps the buffer and exits instead of streaming, so readLine reaches end of
            // stream; threadtime starts each line with date, time, pid and tid.
            final String command = String.format(
                    "logcat -d -v threadtime *:*");
            final Process process = Runtime.getRuntime().exec(command);
            final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // The pid is the third field of a threadtime line, after the date and the time.
                String[] fields = line.trim().split("\\s+");
                // The length check skips headers and short lines, and fields[2] is the pid field,
                // compared as text with myPid.
                if (fields.length > 2 && fields[2].equals(String.valueOf(myPid))) {
                    builder.append(line).append("\n");
                }
            }
            bufferedReader.close();
            process.destroy();

        } catch (IOException ignore) {
        }

        // The clear runs even if the dump failed, and its process is neither waited for nor read,
        // so it may still be running when the method returns.
        try {
            final String command = String.format(
                    "logcat -c");
            Runtime.getRuntime().exec(command);
        } catch (IOException ignore) {

        }
        return builder.toString();
    }
}
