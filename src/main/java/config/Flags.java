/*
 * Holds two boolean settings as an immutable protobuf message and reads and writes them in the
 * protobuf wire format. Callers get a FlagsBuilder from newBuilder or toBuilder, set or merge
 * values into it, then call build or buildPartial to copy the values whose presence bits are set
 * into a fresh Flags. The static parser drives the same builder merge over a CodedInputStream, so
 * parsed and hand-built messages take one path. Only true values are serialized, and the
 * serialized size and hash code are cached on the immutable instance after they are first
 * computed.
 */
package config;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class Flags extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Shared all-false instance; newBuilder starts from it, and toBuilder returns a plain empty
     * builder for it instead of merging.
     */
    private static final Flags defaultInstance = new Flags();
    /**
     * Parser for the type: it fills a new builder and, on any failure, attaches what was read so
     * far as the unfinished message so callers can inspect partial input.
     */
    private static final Parser<Flags> parser = new AbstractParser<Flags>() {
        @Override
        public Flags parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            FlagsBuilder builder = Flags.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                // buildPartial is used because this parser reports partial results itself through
                // the exceptions below.
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                // Plain I/O errors are wrapped so that callers of the parser see only
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    private boolean enabled;
    /**
     * Tri-state cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized;
    private boolean verbose;

    /**
     * Mutable builder; bitField0 records which fields were set, bit 1 for enabled and bit 2 for
     * verbose, so that buildInto copies only those.
     */
    public static final class FlagsBuilder extends GeneratedMessageV3.Builder<FlagsBuilder> implements MessageOrBuilder {
        private int bitField0;
        private boolean enabled;
        private boolean verbose;

        private FlagsBuilder() {
        }

        private FlagsBuilder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        @Override
        public FlagsBuilder clear() {
            super.clear();
            // Resetting the presence bits with the values makes a later buildPartial skip
            // buildInto and yield all-false fields.
            this.bitField0 = 0;
            this.enabled = false;
            this.verbose = false;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return ProtoDescriptors.flagsDescriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoDescriptors.flagsFieldAccessorTable.ensureFieldAccessorsInitialized(Flags.class, FlagsBuilder.class);
        }

        @Override
        public FlagsBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // A null registry is rejected up front rather than partway through reading.
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            try {
                // tag 8 is field 1 (enabled), tag 16 is field 2 (verbose)
                while (!done) {
                    // readTag returns 0 at end of input or at the end of an enclosing length
                    // limit, which ends the loop.
                    int tag = codedInputStream.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        this.enabled = codedInputStream.readBool();
                        this.bitField0 |= 1;
                    } else if (tag != 16) {
                        // Any other tag is kept among the unknown fields so it is written back out
                        // on serialization; parseUnknownField returns false for an end-group tag,
                        // which stops the loop.
                        if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                            done = true;
                        }
                    } else {
                        this.verbose = codedInputStream.readBool();
                        this.bitField0 |= 2;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the underlying IOException when the protobuf
                // exception wraps one, otherwise the exception itself.
                throw e.unwrapIOException();
            } finally {
                // onChanged runs even when parsing fails, so a parent builder still learns of the
                // fields already read.
                onChanged();
            }
            return this;
        }

        public FlagsBuilder setVerbose(boolean value) {
            this.verbose = value;
            this.bitField0 |= 2;
            onChanged();
            return this;
        }

        public FlagsBuilder setEnabled(boolean value) {
            this.enabled = value;
            this.bitField0 |= 1;
            onChanged();
            return this;
        }

        @Override
        public Flags getDefaultInstanceForType() {
            return Flags.getDefaultInstance();
        }

        /**
         * Only true values are copied, because false is the default and is not told apart from
         * unset; merging enabled=false into a builder holding enabled=true leaves it true.
         */
        public FlagsBuilder mergeFlags(Flags other) {
            // An identity check against the shared default skips all work, since it carries no set
            // or unknown fields.
            if (other == Flags.getDefaultInstance()) {
                return this;
            }
            if (other.getEnabled()) {
                setEnabled(other.getEnabled());
            }
            if (other.getVerbose()) {
                setVerbose(other.getVerbose());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Flags buildPartial() {
            Flags result = new Flags(this);
            // With no presence bits set, the new message keeps the all-false values from its
            // constructor.
            if (this.bitField0 != 0) {
                buildInto(result);
            }
            onBuilt();
            return result;
        }

        // copies only the fields whose bits are set
        private void buildInto(Flags result) {
            int from_bitField0_ = this.bitField0;
            if ((from_bitField0_ & 1) != 0) {
                result.enabled = this.enabled;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.verbose = this.verbose;
            }
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public final FlagsBuilder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (FlagsBuilder) super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public FlagsBuilder clone() {
            return (FlagsBuilder) super.clone();
        }

        @Override
        public FlagsBuilder mergeFrom(Message other) {
            if (other instanceof Flags) {
                return mergeFlags((Flags) other);
            }
            super.mergeFrom(other);
            return this;
        }

        @Override
        public final FlagsBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (FlagsBuilder) super.mergeUnknownFields(unknownFields);
        }

        @Override
        public FlagsBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return (FlagsBuilder) super.setField(field, value);
        }

        @Override
        public FlagsBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (FlagsBuilder) super.setRepeatedField(field, index, value);
        }

        @Override
        public FlagsBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (FlagsBuilder) super.addRepeatedField(field, value);
        }

        @Override
        public FlagsBuilder clearField(Descriptors.FieldDescriptor field) {
            return (FlagsBuilder) super.clearField(field);
        }

        @Override
        public FlagsBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (FlagsBuilder) super.clearOneof(oneof);
        }

        @Override
        public Flags build() {
            // build differs from buildPartial only by this initialization check, which throws
            // UninitializedMessageException when it fails.
            Flags result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new Flags();
    }

    @Override
    public Parser<Flags> getParserForType() {
        return parser;
    }

    @Override
    public FlagsBuilder newBuilderForType() {
        return newBuilder();
    }

    public static FlagsBuilder newBuilder() {
        // Starting from the default instance yields an empty FlagsBuilder through toBuilder.
        return defaultInstance.toBuilder();
    }

    @Override
    protected FlagsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Builder tied to a parent so that its changes are reported to the enclosing message
        // builder.
        return new FlagsBuilder(parent);
    }

    public static Flags getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public Flags getDefaultInstanceForType() {
        return defaultInstance;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoDescriptors.flagsDescriptor;
    }

    /**
     * Fields start false; the builder's buildInto then copies in the values it has marked as set.
     */
    private Flags(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.enabled = false;
        this.verbose = false;
        this.memoizedIsInitialized = -1;
    }

    private Flags() {
        this.enabled = false;
        this.verbose = false;
        this.memoizedIsInitialized = -1;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoDescriptors.flagsFieldAccessorTable.ensureFieldAccessorsInitialized(Flags.class, FlagsBuilder.class);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of other types go to the base class comparison; two Flags are equal when both
        // booleans and the unknown fields match.
        if (!(obj instanceof Flags)) {
            return super.equals(obj);
        }
        Flags other = (Flags) obj;
        if (getEnabled() != other.getEnabled() || getVerbose() != other.getVerbose() || !getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode is 0 until computed; a message whose real hash is 0 simply recomputes
        // it on each call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hash = getDescriptor().hashCode() + 779;
        // Each field mixes in as (h*37 + fieldNumber)*53 + hashBoolean(value), and the unknown
        // fields are added after a final multiply by 29.
        int hash2 = (((((((hash * 37) + 1) * 53) + Internal.hashBoolean(getEnabled())) * 37) + 2) * 53) + Internal.hashBoolean(getVerbose());
        this.memoizedHashCode = (hash2 * 29) + getUnknownFields().hashCode();
        return this.memoizedHashCode;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // False fields are omitted, matching their default; with both true the output is four
        // bytes, tag 8, value 1, tag 16, value 1, followed by any unknown fields.
        boolean z = this.enabled;
        if (z) {
            output.writeBool(1, z);
        }
        boolean z2 = this.verbose;
        if (z2) {
            output.writeBool(2, z2);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed; the message is immutable, so the cached size stays
        // valid.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        boolean z = this.enabled;
        if (z) {
            // computeBoolSize(1, true) is 2: one tag byte and one value byte.
            size2 = 0 + CodedOutputStream.computeBoolSize(1, z);
        }
        boolean z2 = this.verbose;
        if (z2) {
            size2 += CodedOutputStream.computeBoolSize(2, z2);
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = size3;
        return size3;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // No field is checked because none is required, so the cache is set to 1 on first call.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public FlagsBuilder toBuilder() {
        // Any instance but the default is merged into a new builder, which carries over its true
        // fields and unknown fields.
        return this == defaultInstance ? new FlagsBuilder() : new FlagsBuilder().mergeFlags(this);
    }
}
