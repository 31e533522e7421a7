/*
 * Parses key=value text into a Hashtable of strings, reading the Reader one character at a time
 * and undoing a small set of backslash escapes in values.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

public class PropertyMap extends Hashtable {

    public final void load(Reader reader) throws IOException {
        String line;
        while ((line = readLine(reader)) != null) {
            // Only lines whose first character is '#' are comments. A line with no '=', or one
            // that starts with '=', is ignored, and a repeated key overwrites the earlier value.
            if (line.startsWith("#"))
                continue;
            int pos = line.indexOf('=');
            if (pos > 0) {
                String key = line.substring(0, pos).trim();
                String value = line.substring(pos + 1).trim();
                put(key, unescape(value));
            }
        }
    }

    private static String readLine(Reader reader) throws IOException {
        int b;
        StringBuffer sb = new StringBuffer(80);
        while ((b = reader.read()) != -1 && b != '\n') {
            if (b != '\r')
                sb.append((char) b);
        }
        // A blank line mid-stream returns "" rather than null, so only the end of input stops
        // load. Because '\r' is dropped, CRLF lines parse the same as LF lines.
        return b == -1 && sb.length() <= 0 ? null : sb.toString();
    }

    private static String unescape(String s) {
        StringBuffer sb = new StringBuffer(s);
        for (int i = 0, len = sb.length() - 1; i < len; i++) {
            if (sb.charAt(i) == '\\') {
                sb.deleteCharAt(i);
                len--;
                switch (sb.charAt(i)) {
                    case 'u':
                        sb.setCharAt(i, (char) Integer.parseInt(
                                "" + sb.charAt(i + 1) + sb.charAt(i + 2) +
                                        sb.charAt(i + 3) + sb.charAt(i + 4), 16));
                        sb.delete(i + 1, i + 5);
                        len -= 4;
                        break;
                    case 't':
                        sb.setCharAt(i, '\t');
                        break;
                    case 'r':
                        sb.setCharAt(i, '\r');
                        break;
                    case 'n':
                        sb.setCharAt(i, '\n');
                        break;
                    default:
                }
            }
        }
        return sb.toString();
    }

}
