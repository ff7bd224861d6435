/*
 * Holds a protocol buffer message with two maps keyed by 64-bit integers (field 2 maps to
 * PrimaryValue, field 3 to Manifest) and two optional nested messages (a Placement in field 4 and
 * a SourceInfo in field 5), together with a Builder that assembles it. Data enters through Builder
 * merges and sub-builders, or through PARSER, which runs Builder.mergeFrom over a CodedInputStream
 * and then buildPartial. It leaves through writeTo and getSerializedSize on the immutable message,
 * which equals and hashCode compare and hash field by field. Presence is tracked in bit fields
 * whose layouts differ between Builder and message, and buildPartial0 translates one into the
 * other.
 */
package app.manifest;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldBuilder;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class ResourceMap extends GeneratedMessageV3 implements
        MessageOrBuilder {
    /**
     * Presence bits of the built message: 1 marks sourceInfo_ as set and 2 marks location_. The
     * maps need no bit because an absent map reads as empty.
     */
    private int bitField0_;

    /**
     * Holds the field 2 entry prototype in a nested class, so Java creates it only on first use.
     * It fixes the key as int64 defaulting to 0 and the value as a PrimaryValue defaulting to its
     * default instance. Parsing, sizing and serialization of field 2 all share this prototype.
     */
    private abstract static class FirstEntryDefaults {
        static final MapEntry<Long, PrimaryValue> defaultEntry =
                MapEntry.<Long, PrimaryValue>newDefaultInstance(
                        LoadingIndicator.primaryMapDescriptor,
                        WireFormat.FieldType.INT64,
                        0L,
                        WireFormat.FieldType.MESSAGE,
                        PrimaryValue.getDefaultInstance());
    }
    /**
     * Stays null on messages whose builder never touched field 2. internalGetPrimaryMap
     * substitutes an empty map field, so readers that go through it see no null.
     */
    private MapField<Long, PrimaryValue> primaryMap_;

    /**
     * Same lazy prototype for field 3, with an int64 key and a Manifest value defaulting to
     * Manifest's default instance.
     */
    private abstract static class SecondEntryDefaults {
        static final MapEntry<Long, Manifest> defaultEntry =
                MapEntry.<Long, Manifest>newDefaultInstance(
                        LoadingIndicator.secondaryMapDescriptor,
                        WireFormat.FieldType.INT64,
                        0L,
                        WireFormat.FieldType.MESSAGE,
                        Manifest.getDefaultInstance());
    }
    private MapField<Long, Manifest> secondaryMap_;

    /**
     * Read through getLocation, which returns the default Placement while this is null. Whether
     * the field counts as present is decided by bit 2, not by nullness.
     */
    private Placement location_;

    private SourceInfo sourceInfo_;

    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    public static ResourceMap getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        // Starts from the default instance, whose toBuilder returns a fresh Builder without
        // merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares both maps, then the presence and value of location and source info, then
        // unknown fields. An argument that is not a ResourceMap is left to the superclass
        // comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ResourceMap)) {
            return super.equals(obj);
        }
        ResourceMap other = (ResourceMap) obj;
        if (!internalGetPrimaryMap().equals(other.internalGetPrimaryMap())) {
            return false;
        }
        if (!internalGetSecondaryMap().equals(other.internalGetSecondaryMap())) {
            return false;
        }
        // Parses as (!hasLocation()) == other.hasLocation(), which is true exactly when one side
        // has the field and the other does not. Messages that differ only in presence are
        // therefore unequal, even though both getters would return the same default.
        if (!hasLocation() == other.hasLocation()) {
            return false;
        }
        if (hasLocation()) {
            if (!getLocation().equals(other.getLocation())) return false;
        }
        if (!hasSourceInfo() == other.hasSourceInfo()) {
            return false;
        }
        if (hasSourceInfo()) {
            if (!getSourceInfo().equals(other.getSourceInfo())) return false;
        }
        // Unknown fields kept from parsing take part, so two messages with the same known fields
        // but different unrecognised tags are not equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    public boolean hasLocation() {
        // Message bit 2 is location; the builder uses bit 8 for the same field.
        return ((bitField0_ & 0x00000002) != 0);
    }

    public Placement getLocation() {
        return this.location_ == null ? Placement.getDefaultInstance() : this.location_;
    }

    @Override
    public Parser<ResourceMap> getParserForType() {
        return PARSER;
    }

    public boolean hasSourceInfo() {
        // Message bit 1 is source info; the builder uses bit 4 for it.
        return ((bitField0_ & 0x00000001) != 0);
    }

    public SourceInfo getSourceInfo() {
        return this.sourceInfo_ == null ? SourceInfo.getDefaultInstance() : this.sourceInfo_;
    }

    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new ResourceMap();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    private ResourceMap(Builder builder) {
        super(builder);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would copy nothing, so a plain new Builder is returned for
        // it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public final boolean isInitialized() {
        // No required fields are checked here, so the first call caches 1 and later calls return
        // that cached answer.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public ResourceMap getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return LoadingIndicator.internal_static_Map_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ResourceMap.class, Builder.class);
    }

    /**
     * Mutable counterpart used to assemble a ResourceMap. It keeps its own copies of the four
     * fields: MapFieldBuilder instances for the maps, and sub-builders created on demand for the
     * nested messages. A four-bit field records which of them were touched.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder>
            implements MessageOrBuilder {

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return LoadingIndicator.internal_static_Map_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ResourceMap.class, Builder.class);
        }

        @Override
        protected MapFieldReflectionAccessor internalGetMapFieldReflection(
                int number) {
            // Field numbers 2 and 3 are the only map fields; any other number raises
            // RuntimeException.
            switch (number) {
                case 2:
                    return internalGetPrimaryMap();
                case 3:
                    return internalGetSecondaryMap();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @Override
        protected MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
                int number) {
            // Unlike the read-only variant, these calls create the map builder if it is absent and
            // set that map's presence bit, so buildPartial copies maps reached through reflection.
            switch (number) {
                case 2:
                    return internalGetMutablePrimaryMap();
                case 3:
                    return internalGetMutableSecondaryMap();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // The map clears below call internalGetMutable*, which set bits 1 and 2 again. A
            // cleared builder therefore still copies two empty maps when built.
            bitField0_ = 0;
            internalGetMutablePrimaryMap().clear();
            internalGetMutableSecondaryMap().clear();
            if (locationBuilder_ == null) {
                this.location_ = null;
            } else {
                this.location_ = null;
                // Disposing detaches the sub-builder from this parent, and dropping it lets the
                // next access start again from the default value.
                locationBuilder_.dispose();
                locationBuilder_ = null;
            }
            if (sourceInfoBuilder_ == null) {
                this.sourceInfo_ = null;
            } else {
                this.sourceInfo_ = null;
                sourceInfoBuilder_.dispose();
                sourceInfoBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return LoadingIndicator.Descriptor;
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof ResourceMap) {
                return mergeFrom((ResourceMap)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        @Override
        public ResourceMap getDefaultInstanceForType() {
            return ResourceMap.getDefaultInstance();
        }

        @Override
        public ResourceMap build() {
            // Adds the initialization check to buildPartial and throws
            // UninitializedMessageException if the check fails.
            ResourceMap result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.setField(field, value);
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
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        @Override
        public ResourceMap buildPartial() {
            ResourceMap result = new ResourceMap(this);
            // With no bits set, the copy step is skipped. The result's maps then stay null, and
            // its nested fields read as their defaults.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        // Builder bits 4 (source info) and 8 (location) become message bits 1 and 2.
        private void buildPartial0(ResourceMap result) {
            int fromBitField = bitField0_;
            if (((fromBitField & 0x00000001) != 0)) {
                // Bit 1 means the primary map builder exists; build turns any PrimaryValue.Builder
                // values into messages through valueConverter.
                result.primaryMap_ = internalGetPrimaryMap().build(FirstEntryDefaults.defaultEntry);
            }
            if (((fromBitField & 0x00000002) != 0)) {
                result.secondaryMap_ = internalGetSecondaryMap().build(SecondEntryDefaults.defaultEntry);
            }
            int toBitField = 0;
            if (((fromBitField & 0x00000004) != 0)) {
                // Once a sub-builder exists it holds the current value in place of sourceInfo_, so
                // the sub-builder is built. Otherwise the stored message reference is copied.
                if (sourceInfoBuilder_ == null) {
                    result.sourceInfo_ = sourceInfo_;
                } else {
                    result.sourceInfo_ = sourceInfoBuilder_.build();
                }
                toBitField |= 1;
            }
            if (((fromBitField & 0x00000008) != 0)) {
                if (locationBuilder_ == null) {
                    result.location_ = location_;
                } else {
                    result.location_ = locationBuilder_.build();
                }
                toBitField |= 2;
            }
            // The OR keeps any bits already on the result; for a freshly constructed message those
            // are zero.
            result.bitField0_ |= toBitField;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        /**
         * Lets the primary map hold either finished PrimaryValue messages or their builders,
         * turning builders into messages when the map is built. It also supplies the entry
         * prototype for that map.
         */
        private static final class ValueConverter
                implements MapFieldBuilder.Converter<Long,
                PrimaryValueOrBuilder, PrimaryValue> {
            @Override
            public PrimaryValue build(PrimaryValueOrBuilder val) {
                // Any value that is not a PrimaryValue is cast to PrimaryValue.Builder, so another
                // PrimaryValueOrBuilder implementation would fail with ClassCastException.
                if (val instanceof PrimaryValue) { return (PrimaryValue) val; }
                return ((PrimaryValue.Builder) val).build();
            }

            @Override
            public MapEntry<Long, PrimaryValue> defaultEntry() {
                return FirstEntryDefaults.defaultEntry;
            }
        }
        ;
        private static final ValueConverter valueConverter =
                new ValueConverter();

        private MapFieldBuilder<Long, PrimaryValueOrBuilder, PrimaryValue,
                PrimaryValue.Builder> primaryMap_;

        /**
         * Read path: when no map builder exists, this returns a new empty one that is not stored.
         * Reading therefore sets no presence bit and keeps no new state.
         */
        private MapFieldBuilder<Long, PrimaryValueOrBuilder, PrimaryValue,
                PrimaryValue.Builder> internalGetPrimaryMap() {
            if (primaryMap_ == null) {
                return new MapFieldBuilder<Long, PrimaryValueOrBuilder,
                        PrimaryValue, PrimaryValue.Builder>(valueConverter);
            }
            return primaryMap_;
        }

        /**
         * Write path: creates and keeps the map builder, sets bit 1 so buildPartial copies it, and
         * calls onChanged. Every mutation of the primary map must go through this method.
         */
        private MapFieldBuilder<Long, PrimaryValueOrBuilder, PrimaryValue,
                PrimaryValue.Builder> internalGetMutablePrimaryMap() {
            if (primaryMap_ == null) {
                primaryMap_ = new MapFieldBuilder<Long, PrimaryValueOrBuilder,
                        PrimaryValue, PrimaryValue.Builder>(valueConverter);
            }
            bitField0_ |= 0x00000001;
            onChanged();
            return primaryMap_;
        }

        /**
         * Same role as ValueConverter for the secondary map, converting Manifest.Builder values
         * into Manifest messages.
         */
        private static final class EntryConverter
                implements MapFieldBuilder.Converter<Long, ManifestOrBuilder, Manifest> {
            @Override
            public Manifest build(ManifestOrBuilder val) {
                if (val instanceof Manifest) { return (Manifest) val; }
                return ((Manifest.Builder) val).build();
            }

            @Override
            public MapEntry<Long, Manifest> defaultEntry() {
                return SecondEntryDefaults.defaultEntry;
            }
        }
        ;
        private static final EntryConverter entryConverter =
                new EntryConverter();

        private MapFieldBuilder<Long, ManifestOrBuilder, Manifest,
                Manifest.Builder> secondaryMap_;

        /**
         * Read path for field 3: returns an unstored empty builder when none exists, leaving the
         * bits alone.
         */
        private MapFieldBuilder<Long, ManifestOrBuilder, Manifest,
                Manifest.Builder> internalGetSecondaryMap() {
            if (secondaryMap_ == null) {
                return new MapFieldBuilder<Long, ManifestOrBuilder,
                        Manifest, Manifest.Builder>(entryConverter);
            }
            return secondaryMap_;
        }

        /**
         * Write path for field 3: creates and keeps the builder, sets bit 2 and notifies
         * onChanged.
         */
        private MapFieldBuilder<Long, ManifestOrBuilder, Manifest,
                Manifest.Builder> internalGetMutableSecondaryMap() {
            if (secondaryMap_ == null) {
                secondaryMap_ = new MapFieldBuilder<Long, ManifestOrBuilder,
                        Manifest, Manifest.Builder>(entryConverter);
            }
            bitField0_ |= 0x00000002;
            onChanged();
            return secondaryMap_;
        }

        /**
         * Each nested field lives either in the plain field or, once its sub-builder is created,
         * in that sub-builder. getSourceInfoFieldBuilder and getLocationFieldBuilder null the
         * plain field when they take over.
         */
        private SourceInfo sourceInfo_;
        private SingleFieldBuilderV3<
                SourceInfo, SourceInfo.Builder, MessageOrBuilder> sourceInfoBuilder_;
        private Placement location_;
        private SingleFieldBuilderV3<
                Placement, Placement.Builder, MessageOrBuilder> locationBuilder_;

        /**
         * Builder presence bits: 1 primary map, 2 secondary map, 4 source info, 8 location.
         */
        private int bitField0_;

        public Builder mergeFrom(ResourceMap other) {
            // Merging the default instance changes nothing, so it returns early.
            if (other == ResourceMap.getDefaultInstance()) return this;
            // Entries from other are added to this builder's map; a key present in both ends up
            // with other's value.
            internalGetMutablePrimaryMap().mergeFrom(
                    other.internalGetPrimaryMap());
            bitField0_ |= 0x00000001;
            internalGetMutableSecondaryMap().mergeFrom(
                    other.internalGetSecondaryMap());
            bitField0_ |= 0x00000002;
            // Nested messages are merged, not replaced, and only when other marks them present.
            // Fields absent in other leave this builder's values unchanged.
            if (other.hasSourceInfo()) {
                mergeSourceInfo(other.getSourceInfo());
            }
            if (other.hasLocation()) {
                mergeLocation(other.getLocation());
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected with NullPointerException before any byte is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // A tag is the field number shifted left three bits, ORed with the wire type.
                    // All four known fields are length-delimited (type 2), so field 2 gives 2*8+2
                    // = 18, field 3 gives 26, field 4 gives 34 and field 5 gives 42.
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input is exhausted.
                        case 0:
                            done = true;
                            break;
                        default:
                        {
                            // Unrecognised tags are kept as unknown fields, and a false return,
                            // such as for an end-group tag, stops the loop. Java matches case
                            // labels regardless of their order, so putting default first hides
                            // none of the cases below.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 18:
                        {
                            // Each occurrence of field 2 carries one key/value entry. A repeated
                            // key replaces the earlier value, so the last entry on the wire wins.
                            MapEntry<Long, PrimaryValue> primaryMap__ =
                                    input.readMessage(
                                            FirstEntryDefaults.defaultEntry.getParserForType(),
                                            extensionRegistry);
                            internalGetMutablePrimaryMap().ensureBuilderMap().put(
                                    primaryMap__.getKey(), primaryMap__.getValue());
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        case 26:
                        {
                            MapEntry<Long, Manifest> secondaryMap__ =
                                    input.readMessage(
                                            SecondEntryDefaults.defaultEntry.getParserForType(),
                                            extensionRegistry);
                            internalGetMutableSecondaryMap().ensureBuilderMap()
                                    .put(
                                            secondaryMap__.getKey(), secondaryMap__.getValue());
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 34:
                        {
                            // Reading into the sub-builder merges repeated occurrences of field 4
                            // into one Placement instead of keeping only the last.
                            input.readMessage(
                                    getLocationFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000008;
                            break;
                        }
                        case 42:
                            input.readMessage(
                                    getSourceInfoFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000004;
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Unwraps an IOException carried inside the protocol buffer exception, so callers
                // see the underlying I/O failure.
                throw e.unwrapIOException();
            } finally {
                // Runs even after a failure, so listeners learn about the fields read before the
                // error; the parser then attaches that partial state to its exception.
                onChanged();
            }
            return this;
        }

        public Placement getLocation() {
            // Without a sub-builder the plain field is used, with null reading as the default
            // Placement. With one, the sub-builder's current message is returned.
            if (locationBuilder_ == null) {
                return location_ == null ? Placement.getDefaultInstance() : location_;
            } else {
                return locationBuilder_.getMessage();
            }
        }

        public Builder mergeLocation(Placement value) {
            if (locationBuilder_ == null) {
                // Merges field by field only when a real, non-default value is already set;
                // otherwise the new value simply replaces the old one, avoiding a sub-builder. For
                // example, mergeLocation(p) on an unset location just stores p.
                if (((bitField0_ & 0x00000008) != 0)
                        && location_ != null
                        && location_ != Placement.getDefaultInstance()) {
                    getLocationBuilder()
                            .mergeFrom(value);
                } else {
                    location_ = value;
                }
            } else {
                locationBuilder_.mergeFrom(value);
            }
            if (location_ != null) {
                bitField0_ |= 0x00000008;
                onChanged();
            }
            return this;
        }

        public SourceInfo getSourceInfo() {
            if (sourceInfoBuilder_ == null) {
                return sourceInfo_ == null ? SourceInfo.getDefaultInstance() : sourceInfo_;
            } else {
                return sourceInfoBuilder_.getMessage();
            }
        }

        public Builder mergeSourceInfo(SourceInfo value) {
            if (sourceInfoBuilder_ == null) {
                if (((bitField0_ & 0x00000004) != 0)
                        && sourceInfo_ != null
                        && sourceInfo_ != SourceInfo.getDefaultInstance()) {
                    getSourceInfoBuilder()
                            .mergeFrom(value);
                } else {
                    sourceInfo_ = value;
                }
            } else {
                sourceInfoBuilder_.mergeFrom(value);
            }
            if (sourceInfo_ != null) {
                bitField0_ |= 0x00000004;
                onChanged();
            }
            return this;
        }

        private SingleFieldBuilderV3<
                Placement, Placement.Builder, MessageOrBuilder>
        getLocationFieldBuilder() {
            if (locationBuilder_ == null) {
                // The sub-builder starts from the current value and takes ownership of it, which
                // is why location_ is cleared right after. This builder is passed as its parent,
                // so edits made through it reach this builder.
                locationBuilder_ = new SingleFieldBuilderV3<
                        Placement, Placement.Builder, MessageOrBuilder>(
                        getLocation(),
                        getParentForChildren(),
                        isClean());
                location_ = null;
            }
            return locationBuilder_;
        }

        public Placement.Builder getLocationBuilder() {
            // Handing out a mutable sub-builder counts as setting the field, so bit 8 is set even
            // if the caller never edits it.
            bitField0_ |= 0x00000008;
            onChanged();
            return getLocationFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3<
                SourceInfo, SourceInfo.Builder, MessageOrBuilder>
        getSourceInfoFieldBuilder() {
            if (sourceInfoBuilder_ == null) {
                sourceInfoBuilder_ = new SingleFieldBuilderV3<
                        SourceInfo, SourceInfo.Builder, MessageOrBuilder>(
                        getSourceInfo(),
                        getParentForChildren(),
                        isClean());
                sourceInfo_ = null;
            }
            return sourceInfoBuilder_;
        }

        public SourceInfo.Builder getSourceInfoBuilder() {
            // As with location, asking for the mutable builder sets bit 4 on its own.
            bitField0_ |= 0x00000004;
            onChanged();
            return getSourceInfoFieldBuilder().getBuilder();
        }

        private void maybeForceBuilderInitialization() {
            // When the library flag alwaysUseFieldBuilders is on, both sub-builders are created at
            // construction instead of on first use.
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getLocationFieldBuilder();
                getSourceInfoFieldBuilder();
            }
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
    }

    /**
     * Created in the static block below with every field unset and both maps null.
     */
    private static final ResourceMap DEFAULT_INSTANCE;
    private static final Parser<ResourceMap> PARSER;

    static {
        DEFAULT_INSTANCE = new ResourceMap();
        PARSER = new AbstractParser<ResourceMap>() {
            @Override
            public ResourceMap parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Parsing goes through a fresh builder and returns buildPartial, so no
                // initialization check is made. Each error path attaches the partially built
                // message to the thrown InvalidProtocolBufferException.
                Builder builder = ResourceMap.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    // Converted to the protocol buffer exception type, so callers handle a single
                    // exception type.
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Other I/O failures are wrapped the same way, keeping the partial message.
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
    }

    private MapField<Long, PrimaryValue> internalGetPrimaryMap() {
        if (primaryMap_ == null) {
            return MapField.emptyMapField(
                    FirstEntryDefaults.defaultEntry);
        }
        return primaryMap_;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes in field-number order. Each map entry becomes its own field 2 or field 3 record,
        // followed by location (message bit 2) as field 4, source info (bit 1) as field 5, and
        // finally the unknown fields.
        GeneratedMessageV3
                .serializeLongMapTo(
                        output,
                        internalGetPrimaryMap(),
                        FirstEntryDefaults.defaultEntry,
                        2);
        GeneratedMessageV3
                .serializeLongMapTo(
                        output,
                        internalGetSecondaryMap(),
                        SecondEntryDefaults.defaultEntry,
                        3);
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(4, getLocation());
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(5, getSourceInfo());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means not yet computed; the message is immutable, so the first
        // result is cached.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (java.util.Map.Entry<Long, PrimaryValue> entry
                : internalGetPrimaryMap().getMap().entrySet()) {
            // Each entry is rebuilt as a MapEntry so its size, including key and value tags,
            // matches what serializeLongMapTo writes.
            MapEntry<Long, PrimaryValue> primaryMap__ =
                    FirstEntryDefaults.defaultEntry.newBuilderForType()
                            .setKey(entry.getKey())
                            .setValue(entry.getValue())
                            .build();
            size += CodedOutputStream
                    .computeMessageSize(2, primaryMap__);
        }
        for (java.util.Map.Entry<Long, Manifest> entry
                : internalGetSecondaryMap().getMap().entrySet()) {
            MapEntry<Long, Manifest> secondaryMap__ =
                    SecondEntryDefaults.defaultEntry.newBuilderForType()
                            .setKey(entry.getKey())
                            .setValue(entry.getValue())
                            .build();
            size += CodedOutputStream
                    .computeMessageSize(3, secondaryMap__);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(4, getLocation());
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(5, getSourceInfo());
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash. A hash that really works out to 0 is recomputed on every
        // call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Empty maps are skipped, so an absent map and an empty map hash alike, just as equals
        // treats them as equal. Mixing in the field number separates equal values held in
        // different fields.
        if (!internalGetPrimaryMap().getMap().isEmpty()) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + internalGetPrimaryMap().hashCode();
        }
        if (!internalGetSecondaryMap().getMap().isEmpty()) {
            hash = (37 * hash) + 3;
            hash = (53 * hash) + internalGetSecondaryMap().hashCode();
        }
        // Source info is mixed in before location. The order differs from the field numbers but is
        // fixed, so equal messages still hash equally.
        if (hasSourceInfo()) {
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getSourceInfo().hashCode();
        }
        if (hasLocation()) {
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getLocation().hashCode();
        }
        // Unknown fields are included because equals compares them too.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Used only for DEFAULT_INSTANCE and by newInstance; every field starts unset.
     */
    private ResourceMap() {
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return LoadingIndicator.Descriptor;
    }

    @Override
    protected MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
        switch (number) {
            case 2:
                return internalGetPrimaryMap();
            case 3:
                return internalGetSecondaryMap();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    private MapField<Long, Manifest> internalGetSecondaryMap() {
        // Returns a shared empty map field when field 3 was never built, so writeTo,
        // getSerializedSize, equals and hashCode need no null check.
        if (secondaryMap_ == null) {
            return MapField.emptyMapField(
                    SecondEntryDefaults.defaultEntry);
        }
        return secondaryMap_;
    }
}
