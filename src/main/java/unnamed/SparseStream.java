/*
 * Presents one logical file, stored as a header plus fixed-size numbered segment files, as a
 * seekable input stream and an appending output stream. The constructor reads the header for the
 * total length, segment size and suffix scheme. Without a header it uses 131072-byte segments,
 * five decimal suffix digits and length zero, and exists reports false. Reads and seeks set
 * targetPosition, and positionSegment moves or reopens the single open segment stream to match it.
 * Writes go to the segment holding totalLength, and closing the output stream rewrites the header
 * with the new length.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A file stored as a header file ("*.mul") plus numbered segment files ("*.&lt;suffix&gt;.split").
 */
public final class SparseStream
extends VirtualFile {
    public VirtualFile headerFile = null;
    public InputStream segmentStream = null;
    public OutputStream outputStream = null;
    public String basePath;
    public int segmentSize;
    /**
     * Where the next read should start; positionSegment brings the segment stream there, and
     * setPosition keeps it equal to the base position.
     */
    public long targetPosition;
    /**
     * Bytes in the whole file; reads stop here and writes grow it.
     */
    public long totalLength;
    public int suffixLength;
    public String suffixAlphabet;
    /**
     * Whether a header was found at construction; exists returns it without checking again.
     */
    public boolean hasHeader;

    public SparseStream(String url) throws IOException {
        super(url);
        this.hasHeader = this.readHeader();
    }

    private String segmentPath(int index) {
        // For base "/d/book" and segment 3 with the default settings this gives
        // "/d/book.00003.split".
        return this.getBasePath() + "." + this.segmentSuffix(index) + ".split";
    }

    private boolean readHeader() {
        try {
            if (this.getHeaderFile().exists()) {
                // The whole header is read at once. The substring offsets match what the output
                // stream's close writes, where "sparseft01" fills the 10 characters of magic and
                // version.
                byte[] data = new byte[(int)this.getHeaderFile().length()];
                this.getHeaderFile().read(data);
                String header = TextUtil.decode(data, "utf-8");
                // header layout: magic (8), version (2), length (10), segment size (8), suffix length (1), suffix alphabet
                String magic = header.substring(0, 8);
                String version = header.substring(8, 10).trim();
                this.totalLength = Long.parseLong(header.substring(10, 20).trim());
                this.segmentSize = Integer.parseInt(header.substring(20, 28).trim());
                this.suffixLength = Integer.parseInt(header.substring(28, 29));
                this.suffixAlphabet = header.substring(29, header.length()).trim();
                this.getHeaderFile().close();
                // Clearing the field makes later calls reopen the header through open.
                this.headerFile = null;
                return true;
            }
            this.totalLength = 0;
            this.segmentSize = 131072;
            this.suffixLength = 5;
            this.suffixAlphabet = "0123456789";
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final InputStream openInputStream() throws IOException {
        return this;
    }

    /** Moves the segment stream to the target position; null once past the end. */
    private InputStream positionSegment() throws IOException {
        this.open();
        // With 131072-byte segments, target 300000 lies in segment 2, and the reopen branch skips
        // 300000 - 262144 = 37856 bytes into it.
        int targetSegment = (int)(this.targetPosition / this.segmentSize);
        int currentSegment = (int)(this.position / this.segmentSize);
        // A target at or past the end returns null, which read and readChunk report as -1.
        if (this.targetPosition >= this.totalLength) return null;
        // The open stream is reused only for forward moves inside one segment. A position that is
        // an exact nonzero multiple of the segment size means the stream has just used up the
        // previous segment. It must be reopened even though the division names the target segment.
        if (this.segmentStream != null && this.position <= this.targetPosition && currentSegment == targetSegment && (this.position == 0 || this.position % this.segmentSize != 0)) {
            if (this.targetPosition - this.position != 0) {
                this.segmentStream.skip(this.targetPosition - this.position);
            }
        } else {
            // Segment streams only move forward, so backward moves and changes of segment go
            // through a fresh open and a skip.
            if (this.segmentStream != null) {
                this.segmentStream.close();
                this.segmentStream = null;
            }
            this.segmentStream = this.openSegment(targetSegment);
            this.segmentStream.skip(this.targetPosition - (long)targetSegment * this.segmentSize);
        }
        this.setPosition(this.targetPosition);
        return this.segmentStream;
    }

    public final boolean canRead() throws IOException {
        return this.getHeaderFile().canRead();
    }

    public final boolean isMissing() throws IOException {
        if (this.getHeaderFile().exists()) return false;
        return true;
    }

    public final boolean exists() throws IOException {
        return this.hasHeader;
    }

    public final long length() {
        return this.totalLength;
    }

    public final OutputStream openOutputStream() throws IOException {
        if (this.outputStream != null) return this.outputStream;
        this.outputStream = new OutputStream(){
            public OutputStream currentStream = null;
            public VirtualFile currentFile = null;
            public int currentSegment = -1;

            private OutputStream currentSegmentStream() throws IOException {
                // The segment comes from totalLength, so bytes go to the segment holding the
                // current end. Moving to a new segment flushes and closes the previous segment
                // file.
                int segment = (int)(SparseStream.this.totalLength / SparseStream.this.segmentSize);
                if (segment != this.currentSegment) {
                    this.currentSegment = segment;
                    String path = SparseStream.this.segmentPath(this.currentSegment);
                    if (this.currentStream != null) {
                        try {
                            this.currentStream.flush();
                            this.currentStream = null;
                            this.currentFile.close();
                        }
                        catch (IOException ignored) {}
                    }
                    this.currentFile = FileManager.open(path);
                    this.currentFile.exists();
                    this.currentStream = this.currentFile.openOutputStream();
                }
                return this.currentStream;
            }

            public final void write(int value) throws IOException {
                OutputStream stream = this.currentSegmentStream();
                stream.write(value);
                SparseStream.this.totalLength++;
            }

            public final void close() throws IOException {
                if (this.currentStream != null) {
                    this.currentStream.flush();
                    this.currentStream = null;
                    if (this.currentFile != null) {
                        this.currentFile.close();
                    }
                }
                // The header is rewritten after the last segment is closed, with fields padded to
                // the widths readHeader parses.
                OutputStream stream = SparseStream.this.getHeaderFile().openOutputStream();
                try {
                    stream.write(("sparseft01" + pad(SparseStream.this.totalLength, 10) + pad(SparseStream.this.segmentSize, 8) + pad(SparseStream.this.suffixLength, 1) + SparseStream.this.suffixAlphabet).getBytes("utf-8"));
                } finally {
                    stream.close();
                }
            }

            public final void flush() throws IOException {
                if (this.currentStream != null) {
                    this.currentStream.flush();
                }
            }

            public final void write(byte[] bytes) throws IOException {
                if (bytes == null) return;
                this.write(bytes, 0, bytes.length);
            }

            public final void write(byte[] bytes, int offset, int length) throws IOException {
                while (length > 0) {
                    OutputStream stream = this.currentSegmentStream();
                    // Caps each write at the room left in the current segment. With 100-byte
                    // segments and totalLength 95, writing 20 bytes sends 5 to segment 0, then 15
                    // to segment 1.
                    int count = Math.min(length, (int)((long)(this.currentSegment + 1) * SparseStream.this.segmentSize - SparseStream.this.totalLength));
                    stream.write(bytes, offset, count);
                    offset += count;
                    length -= count;
                    SparseStream.this.totalLength += count;
                }
            }

            /** Right-aligns the value in a field of the given width. */
            private static String pad(long value, int width) {
                String text = String.valueOf(value);
                while (text.length() < width) {
                    text = " " + text;
                }
                // pad(42, 5) gives "   42"; a longer value keeps only its last width characters,
                // so pad(123456, 4) gives "3456".
                return text.substring(text.length() - width);
            }
        };
        return this.outputStream;
    }

    public final boolean isDirectory() throws IOException {
        return false;
    }

    public final boolean isAvailable() throws IOException {
        return true;
    }

    public final Vector listFiles() throws IOException {
        return null;
    }

    public final void open() throws IOException {
        if (this.headerFile != null) return;
        this.headerFile = FileManager.open(this.headerPath(super.path), true);
    }

    private String headerPath(String url) {
        return SparseStream.stripScheme(url) + ".mul";
    }

    private static String stripScheme(String url) {
        if (!url.startsWith("sparse://")) return url;
        return url.substring("sparse://".length());
    }

    public final VirtualFile getChild(String name) throws IOException {
        return null;
    }

    public final String getName() throws IOException {
        String name = this.getHeaderFile().getName();
        // Drops the ".mul" extension from the header's name; getPath does the same for the full
        // path.
        return name.substring(0, name.length() - ".mul".length());
    }

    public final String getPath() throws IOException {
        String path = this.getHeaderFile().getPath();
        return path.substring(0, path.length() - ".mul".length());
    }

    public final FileProvider getProvider() {
        return SparseProvider.getInstance();
    }

    public final VirtualFile getHeaderFile() {
        if (this.headerFile != null) return this.headerFile;
        try {
            this.open();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return this.headerFile;
    }

    /**
     * A backward skip closes and reopens the file, which resets it to the start, because segment
     * streams cannot move back. The seek then goes to the absolute target. The result is the
     * distance actually moved, which is shorter when the target is clamped at the end.
     */
    public final long skip(long count) throws IOException {
        long start = this.position;
        if (count < 0) {
            this.close();
            this.open();
        }
        this.seek(start + count);
        return this.position - start;
    }

    public final void seek(long target) throws IOException {
        // Targets past the end are clamped to totalLength, where positionSegment returns null.
        if (target <= this.totalLength) {
            this.targetPosition = target;
        } else {
            this.targetPosition = this.totalLength;
        }
        this.positionSegment();
    }

    public final String getBasePath() {
        if (this.basePath != null) return this.basePath;
        try {
            this.basePath = this.getHeaderFile().getPath();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        this.basePath = this.basePath.substring(0, this.basePath.length() - ".mul".length());
        return this.basePath;
    }

    public final String segmentSuffix(int index) {
        // Writes index as a fixed-width number in base equal to the alphabet length, most
        // significant digit first. With "0123456789" and width 5, index 42 gives "00042". Digits
        // beyond the width are dropped.
        int base = this.suffixAlphabet.length();
        int value = index;
        String suffix = "";
        int digits = this.suffixLength;
        int i = 0;
        while (i < digits) {
            suffix = this.suffixAlphabet.charAt(value % base) + suffix;
            value /= base;
            ++i;
        }
        return suffix;
    }

    private VirtualFile openSegment(int index) throws IOException {
        String path = this.segmentPath(index);
        return FileManager.open(path, true);
    }

    public final int read() throws IOException {
        InputStream stream = this.positionSegment();
        if (stream == null) {
            return -1;
        }
        int value = stream.read();
        this.setPosition(this.position + 1);
        return value;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        int count = this.readChunk(buffer, offset, length);
        // Keeps reading while each chunk fills only part of the request, so one call can span
        // segments. With 100-byte segments at position 90, a 20-byte read gets 10 bytes, then
        // positionSegment opens segment 1 for the other 10.
        while (count > 0 && length - count > 0) {
            total += count;
            offset += count;
            length -= count;
            count = this.readChunk(buffer, offset, length);
        }
        if (count > 0) {
            total += count;
            return total;
        }
        // Returns the bytes read so far if there are any, otherwise the last chunk's 0 or -1.
        if (total != 0) return total;
        return count;
    }

    private int readChunk(byte[] buffer, int offset, int length) throws IOException {
        int count;
        if (this.isDirectory()) {
            return -1;
        }
        // This first positionSegment call detects the end of data; the second call returns the
        // stream positioned at the target for the read.
        if (this.positionSegment() == null) {
            return -1;
        }
        if (length - offset > buffer.length) {
            length = buffer.length - offset;
        }
        if (length == 0) {
            return 0;
        }
        if ((count = this.positionSegment().read(buffer, offset, length)) > 0) {
            this.setPosition(this.position + count);
        }
        return count;
    }

    public final void setPosition(long target) {
        // Keeps targetPosition equal to the position so that positionSegment sees no pending move.
        this.targetPosition = target;
        super.setPosition(target);
    }

    public final void close() throws IOException {
        // The output stream is closed before the header file because its close rewrites the header
        // through getHeaderFile.
        if (this.segmentStream != null) {
            this.segmentStream.close();
            this.segmentStream = null;
        }
        if (this.outputStream != null) {
            this.outputStream.close();
            this.outputStream = null;
        }
        if (this.headerFile != null) {
            this.headerFile.close();
            this.headerFile = null;
        }
        this.segmentStream = null;
        this.headerFile = null;
        // Resets to the start, so the next read opens segment 0.
        this.setPosition(0);
    }
}
