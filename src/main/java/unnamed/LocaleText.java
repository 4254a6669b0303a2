/*
 * Looks up display text by key from a key=value resource that is read on demand. It also holds the
 * shared sound player and the MIDlet that exit uses. A key with no entry is returned as itself.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

public final class LocaleText {

    public static final LocaleText texts = new LocaleText();
    public static final int music = 1;
    public static MusicPlayer sound;
    public static PoolPro2 midlet;
    private final Hashtable table = new Hashtable();
    /**
     * Set before reading, so a failed read is not retried on every lookup.
     */
    private String loadedPath;

    // the language follows Resources.textPath: a new path is read on the next lookup
    public String get(String key) {
        if (!Resources.textPath.equals(loadedPath)) {
            load(Resources.textPath);
        }
        String text = (String) table.get(key);
        return text == null ? key : text;
    }

    private void load(String path) {
        table.clear();
        loadedPath = path;
        try {
            Reader reader = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // End of stream also ends a line, so a last line without a newline is still
                // stored, and trimming strips a trailing carriage return. Lines with no '=', or
                // starting with one, are skipped. Only the first '=' splits: a=b=c maps a to b=c.
                if (c == '\n' || c == -1) {
                    String entry = line.toString();
                    int separator = entry.indexOf('=');
                    if (separator > 0) {
                        table.put(entry.substring(0, separator).trim(), unescape(entry.substring(separator + 1).trim()));
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (IOException e) {
            // an unreadable text file leaves the keys showing as themselves
        }
    }

    private static String unescape(String value) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only a backslash followed by n becomes a newline; any other backslash stays as
            // written.
            if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
                result.append('\n');
                i++;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * destroyApp stops the loop and saves before notifyDestroyed ends the MIDlet.
     */
    public static void exit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
