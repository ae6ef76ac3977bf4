/*
 * Reads at most the last 22 + 65535 bytes of the file, which is the largest end record plus the
 * largest comment. It scans that tail backwards for the end-record signature, reads the
 * little-endian comment length at offset 20 of the record, and decodes that many bytes as UTF-8.
 */
package com.example.paysdk.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the comment of a zip file from its end-of-central-directory record. The file is closed
 * once the comment is read.
 */
public class ZipStream {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private final String comment;

    public ZipStream(RandomAccessFile file) throws IOException {
        try {
            comment = readComment(file);
        } finally {
            file.close();
        }
    }

    private static String readComment(RandomAccessFile file) throws IOException {
        long length = file.length();
        int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
        byte[] buf = new byte[tail];
        file.seek(length - tail);
        file.readFully(buf);
        // Starts at the last offset where a whole 22-byte record fits; a file shorter than 22
        // bytes skips the loop and throws.
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            int sig = (buf[i] & 0xFF) | (buf[i + 1] & 0xFF) << 8 | (buf[i + 2] & 0xFF) << 16 | (buf[i + 3] & 0xFF) << 24;
            if (sig == EOCD_SIGNATURE) {
                int len = (buf[i + 20] & 0xFF) | (buf[i + 21] & 0xFF) << 8;
                // An empty comment, or a length that reaches past the bytes read, gives null
                // rather than an exception.
                if (len == 0 || i + EOCD_SIZE + len > tail) {
                    return null;
                }
                return new String(buf, i + EOCD_SIZE, len, Charset.forName("UTF-8"));
            }
        }
        throw new IOException("not a zip file");
    }

    public String getComment() {
        return comment;
    }
}
