/*
 * InputStream that holds a protobuf message and serializes it only when bytes are actually needed,
 * serving gRPC's Drainable and KnownLength paths. It moves through three states: message held,
 * message turned into a ByteArrayInputStream after a partial read, or exhausted with both fields
 * null. drainTo writes the message straight to an OutputStream, read falls back to the byte
 * buffer, and available reports what remains. getMessage and getParser let StreamMarshaller.parse
 * recover the original object without reparsing, as long as nothing has been read.
 */
package app.proto.io;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import io.grpc.Drainable;
import io.grpc.KnownLength;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * InputStream over a protobuf message that is serialized lazily.
 */
final class ProtoInputStream extends InputStream implements Drainable, KnownLength {
    private MessageLite message;
    private final Parser parser;
    private ByteArrayInputStream byteStream;

    ProtoInputStream(MessageLite message, Parser parser) {
        this.message = message;
        this.parser = parser;
    }

    @Override
    public int drainTo(OutputStream target) throws IOException {
        int written;
        if (message != null) {
            // The size is taken before the message is dropped, and dropping it makes a second
            // drain return 0.
            written = message.getSerializedSize();
            message.writeTo(target);
            message = null;
        } else if (byteStream != null) {
            // Copies whatever earlier partial reads left over; the long count is narrowed to int.
            written = (int) ProtoLiteUtils.copy(byteStream, target);
            byteStream = null;
        } else {
            written = 0;
        }
        return written;
    }

    @Override
    public int available() {
        if (message != null) {
            return message.getSerializedSize();
        } else if (byteStream != null) {
            return byteStream.available();
        } else {
            return 0;
        }
    }

    MessageLite getMessage() {
        if (message != null) {
            return message;
        }
        // Once a read or drain has consumed the message it is gone; StreamMarshaller.parse catches
        // this and parses the bytes instead.
        throw new IllegalStateException("message not available");
    }

    Parser getParser() {
        return parser;
    }

    @Override
    public int read() {
        if (message != null) {
            byteStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        if (byteStream != null) {
            return byteStream.read();
        }
        return -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (message != null) {
            int size = message.getSerializedSize();
            // An empty message yields end of stream at once and leaves the stream exhausted.
            if (size == 0) {
                message = null;
                byteStream = null;
                return -1;
            }
            if (len >= size) {
                // The whole message fits: serialize directly into the caller's buffer
                // and skip the ByteArrayInputStream allocation.
                CodedOutputStream stream = CodedOutputStream.newInstance(b, off, size);
                message.writeTo(stream);
                stream.flush();
                // checkNoSpaceLeft confirms that exactly size bytes were written; for example size
                // 10 at off 4 fills b[4..13].
                stream.checkNoSpaceLeft();

                message = null;
                byteStream = null;
                return size;
            } else {
                // The buffer is smaller than the message, so the message is serialized whole and
                // handed out in pieces; for example size 100 with len 30 returns 30 now and the
                // other 70 on later calls.
                byteStream = new ByteArrayInputStream(message.toByteArray());
                message = null;
            }
        }
        if (byteStream != null) {
            return byteStream.read(b, off, len);
        }
        return -1;
    }
}
