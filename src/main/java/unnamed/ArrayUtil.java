/*
 * Copies a byte range from one array into another through System.arraycopy.
 */
package unnamed;

public final class ArrayUtil {
    public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
