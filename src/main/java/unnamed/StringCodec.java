package unnamed;

import java.io.UnsupportedEncodingException;

public final class StringCodec {
    public static byte[] encode(String text, String encoding) throws UnsupportedEncodingException {
        return text.getBytes(encoding);
    }
}
