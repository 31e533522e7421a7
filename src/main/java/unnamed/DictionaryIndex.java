/*
 * Builds an in-memory list of IndexBlock pages over a dictionary's word index, one block per
 * entriesPerBlock words, exposed through getPage and getPages. The constructor first tries a
 * cached "<index>.idx" file. If that file is absent or empty, or it fails to parse, the
 * constructor reads the raw index, groups its entries and writes that cache. Both readers fill a
 * fixed buffer and hand it to a parser that consumes whole records, then shift the unparsed tail
 * to the front for the next read. The fields offset and entryCount carry state between parser
 * calls, so one parse run builds on what the previous calls left.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Groups index entries into blocks and caches them in a companion ".idx" file.
 */
public final class DictionaryIndex extends PageSearcher {
    /**
     * Shared by all instances; the constructor lowers it to 8192 when the runtime's total memory
     * is below 1 MB. It also bounds the longest record the readers and the writer can hold.
     */
    public static int bufferSize = 16384;

    private StardictDictionary dictionary;
    public String indexPath = "";
    public Vector entries = new Vector();
    private int offset = 0;
    /**
     * Words seen so far; addEntry starts a new block whenever this is a multiple of
     * entriesPerBlock.
     */
    private int entryCount = 0;
    /**
     * Words per block; replaced by the 4-byte value at the head of a cached index file.
     */
    public int entriesPerBlock = 128;
    private VirtualFile indexFile = null;

