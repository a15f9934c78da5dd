/*
 * Appends pay events as newline-terminated JSON lines to a private file in the app's files
 * directory. One lazily created instance serialises writes through its synchronized record method,
 * so lines from concurrent callers in this process don't interleave.
 */
package selredex.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps each pay event as one JSON line in the app's files dir.
 */
public class PayEventRecorder {

    public static final String FILE_NAME = "pay_events.log";

    private static PayEventRecorder instance = null;

    private PayEventRecorder() {
    }

    public static synchronized PayEventRecorder getInstance() {
        if (instance == null) {
            instance = new PayEventRecorder();
        }
        return instance;
    }

    public synchronized void record(Context context, JSONObject event) throws Exception {
        try (FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_APPEND)) {
            // The trailing newline separates records. The stream is closed after every event, and
            // write errors propagate to the caller.
            out.write((event.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
