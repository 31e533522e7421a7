/*
 * Compares words as StarDict sorts them: bytes unsigned, ASCII letters without case first, then
 * plain bytes to break ties.
 */
package unnamed;

import java.util.Vector;

public final class ByteMatcher {

    public static int compare(byte[] a, byte[] b) {
        int c = compare(a, b, true);
        return c != 0 ? c : compare(a, b, false);
    }

    private static int compare(byte[] a, byte[] b, boolean ignoreCase) {
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = a[i] & 0xff, y = b[i] & 0xff;
            if (ignoreCase) {
                if (x >= 'A' && x <= 'Z') x += 'a' - 'A';
                if (y >= 'A' && y <= 'Z') y += 'a' - 'A';
            }
            if (x != y) return x - y;
        }
        return a.length - b.length;
    }

    /**
     * Binary search over nodes in StarDict order. With last, the index of the last node not
     * greater than key, or -1; otherwise the index of the first node not less than key, or the
     * node count.
     */
    public static int find(Vector nodes, byte[] key, boolean last) {
        int low = 0, high = nodes.size();
        while (low < high) {
            int mid = (low + high) / 2;
            int c = compare(((Node) nodes.elementAt(mid)).toBytes(), key);
            if (c < 0 || last && c == 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return last ? low - 1 : low;
    }

    public static boolean startsWith(byte[] bytes, byte[] prefix) {
        if (bytes.length < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[i] != prefix[i]) return false;
        }
        return true;
    }
}
