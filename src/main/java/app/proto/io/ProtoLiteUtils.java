/*
 * Builds gRPC marshallers for protobuf lite messages. StreamMarshaller wraps outgoing messages in
 * lazily serialized ProtoInputStreams. When parsing, it returns the held message directly if the
 * stream is one of its own unread ProtoInputStreams; otherwise it reads known-length bodies into a
 * reusable per-thread buffer before protobuf parsing. BytesMarshaller converts messages to and
 * from byte arrays for binary metadata. Both parse with the shared extensionRegistry, which starts
 * as the empty registry.
 */
package app.proto.io;

import com.google.common.base.Preconditions;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import io.grpc.KnownLength;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ProtoLiteUtils {

    /**
     * Copies in 8 KiB chunks until the input reports end of stream and returns the total byte
     * count; the output is neither flushed nor closed.
     */
    static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        Preconditions.checkNotNull(inputStream, "inputStream cannot be null!");
        Preconditions.checkNotNull(outputStream, "outputStream cannot be null!");
        byte[] buffer = new byte[8192];
        long total = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return total;
            }
            outputStream.write(buffer, 0, read);
            total += read;
        }
    }

    /**
     * Volatile, so a registry assigned on one thread is seen by parsers on every thread.
     */
    static volatile ExtensionRegistryLite extensionRegistry = ExtensionRegistryLite.getEmptyRegistry();

    public static MethodDescriptor.Marshaller streamMarshaller(MessageLite instance) {
        // With -1, parse leaves the CodedInputStream's default recursion limit in place.
        return new StreamMarshaller(instance, -1);
    }

    public static Metadata.BinaryMarshaller bytesMarshaller(MessageLite instance) {
        return new BytesMarshaller(instance);
    }

    private static final class StreamMarshaller implements MethodDescriptor.Marshaller {
        private final MessageLite defaultInstance;
        private final Parser parser;
        private final int recursionLimit;

        StreamMarshaller(MessageLite defaultInstance, int recursionLimit) {
            this.defaultInstance = Preconditions.checkNotNull(defaultInstance, "defaultInstance cannot be null");
            this.parser = defaultInstance.getParserForType();
            this.recursionLimit = recursionLimit;
        }

        @Override
        public InputStream stream(Object value) {
            return toStream((MessageLite) value);
        }

        @Override
        public MessageLite parse(InputStream stream) {
            if (stream instanceof ProtoInputStream) {
                ProtoInputStream is = (ProtoInputStream) stream;
                // Comparing parsers by identity makes sure the held message is of this
                // marshaller's type before it is returned without copying.
                if (is.getParser() == parser) {
                    try {
                        return is.getMessage();
                    } catch (IllegalStateException ignored) {
                        // Stream must have been read from.
                    }
                }
            }

            CodedInputStream cis = null;
            try {
                if (stream instanceof KnownLength) {
                    int length = stream.available();
                    // Only lengths of 1 to 4,194,304 bytes are buffered; a zero length returns the
                    // default instance, and larger or negative ones fall through to parsing from
                    // the stream.
                    if (length > 0 && length <= 4 * 1024 * 1024) {
                        byte[] buf;
                        ThreadLocal<Reference<byte[]>> bufRef = recycledBuffer;
                        Reference<byte[]> ref = bufRef.get();
                        // The thread's buffer is reused while it still exists and is large enough,
                        // and the WeakReference lets the collector reclaim it. For example, a
                        // 1000-byte buffer and length 1500 give a new 1500-byte buffer; a later
                        // 800-byte message reuses it and only its first 800 bytes are parsed.
                        if (ref == null || (buf = ref.get()) == null || buf.length < length) {
                            buf = new byte[length];
                            bufRef.set(new WeakReference<byte[]>(buf));
                        }

                        int remaining = length;
                        while (remaining > 0) {
                            // A read may return fewer bytes than asked for, so each pass writes at
                            // offset length - remaining until nothing is left or the stream ends.
                            int read = stream.read(buf, length - remaining, remaining);
                            if (read == -1) {
                                break;
                            }
                            remaining -= read;
                        }
                        // A stream that ends before available() bytes arrived reported a wrong
                        // known length.
                        if (remaining != 0) {
                            throw new RuntimeException("size inaccurate: " + length + " != " + (length - remaining));
                        }
                        cis = CodedInputStream.newInstance(buf, 0, length);
                    } else if (length == 0) {
                        // non error, 处理空类型.
                        return defaultInstance;
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            // Streams without a known length, or with one outside the buffered range, are parsed
            // straight from the stream.
            CodedInputStream codedInput = cis == null ? CodedInputStream.newInstance(stream) : cis;
            // Lifts the CodedInputStream size limit, so large messages are not rejected for their
            // size.
            codedInput.setSizeLimit(Integer.MAX_VALUE);
            if (recursionLimit >= 0) {
                codedInput.setRecursionLimit(recursionLimit);
            }
            try {
                return parseStream(codedInput);
            } catch (InvalidProtocolBufferException ipbe) {
                // Parse failures surface as a gRPC INTERNAL status exception that carries the
                // original cause.
                throw Status.INTERNAL.withDescription("Invalid protobuf byte sequence").withCause(ipbe).asRuntimeException();
            }
        }

        private static final ThreadLocal<Reference<byte[]>> recycledBuffer = new ThreadLocal<Reference<byte[]>>();


        public InputStream toStream(MessageLite message) {
            return new ProtoInputStream(message, parser);
        }

        private MessageLite parseStream(CodedInputStream stream) throws InvalidProtocolBufferException {
            MessageLite message = (MessageLite) parser.parseFrom(stream, extensionRegistry);
            try {
                // checkLastTagWas(0) confirms that parsing stopped at the real end of input and
                // not on an end-group tag; on failure the partly parsed message is attached to the
                // exception.
                stream.checkLastTagWas(0);
                return message;
            } catch (InvalidProtocolBufferException e) {
                e.setUnfinishedMessage(message);
                throw e;
            }
        }
    }

    private static final class BytesMarshaller implements Metadata.BinaryMarshaller {
        /**
         * Used only to obtain the parser; its own content is never serialized.
         */
        private final MessageLite message;

        BytesMarshaller(MessageLite message) {
            this.message = message;
        }

        @Override
        public byte[] toBytes(Object value) {
            return toBytes((MessageLite) value);
        }

        @Override
        public MessageLite parseBytes(byte[] serialized) {
            try {
                return (MessageLite) message.getParserForType().parseFrom(serialized, extensionRegistry);
            } catch (InvalidProtocolBufferException ipbe) {
                // Malformed metadata bytes are reported as IllegalArgumentException.
                throw new IllegalArgumentException(ipbe);
            }
        }

        public byte[] toBytes(MessageLite message) {
            return message.toByteArray();
        }
    }
}