    public DictionaryIndex(VirtualFile indexFile, StardictDictionary dict) {
        super(dict);

        if (Runtime.getRuntime().totalMemory() < 1024 * 1024) {
            bufferSize = 8192;
        }

        VirtualFile idx = null;

        try {
            dictionary = dict;
            this.indexFile = indexFile;

            indexPath = indexFile.getPath();

            boolean usedNewFormat = false;

            idx = FileManager.open(indexPath + ".idx", true);
            try {
                // The cache is used only if it is available, readable and non-empty.
                if (idx != null && idx.isAvailable() && idx.canRead() && idx.length() > 0) {
                    readIndex(idx);
                    usedNewFormat = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed cache read may already have added some blocks, so all parse state is
                // reset before falling back to the raw index.
                entries.removeAllElements();
                entryCount = 0;
                offset = 0;
            } finally {
                if (idx != null) {
                    idx.close();
                    idx = null;
                }
            }

            if (!usedNewFormat) {
                try {
                    ProgressTracker.getInstance().start("tuningindex");
                    // Returns the file handed to the constructor, or reopens it from indexPath if
                    // it has been closed.
                    idx = openIndexFile();
                    readLegacyIndex(idx);
                    // Written after the raw index is grouped, so the next load can take the cached
                    // path.
                    writeIndexFile(indexPath + ".idx");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ProgressTracker.getInstance().stop("tuningindex");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (idx != null) {
                    idx.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final VirtualFile openIndexFile() throws IOException {
        if (indexFile == null) {
            indexFile = FileManager.open(indexPath, true);
        }
        return indexFile;
    }

    public final void closeIndexFile() {
        if (indexFile != null) {
            try {
                indexFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            indexFile = null;
        }
    }

    private void readLegacyIndex(VirtualFile file) throws IOException {
        if (file == null || !file.isAvailable() || !file.canRead()) return;

        byte[] buffer = new byte[bufferSize];
        // Count of carried-over bytes at the front of the buffer; the next read appends after
        // them.
        int bufferOffset = 0;
        int bytesRead = 0;

        while ((bytesRead = file.read(buffer, bufferOffset, buffer.length - bufferOffset)) > 0) {
            bufferOffset = bufferOffset + bytesRead;
            // The parser returns how many unparsed bytes it moved to the front, such as a word cut
            // off by the end of one read.
            bufferOffset = parseLegacyEntries(buffer, bufferOffset);
        }
        file.close();
    }

    private void readIndex(VirtualFile file) throws IOException {
        if (!file.isAvailable() || !file.canRead()) return;

        byte[] buffer = new byte[bufferSize];
        int bufferOffset = 0;
        int bytesRead = 0;

        // The first four bytes of the cache hold the block size, read big-endian before any
        // record.
        file.read(buffer, 0, 4);
        entriesPerBlock = readInt(0, buffer);

        // Reads after the header start again at index 0, so the header bytes are overwritten.
        while ((bytesRead = file.read(buffer, bufferOffset, buffer.length - bufferOffset)) != -1) {
            bufferOffset = bufferOffset + bytesRead;
            bufferOffset = parseEntries(buffer, bufferOffset);
        }
        file.close();
    }

    /**
     * A raw record is a NUL-terminated word, then a 4-byte data offset and a 4-byte data size.
     * Stopping 8 bytes before the end keeps both integers after a NUL inside the buffer. For
     * "cat\0" at blockStart 0, pos becomes 4, wordLen is 3 and the record spans 12 bytes.
     */
    private int parseLegacyEntries(byte[] buffer, int length) {
        int blockStart = 0;
        int wordLen = 0;
        int bufLen = length - 8;

        for (int pos = 0; pos < bufLen; pos++) {
            if (buffer[pos] != 0) continue;

            pos++;
            int dataOffset = readInt(pos, buffer);
            int dataSize = readInt(pos + 4, buffer);
            wordLen = pos - blockStart - 1;

            try {
                // offset is a running byte count across all calls, so each entry gets the position
                // where its record ends in the raw index; for "cat" it grows by 3 + 1 + 8 = 12.
                offset += pos - blockStart + 8;
                addEntry(buffer, blockStart, wordLen, dataOffset, dataSize, offset);
                entryCount++;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            pos += 8;
            blockStart = pos;
        }

        // Moves the incomplete trailing record to the front and returns its length for the next
        // read.
        compactBuffer(buffer, blockStart, length);
        return length - blockStart;
    }

    /**
     * A cached record is a NUL-terminated word followed by four integers: data offset, data size,
     * block offset and extra, as writeIndexFile emits them. The 16-byte margin keeps all four
     * integers inside the buffer.
     */
    private int parseEntries(byte[] buffer, int length) {
        int blockStart = 0;
        int wordLen = 0;
        int bufLen = length - 16;

        for (int pos = 0; pos < bufLen; pos++) {
            if (buffer[pos] != 0) continue;

            pos++;
            int dataOffset = readInt(pos, buffer);
            int dataSize = readInt(pos + 4, buffer);
            offset = readInt(pos + 8, buffer);
            int extra = readInt(pos + 12, buffer);
            wordLen = pos - blockStart - 1;

            try {
                addEntry(buffer, blockStart, wordLen, dataOffset, dataSize, offset);
                // Adding a whole block's worth keeps entryCount a multiple of entriesPerBlock, so
                // addEntry opens a new block for every cached record.
                entryCount += entriesPerBlock;
                ((IndexBlock) entries.lastElement()).extra = extra;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            pos += 16;
            blockStart = pos;
        }

        compactBuffer(buffer, blockStart, length);
        return length - blockStart;
    }

    /**
     * Combines four unsigned bytes big-endian: bytes 0, 0, 1, 44 give 300.
     */
    public static int readInt(int index, byte[] buffer) {
        return toUnsigned(buffer[index]) << 24
             | toUnsigned(buffer[index + 1]) << 16
             | toUnsigned(buffer[index + 2]) << 8
             | toUnsigned(buffer[index + 3]);
    }

    /**
     * Fills from the last byte backward, so 300 is stored as 0, 0, 1, 44.
     */
    private static void writeInt(int value, int index, byte[] buffer) {
        for (int i = 3; i >= 0; i--) {
            buffer[index + i] = toSignedByte(value % 256);
            value = value / 256;
        }
    }

    private void addEntry(byte[] nameBuffer, int nameStart, int nameLen, int dataOffset, int dataSize, int offset) throws UnsupportedEncodingException {
        // With 128 words per block, words 0, 128 and 256 each open a block carrying their name and
        // data position; the other words only pass their name length to the current block.
        if (entryCount % entriesPerBlock == 0) {
            entries.addElement(new IndexBlock(dictionary, entries.size(), nameBuffer, nameStart, nameLen, dataOffset, dataSize, offset));
        } else {
            ((IndexBlock) entries.lastElement()).addWord(nameLen);
        }
    }

    private static int toUnsigned(byte b) {
        // Maps a signed byte to 0..255, so -1 becomes 255.
        if (b < 0) {
            return 256 + b;
        }
        return b;
    }

    private static byte toSignedByte(int i) {
        // Maps 128..255 into the signed byte range, so 200 becomes -56.
        if (i > 127) {
            return (byte) (i - 256);
        }
        return (byte) i;
    }

    private static void compactBuffer(byte[] buffer, int srcStart, int srcEnd) {
        for (int i = srcStart; i < srcEnd; i++) {
            buffer[i - srcStart] = buffer[i];
        }
    }

    public final IndexBlock getPage(int index) {
        return entryAt(index);
    }

    private IndexBlock entryAt(int index) {
        return (IndexBlock) entries.elementAt(index);
    }

    private synchronized void writeIndexFile(String outPath) throws IOException {
        VirtualFile outFile = FileManager.open(outPath);
        if (outFile == null) {
            return;
        }

        try {
            outFile.exists();
            // Writes only when the output is available and does not exist yet, so an existing
            // cache is left as it is.
            if (outFile.isAvailable() && outFile.isMissing()) {
                byte[] outBuf = new byte[bufferSize];
                int bufPos = 0;

                // Header: the block size as a big-endian int, read back by readIndex.
                writeInt(entriesPerBlock, 0, outBuf);
                outFile.write(outBuf, 0, 4);

                for (int i = 0; i < entries.size(); i++) {
                    IndexBlock entry = (IndexBlock) entries.elementAt(i);
                    // A record takes the word, a NUL and four 4-byte integers, which is 17 bytes
                    // beyond the word, and the 19-byte check leaves a margin. When the record does
                    // not fit, the buffer is flushed and i-- retries the same block.
                    if (entry.getWordBytes().length + 19 + bufPos >= bufferSize) {
                        // flush buffer
                        outFile.write(outBuf, 0, bufPos);
                        bufPos = 0;
                        i--;
                        continue;
                    }

                    // write word name
                    ArrayUtil.copy(entry.getWordBytes(), 0, outBuf, bufPos, entry.getWordBytes().length);
                    bufPos += entry.getWordBytes().length;
                    outBuf[bufPos] = 0;
                    bufPos++;

                    // write first entry values
                    writeInt(entry.getEntry(0).dataOffset, bufPos, outBuf);
                    bufPos += 4;
                    writeInt(entry.getEntry(0).dataSize, bufPos, outBuf);
                    bufPos += 4;

                    // write offset and extra index values
                    writeInt(entry.offset, bufPos, outBuf);
                    bufPos += 4;
                    writeInt(entry.extra, bufPos, outBuf);
                    bufPos += 4;
                }

                // Flushes the final partly filled buffer.
                if (bufPos != 0) {
                    outFile.write(outBuf, 0, bufPos);
                }
            }
        } finally {
            outFile.close();
        }
    }

    public final Vector getPages() {
        return entries;
    }
}
