/*
 * Reads lines from an InputStream in the single charset TextEncodings.SUPPORTED_CHARSET, through
 * an 8192-byte buffer whose unread bytes lie between start and end. readLine returns the text up
 * to the next LF, dropping one CR just before it, and refills the buffer as needed. At end of
 * stream fillBuffer throws EOFException instead of returning null. readLine and close synchronize
 * on the source stream, and close sets buf to null, after which readLine fails with IOException.
 */
package app.text.reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {

    private static final byte CR = 13;
    private static final byte LF = 10;

    public final InputStream source;
    public final Charset charset;
    /**
     * A null buf marks the reader as closed; it is set to null once, in close.
     */
    public byte[] buf;
    public int start;
    public int end;

    public LineReader(InputStream source, Charset encoding) {
        // Throwing null raises NullPointerException, so a null charset is rejected before the
        // equals check.
        if(encoding == null) throw null;
        if (!encoding.equals(TextEncodings.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.source = source;
        this.charset = encoding;
        buf = new byte[8192];
    }

    @Override
    public void close() throws IOException {
        // A second close finds buf null and does not close the source again.
        synchronized (source) {
            if (buf != null) {
                buf = null;
                source.close();
            }
        }
    }

    /**
     * Read/fill the buffer.
     * @throws EOFException
     */
    public final void fillBuffer() throws IOException {
        final int len = source.read(buf, 0, buf.length);
        if (len == -1){
            throw new EOFException();
        }
        start = 0;
        end = len;
    }

    public String readLine() throws IOException {
        synchronized (source) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (start >= end) {
                fillBuffer();
            }
            for (int index = start; index != end; ++index) {
                if (buf[index] == LF) {
                    int lineEnd;
                    // The CR-LF pair is handled here. For bytes "ab\r\ncd\n", LF sits at index 3
                    // and buf[2] is CR, so lineEnd is 2 and "ab" is returned with start set to 4.
                    // The next call returns "cd".
                    if (index != start) {
                        lineEnd = (index - 1);
                        if (buf[lineEnd] != CR) {
                            lineEnd = index;
                        }
                    } else {
                        lineEnd = index;
                    }
                    final String res = new String(buf, start, lineEnd - start, charset.name());
                    start = index + 1;
                    return res;
                }
            }

            // Slow path for a line that runs past the buffered bytes: pieces from each refill are
            // gathered here until an LF turns up.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - start + 80) {
                @Override
                public String toString() {
                    // Inside this subclass, buf and count are the stream's own fields. A trailing
                    // CR is dropped here, which covers a CR ending one fill when the LF starts the
                    // next.
                    int length = (count > 0 && buf[count - 1] == CR) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buf, start, end - start);
                // Marking end as -1 makes start >= end, so if fillBuffer throws, the next readLine
                // tries a refill instead of re-reading bytes already copied into out.
                end = -1;
                fillBuffer();
                // Search for LF in the buffer
                for (int index = start; index != end; ++index) {
                    if (buf[index] == LF) {
                        // An LF at the very start of the new fill adds nothing, and the line is
                        // just what out already holds.
                        if (index != start) {
                            out.write(buf, start, index - start);
                        }
                        start = index + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
