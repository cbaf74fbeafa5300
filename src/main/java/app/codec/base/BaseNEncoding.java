/*
 * Skeleton for block-based base-N coders: subclasses supply the alphabet test and the encode and
 * decode steps, while this class drives them and collects their output. Each encode or decode call
 * makes a fresh CodecState and feeds all the input to the step method. It then makes a second call
 * with length -1 as the end-of-input call. Finally it copies the buffered output through
 * readResults into an array sized exactly to fit.
 */
package app.codec.base;

import java.util.Arrays;

import org.jose4j.lang.StringUtil;

public abstract class BaseNEncoding {
    /**
     * Per-call state handed to the step methods; buffer holds output written up to pos and read
     * back from readPos.
     */
    static class CodecState {
        byte[] buffer;
        int currentLinePos;
        boolean eof;
        int ibitWorkArea;
        long lbitWorkArea;
        int modulus;
        int pos;
        int readPos;

        CodecState() {
        }

        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]", CodecState.class.getSimpleName(), Arrays.toString(this.buffer), this.currentLinePos, this.eof, this.ibitWorkArea, this.lbitWorkArea, this.modulus, this.pos, this.readPos);
        }
    }

    protected final int lineLength;

    protected BaseNEncoding(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength) {
        boolean useChunking;
        // Chunking needs both a positive line length and a separator. With 4-character blocks, 76
        // stays 76 and 78 becomes 76; either value at zero or below leaves lineLength 0.
        if (lineLength <= 0 || chunkSeparatorLength <= 0) {
            useChunking = false;
        } else {
            useChunking = true;
        }
        // Round the line length down to a whole number of encoded blocks.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
    }

    /**
     * The first use allocates the default 8192 bytes and resets both positions. Later calls double
     * the array and copy the old bytes, so pos and readPos stay valid.
     */
    private byte[] growBuffer(CodecState c) {
        if (c.buffer == null) {
            c.buffer = new byte[getDefaultBufferSize()];
            c.pos = 0;
            c.readPos = 0;
        } else {
            byte[] b = new byte[(c.buffer.length * 2)];
            System.arraycopy(c.buffer, 0, b, 0, c.buffer.length);
            c.buffer = b;
        }
        return c.buffer;
    }

    int available(CodecState context) {
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    /**
     * Returns true at the first pad or alphabet byte; null and empty arrays give false.
     */
    protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            // 61 is the '=' pad character
            if (61 == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    abstract void decodeStep(byte[] input, int offset, int length, CodecState context);

    public byte[] decodeString(String string) {
        return decode(StringUtil.getBytesUtf8(string));
    }

    public byte[] decode(byte[] input) {
        // Null or empty input is returned as the same reference, with no state created.
        if (input == null || input.length == 0) {
            return input;
        }
        CodecState context = new CodecState();
        decodeStep(input, 0, input.length, context);
        decodeStep(input, 0, -1, context);
        // No read has happened yet, so readPos is 0 and pos is the full decoded length.
        byte[] decodedBytes = new byte[context.pos];
        readResults(decodedBytes, 0, decodedBytes.length, context);
        return decodedBytes;
    }

    abstract void encodeStep(byte[] input, int offset, int length, CodecState context);

    public byte[] encode(byte[] input) {
        if (input == null || input.length == 0) {
            return input;
        }
        CodecState context = new CodecState();
        encodeStep(input, 0, input.length, context);
        encodeStep(input, 0, -1, context);
        byte[] encodedBytes = new byte[(context.pos - context.readPos)];
        readResults(encodedBytes, 0, encodedBytes.length, context);
        return encodedBytes;
    }

    public String encodeToString(byte[] source) {
        byte[] encoded = encode(source);
        return StringUtil.newStringUtf8(encoded);
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    protected abstract boolean isInAlphabet(byte b);

    protected byte[] ensureBufferSize(int size, CodecState context) {
        if (context.buffer == null || context.buffer.length < context.pos + size) {
            return growBuffer(context);
        }
        return context.buffer;
    }

    /**
     * Copies up to bAvail buffered bytes and advances readPos; for example pos 10, readPos 4 and
     * bAvail 3 copy 3 bytes and leave readPos at 7. The buffer is dropped once fully read. Without
     * a buffer it returns -1 after end of input, else 0.
     */
    int readResults(byte[] b, int bPos, int bAvail, CodecState context) {
        if (context.buffer != null) {
            int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                context.buffer = null;
            }
            return len;
        }
        return context.eof ? -1 : 0;
    }
}
