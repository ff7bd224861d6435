/*
 * Holds an optional nested TripleUInt32Message under field 1 and a boolean under field 2 as an
 * immutable protobuf message, with a WrapperBuilder for construction and a parser for the wire
 * format. The builder keeps the nested value either as a plain message in settings or, once
 * something asks for a nested builder, inside a SingleFieldBuilderV3 that takes ownership of it
 * while the plain reference is cleared. buildInto reads from whichever of the two holds the value
 * and sets the message's settings presence bit, so hasSettings tells an empty nested message from
 * an absent one. Serialization, equality and hashing consult that bit, while the boolean is
 * written and merged only when true.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

import app.messages.TripleUInt32Message;

public final class Wrapper extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Shared instance with no settings and flag false; newBuilder starts from it, and toBuilder
     * returns a plain empty builder for it.
     */
    private static final Wrapper defaultInstance = new Wrapper();
    /**
     * Parser for the type: it fills a new builder and, on failure, attaches what was read so far
     * as the unfinished message.
     */
    private static final Parser<Wrapper> parser = new AbstractParser<Wrapper>() {
        @Override
        public Wrapper parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            WrapperBuilder builder = Wrapper.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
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
    /**
     * Message-side presence bits read by hasSettings, writeTo and getSerializedSize; bit 1 means
     * settings was set on the builder.
     */
    private int bitField0;
    private boolean flag;
    private byte memoizedIsInitialized;
    /**
     * Null when unset; getSettings substitutes the nested type's default instance.
     */
    private TripleUInt32Message settings;

    public static final class WrapperBuilder extends GeneratedMessageV3.Builder<WrapperBuilder> implements MessageOrBuilder {
        /**
         * Builder presence bits: 1 for settings, 2 for flag.
         */
        private int bitField0;
        private boolean flag;
        private TripleUInt32Message settings;
        /**
         * Created lazily; once it exists it owns the nested value and settings is kept null.
         */
        private SingleFieldBuilderV3<TripleUInt32Message, TripleUInt32Message.TripleUInt32MessageBuilder, MessageOrBuilder> settingsBuilder_;

        private WrapperBuilder() {
            maybeForceBuilderInitialization();
        }

        private WrapperBuilder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the base class's alwaysUseFieldBuilders switch is on, the nested field builder
            // is created up front instead of on first use.
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getSettingsFieldBuilder();
            }
        }

        @Override
        public WrapperBuilder clear() {
            super.clear();
            this.bitField0 = 0;
            this.settings = null;
            // The field builder is disposed and dropped so the next access starts from the nested
            // default instead of the old value.
            SingleFieldBuilderV3<TripleUInt32Message, TripleUInt32Message.TripleUInt32MessageBuilder, MessageOrBuilder> single_field_builder_v3 = this.settingsBuilder_;
            if (single_field_builder_v3 != null) {
                single_field_builder_v3.dispose();
                this.settingsBuilder_ = null;
            }
            this.flag = false;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return ProtoDescriptors.wrapperDescriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoDescriptors.wrapperFieldAccessorTable.ensureFieldAccessorsInitialized(Wrapper.class, WrapperBuilder.class);
        }

        @Override
        public WrapperBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            try {
                // tag 10 is field 1 (settings message), tag 16 is field 2 (flag)
                while (!done) {
                    // readTag returns 0 at end of input or at the end of an enclosing length
                    // limit, which ends the loop.
                    int tag = codedInputStream.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag != 10) {
                        if (tag != 16) {
                            // Any other tag is kept among the unknown fields; false from
                            // parseUnknownField means an end-group tag and stops the loop.
                            if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                                done = true;
                            }
                        } else {
                            this.flag = codedInputStream.readBool();
                            this.bitField0 |= 2;
                        }
                    } else {
                        // The nested bytes are merged into the field builder's nested builder, so
                        // a repeated field 1 combines with earlier content instead of replacing
                        // it.
                        codedInputStream.readMessage(getSettingsFieldBuilder().getBuilder(), extensionRegistryLite);
                        this.bitField0 |= 1;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the underlying IOException when one is wrapped,
                // otherwise the exception itself.
                throw e.unwrapIOException();
            } finally {
                // onChanged runs even when parsing fails, so a parent builder still learns of the
                // fields already read.
                onChanged();
            }
            return this;
        }

        public WrapperBuilder setFlag(boolean value) {
            this.flag = value;
            this.bitField0 |= 2;
            onChanged();
            return this;
        }

        @Override
        public Wrapper getDefaultInstanceForType() {
            return Wrapper.getDefaultInstance();
        }

        // copies the set fields; only the settings presence bit is carried to the message
        private void buildInto(Wrapper result) {
            // Example: builder bits 3 (both set) copy settings and flag into the message but give
            // it bits 1.
            int to_bitField0_ = 0;
            int from_bitField0_ = this.bitField0;
            if ((from_bitField0_ & 1) != 0) {
                SingleFieldBuilderV3<TripleUInt32Message, TripleUInt32Message.TripleUInt32MessageBuilder, MessageOrBuilder> single_field_builder_v3 = this.settingsBuilder_;
                // The value is read from the field builder when one exists, otherwise from the
                // plain settings reference.
                result.settings = single_field_builder_v3 == null ? this.settings : single_field_builder_v3.build();
                to_bitField0_ = 0 | 1;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.flag = this.flag;
            }
            result.bitField0 |= to_bitField0_;
        }

        @Override
        public Wrapper buildPartial() {
            Wrapper result = new Wrapper(this);
            // With no presence bits set, the message keeps no settings and a false flag from its
            // constructor.
            if (this.bitField0 != 0) {
                buildInto(result);
            }
            onBuilt();
            return result;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        public TripleUInt32Message getSettings() {
            SingleFieldBuilderV3<TripleUInt32Message, TripleUInt32Message.TripleUInt32MessageBuilder, MessageOrBuilder> single_field_builder_v3 = this.settingsBuilder_;
            // When no field builder exists, null maps to the nested default instance, so this path
            // does not return null.
            if (single_field_builder_v3 != null) {
                return single_field_builder_v3.getMessage();
            }
            TripleUInt32Message tripleUInt32Message = this.settings;
            return tripleUInt32Message == null ? TripleUInt32Message.getDefaultInstance() : tripleUInt32Message;
        }

        public TripleUInt32Message.TripleUInt32MessageBuilder getSettingsBuilder() {
            // Asking for the nested builder marks settings present even if nothing is then changed
            // on it.
            this.bitField0 |= 1;
            onChanged();
            return getSettingsFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3<TripleUInt32Message, TripleUInt32Message.TripleUInt32MessageBuilder, MessageOrBuilder> getSettingsFieldBuilder() {
            if (this.settingsBuilder_ == null) {
                // The current value seeds the field builder, which gets the parent-notification
                // hook and this builder's clean state; settings is cleared so the value is not
                // held in two places.
                this.settingsBuilder_ = new SingleFieldBuilderV3<>(getSettings(), getParentForChildren(), isClean());
                this.settings = null;
            }
            return this.settingsBuilder_;
        }

        public WrapperBuilder mergeWrapper(Wrapper other) {
            // An identity check against the shared default skips all work, since it carries
            // nothing to merge.
            if (other == Wrapper.getDefaultInstance()) {
                return this;
            }
            // Settings is merged only when the other message marks it present; flag is copied only
            // when true, because a false flag is not told apart from unset.
            if (other.hasSettings()) {
                mergeSettings(other.getSettings());
            }
            if (other.getFlag()) {
                setFlag(other.getFlag());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public WrapperBuilder mergeSettings(TripleUInt32Message value) {
            SingleFieldBuilderV3<TripleUInt32Message, TripleUInt32Message.TripleUInt32MessageBuilder, MessageOrBuilder> single_field_builder_v3 = this.settingsBuilder_;
            if (single_field_builder_v3 == null) {
                TripleUInt32Message tripleUInt32Message;
                // An unset, null or default current value is simply replaced by value; otherwise
                // the two are combined through getSettingsBuilder, which first moves the current
                // value into a field builder.
                if ((this.bitField0 & 1) == 0 || (tripleUInt32Message = this.settings) == null || tripleUInt32Message == TripleUInt32Message.getDefaultInstance()) {
                    this.settings = value;
                } else {
                    getSettingsBuilder().mergeMessage(value);
                }
            } else {
                single_field_builder_v3.mergeFrom(value);
            }
            // Presence and change notification here depend on the plain settings reference holding
            // a value after the merge.
            if (this.settings != null) {
                this.bitField0 |= 1;
                onChanged();
            }
            return this;
        }

        @Override
        public final WrapperBuilder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (WrapperBuilder) super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public WrapperBuilder clone() {
            return (WrapperBuilder) super.clone();
        }

        @Override
        public WrapperBuilder mergeFrom(Message other) {
            // Another Wrapper goes through the field-by-field merge; any other message type falls
            // back to the base class's reflective merge.
            if (other instanceof Wrapper) {
                return mergeWrapper((Wrapper) other);
            }
            super.mergeFrom(other);
            return this;
        }

        @Override
        public final WrapperBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (WrapperBuilder) super.mergeUnknownFields(unknownFields);
        }

        @Override
        public WrapperBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return (WrapperBuilder) super.setField(field, value);
        }

        @Override
        public WrapperBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (WrapperBuilder) super.setRepeatedField(field, index, value);
        }

        @Override
        public WrapperBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (WrapperBuilder) super.addRepeatedField(field, value);
        }

        @Override
        public WrapperBuilder clearField(Descriptors.FieldDescriptor field) {
            return (WrapperBuilder) super.clearField(field);
        }

        @Override
        public WrapperBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (WrapperBuilder) super.clearOneof(oneof);
        }

        @Override
        public Wrapper build() {
            // build differs from buildPartial only by this initialization check, which throws
            // UninitializedMessageException when it fails.
            Wrapper result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new Wrapper();
    }

    @Override
    public Parser<Wrapper> getParserForType() {
        return parser;
    }

    @Override
    public WrapperBuilder newBuilderForType() {
        return newBuilder();
    }

    public static WrapperBuilder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    protected WrapperBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Builder tied to a parent so that its changes are reported to the enclosing message
        // builder.
        return new WrapperBuilder(parent);
    }

    public static Wrapper getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public Wrapper getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Returns the nested default instance when absent; hasSettings tells absent from empty.
     */
    public TripleUInt32Message getSettings() {
        TripleUInt32Message tripleUInt32Message = this.settings;
        return tripleUInt32Message == null ? TripleUInt32Message.getDefaultInstance() : tripleUInt32Message;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoDescriptors.wrapperDescriptor;
    }

    /**
     * settings stays null here; buildInto fills it and the presence bit when the builder had
     * settings set.
     */
    private Wrapper(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.flag = false;
        this.memoizedIsInitialized = -1;
    }

    private Wrapper() {
        this.flag = false;
        this.memoizedIsInitialized = -1;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoDescriptors.wrapperFieldAccessorTable.ensureFieldAccessorsInitialized(Wrapper.class, WrapperBuilder.class);
    }

    public boolean hasSettings() {
        return (this.bitField0 & 1) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Wrapper)) {
            return super.equals(obj);
        }
        Wrapper other = (Wrapper) obj;
        // A presence mismatch alone makes the messages unequal; settings contents are compared
        // only when both sides have it.
        if (hasSettings() != other.hasSettings()) {
            return false;
        }
        if ((!hasSettings() || getSettings().equals(other.getSettings())) && getFlag() == other.getFlag() && getUnknownFields().equals(other.getUnknownFields())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode is 0 until computed; a message whose real hash is 0 recomputes it on
        // each call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hash = 779 + getDescriptor().hashCode();
        // Settings mixes in only when present; with it absent, hash stays at 779 plus the
        // descriptor hash before the flag is added.
        if (hasSettings()) {
            hash = (((hash * 37) + 1) * 53) + getSettings().hashCode();
        }
        int hash2 = (((((hash * 37) + 2) * 53) + Internal.hashBoolean(getFlag())) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash2;
        return hash2;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Settings is written whenever its presence bit is set, even when the nested message is
        // empty, giving tag 10 followed by a length byte of 0.
        if ((this.bitField0 & 1) != 0) {
            output.writeMessage(1, getSettings());
        }
        boolean z = this.flag;
        // A false flag is omitted, matching its default; a true one adds tag 16 and value 1.
        if (z) {
            output.writeBool(2, z);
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
        if ((this.bitField0 & 1) != 0) {
            // computeMessageSize counts the tag byte, the length varint and the nested message's
            // own size, so an empty nested message takes 2 bytes.
            size2 = 0 + CodedOutputStream.computeMessageSize(1, getSettings());
        }
        boolean z = this.flag;
        if (z) {
            size2 += CodedOutputStream.computeBoolSize(2, z);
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
    public WrapperBuilder toBuilder() {
        // Any instance but the default is merged into a new builder, which carries over settings
        // when present, a true flag and unknown fields.
        return this == defaultInstance ? new WrapperBuilder() : new WrapperBuilder().mergeWrapper(this);
    }
}
