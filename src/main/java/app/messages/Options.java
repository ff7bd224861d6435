/*
 * Options is a protobuf message with three fields: the booleans verbose and strict and the string
 * name. The nested Builder collects field values, from setters, merges or wire parsing in
 * mergeFrom, and marks each set field in a bit mask. buildPartial then copies only the marked
 * fields into a new immutable Options. PARSER drives parsing through a fresh Builder, so reading
 * and building share one code path. Serialization writes and sizes only non-default fields, and
 * both size and hash are cached on the instance after their first computation.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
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

public final class Options extends GeneratedMessageV3 implements MessageOrBuilder {

    private static final Options defaultInstance = new Options();
    /**
     * Parses by merging into a new Builder; on any failure the partly filled message is attached
     * to the thrown exception so callers can inspect what was read.
     */
    private static final Parser<Options> PARSER = new AbstractParser<Options>() {
        @Override
        public Options parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
    private boolean verbose = false;
    private boolean strict = false;
    /**
     * Holds either a String or the raw ByteString; volatile so the lazily decoded String stored by
     * getName is visible to other threads.
     */
    private volatile Object name = "";
    /**
     * Caches the isInitialized result: -1 means not yet checked, 1 means initialized.
     */
    private byte initState = -1;

    private Options(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private Options() {
        this.name = "";
    }

    public static Options getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return OptionsProto.descriptor;
    }

    public static Builder newBuilder() {
        return getDefaultInstance().toBuilder();
    }

    public boolean isStrict() {
        return this.strict;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Options)) {
            // Objects of any other type are left to the superclass comparison instead of returning
            // false here.
            return super.equals(obj);
        }
        Options other = (Options) obj;
        // Fields are compared through their getters, so a name still held as bytes is decoded
        // before comparison.
        if (isVerbose() != other.isVerbose() || isStrict() != other.isStrict() || !getName().equals(other.getName())) {
            return false;
        }
        return getUnknownFields().equals(other.getUnknownFields());
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public Parser<Options> getParserForType() {
        return PARSER;
    }

    public int getSerializedSize() {
        int computeBoolSize;
        // memoizedSize starts at -1, so a cached size of 0 for an all-default message is still
        // reused.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        // Default values are skipped, matching writeTo. For example, verbose true and name "ab"
        // give 2 bytes for field 1 and 4 bytes (tag, length, two chars) for field 3, so 6 plus
        // unknown fields.
        if (this.verbose) {
            i = 0 + CodedOutputStream.computeBoolSize(1, this.verbose);
        }
        if (this.strict) {
            i += CodedOutputStream.computeBoolSize(2, this.strict);
        }
        if (isStringEmpty(this.name)) {
            computeBoolSize = i;
        } else {
            computeBoolSize = i + computeStringSize(3, this.name);
        }
        i = computeBoolSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = i;
        return i;
    }

    public Options getDefaultInstanceForType() {
        return defaultInstance;
    }

    public int hashCode() {
        int hash = this.memoizedHashCode;
        // A hash of 0 counts as not computed, so a message whose hash really is 0 recomputes it on
        // every call.
        if (hash != 0) {
            return hash;
        }
        // Mixes the descriptor, each field number and its value, then the unknown fields, so
        // messages equal under equals get equal hashes.
        hash = ((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + Internal.hashBoolean(isVerbose())) * 37) + 2) * 53) + Internal.hashBoolean(isStrict())) * 37) + 3) * 53) + getName().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Decodes stored bytes as UTF-8 once and replaces the field, so later calls return the
        // cached String.
        String s = ((ByteString) ref).toStringUtf8();
        this.name = s;
        return s;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return OptionsProto.fieldAccessorTable.ensureFieldAccessorsInitialized(Options.class, Builder.class);
    }

    public final boolean isInitialized() {
        byte isInitialized = this.initState;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        // No field is checked here, so the first call records 1 and returns true.
        this.initState = (byte) 1;
        return true;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    protected Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    public Builder toBuilder() {
        // The default instance needs no merge, since mergeOptions would copy nothing from it
        // anyway.
        return this == getDefaultInstance() ? new Builder() : new Builder().mergeOptions(this);
    }

    protected Object newInstance(UnusedPrivateParameter unused) {
        return new Options();
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Each field is written only when it differs from its default, matching getSerializedSize;
        // unknown fields are written last to keep them through a round trip.
        if (this.verbose) {
            output.writeBool(1, this.verbose);
        }
        if (this.strict) {
            output.writeBool(2, this.strict);
        }
        if (!isStringEmpty(this.name)) {
            writeString(output, 3, this.name);
        }
        getUnknownFields().writeTo(output);
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
        /**
         * Bit 1 marks verbose, bit 2 strict, bit 4 name as set on this builder; copyTo reads these
         * bits to choose which fields to carry over.
         */
        private int bits;
        /**
         * Holds a String or ByteString, taken from parsing or from another message in
         * mergeOptions.
         */
        private Object name;
        private boolean strict;
        private boolean verbose;

        private Builder() {
            this.name = "";
        }

        private Builder(BuilderParent parent) {
            super(parent);
            this.name = "";
        }

        public Builder clear() {
            super.clear();
            // Resetting the bits as well as the values keeps buildPartial from copying stale
            // fields.
            this.bits = 0;
            this.verbose = false;
            this.strict = false;
            this.name = "";
            return this;
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return OptionsProto.descriptor;
        }

        public Options getDefaultInstanceForType() {
            return Options.getDefaultInstance();
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return OptionsProto.fieldAccessorTable.ensureFieldAccessorsInitialized(Options.class, Builder.class);
        }

        public final boolean isInitialized() {
            return true;
        }

        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            if (extensionRegistry == null) {
                // A null registry is rejected with a NullPointerException before any input is
                // read.
                throw null;
            }
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Tags combine field number and wire type: 8 is field 1 varint, 16 field 2
                        // varint, 26 field 3 length-delimited, and 0 means end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.verbose = input.readBool();
                                this.bits |= 1;
                            } else if (tag == 16) {
                                this.strict = input.readBool();
                                this.bits |= 2;
                            } else if (tag == 26) {
                                // Invalid UTF-8 in the name makes this read throw instead of
                                // storing a bad string.
                                this.name = input.readStringRequireUtf8();
                                this.bits |= 4;
                            } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Unwraps an IOException carried inside a parse error so callers see the
                        // underlying I/O failure.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // Notifies listeners even on failure, because fields read before the error
                    // already changed the builder.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        public Builder mergeFrom(Message other) {
            if (other instanceof Options) {
                return mergeOptions((Options) other);
            }
            super.mergeFrom(other);
            return this;
        }

        private void copyTo(Options result) {
            // Only fields whose bits are set overwrite the defaults already present in result.
            int from_bitField0_ = this.bits;
            if ((from_bitField0_ & 1) != 0) {
                result.verbose = this.verbose;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.strict = this.strict;
            }
            if ((from_bitField0_ & 4) != 0) {
                result.name = this.name;
            }
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        public Options build() {
            // Since Options.isInitialized never reports false, build returns the partial result
            // and the exception path is not taken.
            Options result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        public Options buildPartial() {
            Options result = new Options(this);
            // With no bits set the new message keeps all default values, so copying is skipped.
            if (this.bits != 0) {
                copyTo(result);
            }
            onBuilt();
            return result;
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        public Builder mergeOptions(Options other) {
            // Merging the default instance would change nothing, so it returns early without
            // firing onChanged.
            if (other == Options.getDefaultInstance()) {
                return this;
            }
            // Only non-default values are merged: a strict of false in other leaves this builder's
            // strict true, so merging cannot reset a field to its default.
            if (other.isVerbose()) {
                setVerbose(other.isVerbose());
            }
            if (other.isStrict()) {
                setStrict(other.isStrict());
            }
            if (!other.getName().isEmpty()) {
                // Copies the stored reference directly, whether String or bytes, to avoid decoding
                // the name again.
                this.name = other.name;
                this.bits |= 4;
                onChanged();
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        public Builder setStrict(boolean value) {
            this.strict = value;
            // Setting even a default value marks the field, so buildPartial will copy it
            // explicitly.
            this.bits |= 2;
            onChanged();
            return this;
        }

        public Builder setVerbose(boolean value) {
            this.verbose = value;
            this.bits |= 1;
            onChanged();
            return this;
        }
    }
}
