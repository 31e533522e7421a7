package unnamed;

import java.io.UnsupportedEncodingException;

public final class TextUtil {
    public static String decode(byte[] bytes, String encoding) throws UnsupportedEncodingException {
        return new String(bytes, encoding);
    }
}
