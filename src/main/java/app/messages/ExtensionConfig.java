/*
 * Defines an immutable protobuf message with two optional sub-message fields, a name (field 1) and
 * a typed config (field 2), whose presence is tracked by bits in an int. A nested Builder holds
 * each field either as a plain message or inside a lazily created SingleFieldBuilderV3, and
 * buildPartial copies only the fields whose bits are set into a fresh instance. PARSER reads wire
 * data by creating a Builder and merging the stream into it, so parsing and merging share one
 * path. writeTo and getSerializedSize both emit the set fields in field-number order followed by
 * unknown fields, and size and hash are cached on the instance because it does not change after it
 * is built.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Getters never return null: an unset field yields the field type's default instance, and the has
 * methods are the only way to tell unset from set-to-default.
 */
public final class ExtensionConfig extends GeneratedMessageV3 implements MessageOrBuilder
{
        /**
         * Shared empty instance with no bits set; newBuilder and toBuilder compare against it by
         * identity to skip copying.
         */
        private static final ExtensionConfig DEFAULT_INSTANCE = new ExtensionConfig();

        /**
         * Parses by merging into a new Builder and calling buildPartial, so no initialization
         * check is made on the result.
         */
        private static final Parser<ExtensionConfig>
                PARSER = new AbstractParser<ExtensionConfig>() {
            @Override
            public ExtensionConfig parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = ExtensionConfig.newBuilder();
                try {
                    // Every failure below is rethrown as an InvalidProtocolBufferException
                    // carrying whatever was read before the error, so callers can inspect the
                    // partial message.
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    // Converted so callers of parsePartialFrom only need to handle one checked
                    // exception type.
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // A plain IOException from the stream is wrapped rather than passed through,
                    // keeping the same single exception type.
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        // bit 0: name is set, bit 1: typed config is set
        private int bitField;
        /**
         * Null whenever the field is unset; getName substitutes NameInfo's default instance in
         * that case.
         */
        private NameInfo name;
        private ItemList typedConfig;
        /**
         * -1 means not yet computed and 1 means initialized; isInitialized writes 1 on its first
         * call.
         */
        private byte memoizedIsInitialized = -1;

        public static ExtensionConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public final static Descriptors.Descriptor
        getDescriptor() {
            return ExtensionConfigProto.descriptor;
        }

        public static Builder newBuilder() {
            // Calling toBuilder on DEFAULT_INSTANCE takes its identity branch, so this returns an
            // empty Builder without a merge.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<ExtensionConfig> parser() {
            return PARSER;
        }

        public NameInfo getName() {
            return name == null ? NameInfo.getDefaultInstance() : name;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ExtensionConfig)) {
                // Objects of other types fall back to the superclass comparison instead of
                // returning false directly.
                return super.equals(obj);
            }
            ExtensionConfig
                    other = (ExtensionConfig) obj;

            // Presence is compared before values, so a message with name set to an empty NameInfo
            // is not equal to one with name unset.
            if (hasName() != other.hasName()) return false;
            if (hasName()) {
                if (!getName()
                        .equals(other.getName())) return false;
            }
            if (hasTypedConfig() != other.hasTypedConfig()) return false;
            if (hasTypedConfig()) {
                if (!getTypedConfig()
                        .equals(other.getTypedConfig())) return false;
            }
            // Unknown fields count toward equality, so two messages differing only in unrecognised
            // data are unequal.
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }

        @Override
        public ExtensionConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public ItemList getTypedConfig() {
            return typedConfig == null ? ItemList.getDefaultInstance() : typedConfig;
        }

        @Override
        public Parser<ExtensionConfig> getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until first computed; caching relies on the message not changing
            // after build.
            int size = memoizedSize;
            if (size != -1) return size;
            size = 0;
            // computeMessageSize covers the tag, the length prefix and the sub-message body, so
            // the sum equals the bytes writeTo produces.
            if (((bitField & 0x00000001) != 0)) {
                size += CodedOutputStream
                        .computeMessageSize(1, getName());
            }
            if (((bitField & 0x00000002) != 0)) {
                size += CodedOutputStream
                        .computeMessageSize(2, getTypedConfig());
            }
            // Unknown fields are written after the known ones by writeTo, so their size is added
            // last to match.
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public boolean hasName() {
            return ((bitField & 0x00000001) != 0);
        }

        @Override
        public int hashCode() {
            // Zero marks an uncomputed hash, so a real hash that happens to be zero is recomputed
            // on every call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Each set field mixes in its field number (1 or 2) before its value, so equal
            // sub-messages in different fields change the hash differently.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasName()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getName().hashCode();
            }
            if (hasTypedConfig()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getTypedConfig().hashCode();
            }
            // Unknown fields are hashed too, keeping hashCode consistent with equals.
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public boolean hasTypedConfig() {
            return ((bitField & 0x00000002) != 0);
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ExtensionConfigProto.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ExtensionConfig.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            // Zero is checked but nothing in this class assigns it, so every call ends by
            // returning true.
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        @Override
        public Builder toBuilder() {
            // A non-default instance is copied by merging it into a new Builder, which also copies
            // its unknown fields.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new ExtensionConfig();
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField & 0x00000001) != 0)) {
                // Field 1 is written before field 2, giving a stable field order in the output.
                output.writeMessage(1, getName());
            }
            if (((bitField & 0x00000002) != 0)) {
                output.writeMessage(2, getTypedConfig());
            }
            getUnknownFields().writeTo(output);
        }

        private ExtensionConfig(GeneratedMessageV3.Builder builder) {
            // Only the superclass state is taken from the builder here; the field values and bits
            // are copied afterwards by buildPartial0.
            super(builder);
        }

        private ExtensionConfig() {
        }

        /**
         * Once a field's SingleFieldBuilderV3 exists, the plain field is nulled and the field
         * builder becomes the only holder of that value.
         */
        public static final class Builder extends GeneratedMessageV3.Builder implements MessageOrBuilder
        {
            private NameInfo name;
            private SingleFieldBuilderV3 nameBuilder;
            private ItemList typedConfig;
            private SingleFieldBuilderV3 typedConfigBuilder;
            /**
             * Uses the same bit layout as the message: bit 0 for name and bit 1 for typed config.
             */
            private int bitField;

            /**
             * Copies only fields whose bit is set, taking the field builder's built message when
             * one exists, and ORs the matching bits into the result.
             */
            private void buildPartial0(ExtensionConfig result) {
                int from_bitField = bitField;
                int to_bitField = 0;
                if (((from_bitField & 0x00000001) != 0)) {
                    result.name = nameBuilder == null ? name : (NameInfo) nameBuilder.build();
                    to_bitField |= 0x00000001;
                }
                if (((from_bitField & 0x00000002) != 0)) {
                    result.typedConfig = typedConfigBuilder == null ? typedConfig : (ItemList) typedConfigBuilder.build();
                    to_bitField |= 0x00000002;
                }
                result.bitField |= to_bitField;
            }

            /**
             * Created on first use around the current value (or its default) and then name is set
             * to null, so getName must check nameBuilder first.
             */
            private SingleFieldBuilderV3 getNameFieldBuilder() {
                if (nameBuilder == null) {
                    nameBuilder =
                            new SingleFieldBuilderV3<>(
                                    getName(),
                                    getParentForChildren(),
                                    isClean());
                    name = null;
                }
                return nameBuilder;
            }

            private void maybeForceBuilderInitialization() {
                // When the library flag alwaysUseFieldBuilders is set, both field builders are
                // created eagerly at construction instead of on demand.
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    getNameFieldBuilder();
                    getTypedConfigFieldBuilder();
                }
            }

            private SingleFieldBuilderV3 getTypedConfigFieldBuilder() {
                if (typedConfigBuilder == null) {
                    typedConfigBuilder =
                            new SingleFieldBuilderV3<>(
                                    getTypedConfig(), getParentForChildren(), isClean());
                    typedConfig = null;
                }
                return typedConfigBuilder;
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            @Override
            public ExtensionConfig build() {
                ExtensionConfig
                        result = buildPartial();
                // The message's isInitialized always ends by returning true here, so build never
                // throws and behaves like buildPartial.
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ExtensionConfig buildPartial() {
                ExtensionConfig
                        result = new ExtensionConfig(this);
                // With no bits set there is nothing to copy, and the result keeps null fields that
                // its getters read as defaults.
                if (bitField != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            @Override
            public Builder clear() {
                // Bits are reset and field builders disposed so that the next access recreates
                // them around the default instance.
                super.clear();
                bitField = 0;
                name = null;
                if (nameBuilder != null) {
                    nameBuilder.dispose();
                    nameBuilder = null;
                }
                typedConfig = null;
                if (typedConfigBuilder != null) {
                    typedConfigBuilder.dispose();
                    typedConfigBuilder = null;
                }
                return this;
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ExtensionConfigProto.descriptor;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            public NameInfo getName() {
                // Reads from the field builder whenever one exists, since the plain field has been
                // nulled by then.
                if (nameBuilder == null) {
                    return name == null ? NameInfo.getDefaultInstance() : name;
                } else {
                    return (NameInfo) nameBuilder.getMessage();
                }
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ExtensionConfigProto.fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ExtensionConfig.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public NameInfo.Builder getNameBuilder() {
                // Marks name as set even if the caller never modifies the returned builder, so an
                // empty NameInfo will then be serialized.
                bitField |= 0x00000001;
                onChanged();
                return (NameInfo.Builder) getNameFieldBuilder().getBuilder();
            }

            @Override
            public ExtensionConfig getDefaultInstanceForType() {
                return ExtensionConfig.getDefaultInstance();
            }

            public ItemList getTypedConfig() {
                if (typedConfigBuilder == null) {
                    return typedConfig == null ? ItemList.getDefaultInstance() : typedConfig;
                } else {
                    return (ItemList) typedConfigBuilder.getMessage();
                }
            }

            public ItemList.Builder getTypedConfigBuilder() {
                bitField |= 0x00000002;
                onChanged();
                return (ItemList.Builder) getTypedConfigFieldBuilder().getBuilder();
            }

            /**
             * If a non-default name is already set, the value is merged into it field by field;
             * otherwise the value replaces it. For example, merging into an unset field simply
             * stores the value and sets bit 0.
             */
            public Builder mergeName(NameInfo value) {
                if (nameBuilder == null) {
                    // The identity check against the default instance makes a set-but-default
                    // value get replaced rather than merged.
                    if (((bitField & 0x00000001) != 0)
                            && name != null
                            && name != NameInfo.getDefaultInstance()) {
                        getNameBuilder().mergeFrom(value);
                    } else {
                        name = value;
                    }
                } else {
                    nameBuilder.mergeFrom(value);
                }
                // The bit is set only when the plain field now holds a value.
                if (name != null) {
                    bitField |= 0x00000001;
                    onChanged();
                }
                return this;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws IOException {
                // A null registry is rejected up front instead of failing partway through the read
                // loop.
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 shifted left by three bits with wire type 2
                            // (length-delimited): 1 << 3 | 2 = 10.
                            case 10: {
                                input.readMessage(
                                        getNameFieldBuilder().getBuilder(),
                                        extensionRegistry);
                                bitField |= 0x00000001;
                                break;
                            }
                            // Tag 18 is field 2 with wire type 2: 2 << 3 | 2 = 18.
                            case 18: {
                                input.readMessage(
                                        getTypedConfigFieldBuilder().getBuilder(),
                                        extensionRegistry);
                                bitField |= 0x00000002;
                                break;
                            }
                            default: {
                                // Any other tag is kept as an unknown field; a false return ends
                                // parsing without consuming further input.
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // If the protobuf exception wraps an IOException, that IOException is rethrown
                    // instead.
                    throw e.unwrapIOException();
                } finally {
                    // Runs even when reading fails, so changes merged before the error are still
                    // reported to a parent builder.
                    onChanged();
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Merges another ExtensionConfig field by field; any other message type goes
                // through the generic descriptor-based merge.
                if (other instanceof ExtensionConfig) {
                    return mergeFrom((ExtensionConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ExtensionConfig other) {
                // The default instance has no bits set and no unknown fields, so merging it would
                // change nothing.
                if (other == ExtensionConfig.getDefaultInstance()) return this;
                // Only fields set on the other message are merged, so its unset fields never clear
                // values already held here.
                if (other.hasName()) {
                    mergeName(other.getName());
                }
                if (other.hasTypedConfig()) {
                    mergeTypedConfig(other.getTypedConfig());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Mirrors mergeName for field 2: merge into a set, non-default value, otherwise
             * replace it and set bit 1.
             */
            public Builder mergeTypedConfig(ItemList value) {
                if (typedConfigBuilder == null) {
                    if (((bitField & 0x00000002) != 0)
                            && typedConfig != null
                            && typedConfig != ItemList.getDefaultInstance()) {
                        getTypedConfigBuilder().mergeFrom(value);
                    } else {
                        typedConfig = value;
                    }
                } else {
                    typedConfigBuilder.mergeFrom(value);
                }
                if (typedConfig != null) {
                    bitField |= 0x00000002;
                    onChanged();
                }
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFields(unknownFields);
            }

            private Builder() {
                // Field builders are normally created lazily; this only creates them early when
                // the library flag requests it.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                // The parent is notified through onChanged when this builder's contents change.
                super(parent);
                maybeForceBuilderInitialization();
            }
        }
}
