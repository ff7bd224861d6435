/*
 * Defines a protocol buffer policy message, generated in the style of the protobuf runtime. The
 * message has an action enum, a string-keyed map of EntryValue messages, and an optional nested
 * Filter. A Filter holds a mode enum and a list of Rule messages, and each Rule has an optional
 * Payload matcher and a negate flag. Each message serializes, sizes, compares and hashes itself
 * from its own fields. Its nested Builder keeps mutable state and a bit mask of touched fields,
 * which buildPartial reads to copy values into a fresh immutable instance. Parsing fills a builder
 * tag by tag and attaches the partial result to any thrown exception.
 */
package policy;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.util.List;

import app.messages.Payload;

/*
 * <field number> << 3 | <wire type>
 * varint: int32, int64, uint32, uint64, sint32, sint64, bool, enum
 * 64-bit: fixed64, sfixed64, double
 * Length-delimited: string, bytes, embedded messages, packed repeated fields
 * 32-bit: fixed32, sfixed32, float
 */
@SuppressWarnings("unchecked")
public final class Policy extends com.google.protobuf.GeneratedMessageV3 implements MessageOrBuilder {

    /**
     * Returns the Policy descriptor held by PolicyProto. The nested Action enum descriptor is
     * looked up through it as the first enum type it declares.
     */
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return PolicyProto.policyDescriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the shared reflection accessor table to Policy and its Builder the first time it
        // is asked for. Later calls return the same initialized table.
        return PolicyProto.policyFieldAccessorTable.ensureFieldAccessorsInitialized(
                        Policy.class, Policy.Builder.class);
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
        // Reflection asks for map fields by field number. Only field 2, the entries map, is a map,
        // so any other number is a caller error and throws.
        switch (number) {
            case 2:
                return internalGetEntries();
            default:
                throw new RuntimeException("Invalid map field number: " + number);
        }
    }

    // field: Action action = 1;
    private int action;
    /**
     * Returns the raw stored enum number. This may be any int read from the wire, including
     * numbers that Action does not name.
     */
    public int getActionValue() {
        return action;
    }
    /**
     * Maps the stored number to an Action. Numbers that forNumber does not know, such as 7, come
     * back as UNRECOGNIZED instead of null, so callers never see null here.
     */
    public Action getAction() {
        Action result = Action.forNumber(action);
        return result == null ? Action.UNRECOGNIZED : result;
    }

    /**
     * Holds the prototype entry for the entries map: string keys defaulting to the empty string,
     * and message values defaulting to EntryValue's default instance. Message and builder use it
     * to build, parse, measure and serialize map entries. Being a separate nested class, it is
     * initialized by the JVM only when first referenced.
     */
    @SuppressWarnings("serial")
    private abstract static class MapEntryDefaults {
        static final MapEntry<java.lang.String, EntryValue> defaultEntry = MapEntry.<java.lang.String, EntryValue>newDefaultInstance(
                        PolicyProto.entryDescriptor, 
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.MESSAGE,
                        EntryValue.getDefaultInstance());
    }

    // field: map<string, EntryValue> entries = 2;
    @SuppressWarnings("serial")
    private com.google.protobuf.MapField<java.lang.String, EntryValue> entries;
    /**
     * Returns the stored map field, or a shared empty map field when no entries were ever set, so
     * readers need no null check. The empty field is not stored back.
     */
    private com.google.protobuf.MapField<java.lang.String, EntryValue> internalGetEntries() {
        if (entries == null)
            return com.google.protobuf.MapField.emptyMapField(MapEntryDefaults.defaultEntry);

        return entries;
    }

    // derived from field: map<string, EntryValue> entries = 2;
    public java.util.Map<java.lang.String, EntryValue> getEntriesMap() {
        // Exposes field 2 as a plain map. It is empty, not null, when the message has no entries.
        return internalGetEntries().getMap();
    }

    // field: Filter filter = 3;
    private Filter filter;

    // bit 0: has filter
    private int bitField;
    /**
     * Presence comes from bit 0 of bitField, which only buildPartial0 sets when the builder had
     * the filter touched. A filter equal to Filter's default instance still counts as present if
     * it was set.
     */
    public boolean hasFilter() {
        return (bitField & 0x00000001) != 0;
    }
    /**
     * Never returns null. An unset filter reads as Filter's default instance, so use hasFilter to
     * tell an absent filter from an empty one.
     */
    public Filter getFilter() {
        return filter == null ? Filter.getDefaultInstance() : filter;
    }

    /**
     * Caches the isInitialized answer: -1 means not yet computed, 1 means initialized, 0 means not
     * initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Shared empty Policy with action ALLOW, no entries and no filter. toBuilder and the typed
     * merge compare against it by identity to skip work.
     */
    public static Policy getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public Policy getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Called by the protobuf runtime to create a blank instance reflectively. The parameter only
     * selects this overload.
     */
    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
        return new Policy();
    }
    
    @Override
    public com.google.protobuf.Parser<Policy> getParserForType() {
        return parser;
    }

    /**
     * Starts from the default instance, which toBuilder turns into a plain new Builder without
     * merging anything.
     */
    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a builder attached to a parent, so that edits to this nested message notify the
     * enclosing builder.
     */
    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    /**
     * Copies this message into a fresh builder through mergeFrom. For the default instance the
     * merge is skipped, because a new builder already holds the same values.
     */
    @Override
    public Builder toBuilder() {
        return (this == defaultInstance) ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * No field check runs before the cache is set to 1, so every call returns true. The byte cache
     * only saves the repeated branch.
     */
    @Override
    public final boolean isInitialized() {
        byte b = memoizedIsInitialized;
        if (b == 1) return true;
        if (b == 0) return false;
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in field-number order with proto3 defaults omitted. Action is written only
     * when it is not ALLOW, the map as one entry message per key, and the filter only when its
     * presence bit is set. Unknown fields kept from parsing follow. The byte count must equal
     * getSerializedSize, because enclosing messages write that size as a length prefix first.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // Skipping number 0 keeps an ALLOW policy from costing any bytes. A reader treats the
        // missing field as 0, which maps back to ALLOW.
        if (action != Action.ALLOW.getNumber()) {
            output.writeEnum(1, action);
        }
        // Each map pair is written as its own length-delimited message under tag 18 (field 2, wire
        // type 2), with the key as entry field 1 and the value as entry field 2.
        GeneratedMessageV3.serializeStringMapTo(output, internalGetEntries(), MapEntryDefaults.defaultEntry, 2);
        if ((bitField & 1) != 0)
            output.writeMessage(3, getFilter());
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Any other value is a size already computed for this immutable
        // message and is returned as is.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Mirrors writeTo field by field. For example, an action of DENY adds 2 bytes: one tag
        // byte (8) and one varint byte (1).
        if (action != Action.ALLOW.getNumber()) {
            size += CodedOutputStream.computeEnumSize(1, action);
        }
        // Each pair is wrapped in a temporary MapEntry only to measure it, because on the wire a
        // map is a repeated entry message. The entry objects are discarded afterwards.
        for (java.util.Map.Entry<java.lang.String, EntryValue> entry : internalGetEntries().getMap().entrySet()) {
            com.google.protobuf.MapEntry<java.lang.String, EntryValue> entries = MapEntryDefaults.defaultEntry
                    .newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(2, entries);
        }
        // The filter counts only when its presence bit is set, the same condition writeTo uses, so
        // size and output stay in step.
        if ((bitField & 0x00000001) != 0)
            size += CodedOutputStream.computeMessageSize(3, getFilter());
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two policies are equal when their action numbers, map contents, filter presence, filter
     * value and unknown fields all match. Objects that are not a Policy are left to the superclass
     * comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof Policy))
            return super.equals(obj);
        Policy other = (Policy) obj;

        // Compares raw numbers, so two unrecognized actions are equal only when the same number
        // was stored.
        if (action != other.action) return false;
        if (!internalGetEntries().equals(other.internalGetEntries())) return false;
        if (hasFilter() != other.hasFilter()) return false;
        if (hasFilter() && !getFilter().equals(other.getFilter())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;

        return true;
    }

    /**
     * Mixes the descriptor, each field number and each field value with fixed primes, then caches
     * the result. A cached 0 means not yet computed, so a hash that happens to come out as 0 is
     * recomputed on each call.
     */
    @Override
    public int hashCode() {
        int hash = memoizedHashCode;
        if (hash != 0) return hash;

        hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Action is always mixed in, even when 0. The map and the filter join only when non-empty
        // or present, and equal messages still hash alike.
        hash = (37 * hash) + 1;
        hash = (53 * hash) + action;
        if (!internalGetEntries().getMap().isEmpty()) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + internalGetEntries().hashCode();
        }
        if (hasFilter()) {
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getFilter().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Created once at class load through the no-argument constructor, with action 0 and neither
     * map nor filter.
     */
    final private static Policy defaultInstance = new Policy();

    /**
     * Parses by merging into a new builder. Any failure, including a plain I/O error or a missing
     * required field, becomes an InvalidProtocolBufferException that carries whatever was parsed
     * so far.
     */
    private static final com.google.protobuf.Parser<Policy> parser = new com.google.protobuf.AbstractParser<Policy>() {
        @Override
        public Policy parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (final InvalidProtocolBufferException ex) {
                throw ex.setUnfinishedMessage(builder.buildPartial());
            } catch (final UninitializedMessageException ex) {
                throw ex.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (final java.io.IOException ex) {
                throw new InvalidProtocolBufferException(ex).setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check. Policy has no required fields, so the
            // result matches what build would return.
            return builder.buildPartial();
        }
    };

    /**
     * Used by Builder.buildPartial. The superclass takes the builder's unknown fields, and
     * buildPartial0 fills the declared fields afterwards.
     */
    private Policy(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds the default instance: action 0 (ALLOW), entries left null so internalGetEntries
     * supplies an empty map, and filter null.
     */
    private Policy() {
        memoizedIsInitialized = -1;
        action = 0;
    }

    /**
     * Mutable counterpart of Policy. Its own bitField records touched fields: bit 0 action, bit 1
     * entries, bit 2 filter. buildPartial0 copies only those fields and turns bit 2 into the
     * message's has-filter bit 0.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
            implements MessageOrBuilder {

        @SuppressWarnings({"rawtypes"})
        @Override
        protected com.google.protobuf.MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
            switch (number) {
                case 2:
                    return internalGetEntries();
                default:
                    throw new RuntimeException("Invalid map field number: " + number);
            }
        }

        /**
         * Writable variant for reflection. Going through internalGetMutableEntries creates the
         * builder map if needed and marks entries as touched.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected com.google.protobuf.MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
            switch (number) {
                case 2:
                    return internalGetMutableEntries();
                default:
                    throw new RuntimeException("Invalid map field number: " + number);
            }
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PolicyProto.policyFieldAccessorTable.ensureFieldAccessorsInitialized(
                            Policy.class, Policy.Builder.class);
        }

        /**
         * Plain constructor for top-level use. The runtime's alwaysUseFieldBuilders flag can force
         * the nested filter builder to exist up front.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the runtime flag is on, creates the filter field builder at once, so later code
         * works through it instead of the plain filter field.
         */
        private void maybeForceBuilderInitialization() {
            if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                getFilterFieldBuilder();
            }
        }

        /**
         * Resets every field to its default and clears all touch bits. It also disposes the filter
         * builder so it stops forwarding changes to this builder.
         */
        @Override
        public Builder clear() {
            super.clear();
            bitField = 0;
            action = 0;
            // Calling the mutable accessor sets bit 1 again after the reset, so a cleared builder
            // still copies an empty map into the message it builds.
            internalGetMutableEntries().clear();
            filter = null;
            if (filterBuilder != null) {
                filterBuilder.dispose();
                filterBuilder = null;
            }
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
            return PolicyProto.policyDescriptor;
        }

        @Override
        public Policy getDefaultInstanceForType() {
            return Policy.getDefaultInstance();
        }

        /**
         * Builds, then checks initialization. Policy declares no required fields, so the check
         * passes and build returns the same message buildPartial would.
         */
        @Override
        public Policy build() {
            Policy result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Creates the message from this builder and copies touched fields only when some bit is
         * set. onBuilt then marks this builder clean, so its next edit notifies the parent again.
         */
        @Override
        public Policy buildPartial() {
            Policy result = new Policy(this);
            if (bitField != 0) buildPartial0(result);
            onBuilt();
            return result;
        }

        /**
         * Example: after setAction(1) and mergeFilter(f), bitField is 0b101. The result gets
         * action 1 and filter f, entries stays null and reads as empty, and result.bitField
         * becomes 1, so hasFilter is true.
         */
        private void buildPartial0(final Policy result) {
            int from_bitField = bitField;
            int to_bitField = 0;
            if ((from_bitField & 0x00000001) != 0) {
                result.action = action;
            }
            if ((from_bitField & 0x00000002) != 0) {
                // The map builder produces an immutable map field from its current entries,
                // turning any value builders into messages through Converter.
                result.entries = internalGetEntries().build(MapEntryDefaults.defaultEntry);
            }
            if ((from_bitField & 0x00000004) != 0) {
                // Prefers the filter builder when one exists, because getFilterFieldBuilder nulls
                // the plain filter field once it hands the value over.
                result.filter = filterBuilder == null ? filter : (Filter) filterBuilder.build();
                to_bitField |= 0x00000001;
            }
            result.bitField |= to_bitField;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(final Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(final Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(final Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        /**
         * Routes Policy arguments to the typed merge. Other message types go through the
         * reflective superclass merge.
         */
        @Override
        public Builder mergeFrom(final Message other) {
            if (other instanceof Policy) {
                return mergeFrom((Policy) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Follows proto3 merge rules. A nonzero action overwrites, map entries from other replace
         * entries with the same key, and a present filter is merged field by field into any
         * existing one. Unknown fields are appended.
         */
        public Builder mergeFrom(final Policy other) {
            // Merging the shared default instance changes nothing, so the method returns without
            // marking the builder changed.
            if (other == Policy.getDefaultInstance()) return this;
            // ALLOW is number 0 and never overwrites, so merging an ALLOW policy into a DENY
            // builder keeps DENY.
            if (other.action != 0) {
                setAction(other.getActionValue());
            }
            // Taking the mutable map sets bit 1 even when other has no entries, so buildPartial
            // copies the map after any merge.
            internalGetMutableEntries().mergeFrom(other.internalGetEntries());
            bitField |= 0x00000002;
            if (other.hasFilter()) {
                mergeFilter(other.getFilter());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Policy has no required fields, so a builder is always ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until end of input (tag 0), or until parseUnknownField reports an end-group
         * tag, dispatching on the whole tag value. Tag 8 is field 1 as a varint, 18 is field 2
         * length-delimited, and 26 is field 3 length-delimited. Fields may arrive in any order,
         * and a repeated singular field overwrites or merges with the earlier value.
         */
        @Override
        public Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
            // A null registry is rejected before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            {
                                // Stores the enum number as read, unknown ones included, so they
                                // survive a round trip. getAction reports such values as
                                // UNRECOGNIZED.
                                action = input.readEnum();
                                bitField |= 0x00000001;
                                break;
                            }
                        case 18:
                            {
                                // Each map pair arrives as its own small entry message. A later
                                // entry with the same key replaces the earlier one in the builder
                                // map.
                                com.google.protobuf.MapEntry<java.lang.String, EntryValue> entries = input.readMessage(MapEntryDefaults.defaultEntry
                                                .getParserForType(), extensionRegistry);
                                internalGetMutableEntries().ensureBuilderMap().put(entries.getKey(), entries.getValue());
                                bitField |= 0x00000002;
                                break;
                            }
                        case 26:
                            {
                                // Parses straight into the filter builder, so a second occurrence
                                // of field 3 merges into the first instead of replacing it.
                                input.readMessage(getFilterFieldBuilder().getBuilder(), extensionRegistry);
                                bitField |= 0x00000004;
                                break;
                            }
                        default:
                            {
                                // Unrecognized tags are kept as unknown fields. A false return
                                // means an end-group tag was met, which ends this message.
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                    }
                }
            } catch (final InvalidProtocolBufferException ex) {
                // When the protocol exception only wraps an IOException, that IOException is
                // rethrown, so callers see the original I/O failure.
                throw ex.unwrapIOException();
            } finally {
                // Runs even after a failure, so a parent builder learns that fields read before
                // the error changed this one.
                onChanged();
            }
            return this;
        }

        private int bitField;
        private int action = 0;

        /**
         * Takes a raw number, so values Action does not name can be stored. Bit 0 makes
         * buildPartial copy it even when it is 0.
         */
        public Builder setAction(int value) {
            action = value;
            bitField |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Lets the map builder hold either finished EntryValue messages or their builders, and
         * turns each into a message when the map is built.
         */
        @SuppressWarnings("serial")
        private static final class Converter implements com.google.protobuf.MapFieldBuilder.Converter<java.lang.String, EntryValueOrBuilder, EntryValue> {
            @Override
            public EntryValue build(EntryValueOrBuilder val) {
                // Built values are returned as they are. Anything else is cast to
                // EntryValue.Builder and built, and a value of any other type raises
                // ClassCastException.
                if (val instanceof EntryValue) {
                    return (EntryValue) val;
                }
                return ((EntryValue.Builder) val).build();
            }

            @Override
            public com.google.protobuf.MapEntry<java.lang.String, EntryValue> defaultEntry() {
                return MapEntryDefaults.defaultEntry;
            }
        }
        private static final Converter converter = new Converter();

        @SuppressWarnings("serial")
        private com.google.protobuf.MapFieldBuilder<java.lang.String, EntryValueOrBuilder, EntryValue, EntryValue.Builder> entries;
        /**
         * Read-only access. When no map exists yet, it returns a fresh empty builder that is not
         * stored, so reading never sets bit 1 or notifies the parent.
         */
        private com.google.protobuf.MapFieldBuilder<java.lang.String, EntryValueOrBuilder, EntryValue, EntryValue.Builder> internalGetEntries() {
            if (entries == null) {
                return new com.google.protobuf.MapFieldBuilder<>(converter);
            }
            return entries;
        }
        /**
         * Creates the map builder on first write, marks entries as touched and notifies the
         * parent. Every path that may modify the map should come through here.
         */
        private com.google.protobuf.MapFieldBuilder<java.lang.String, EntryValueOrBuilder, EntryValue, EntryValue.Builder> internalGetMutableEntries() {
            if (entries == null) {
                entries = new com.google.protobuf.MapFieldBuilder<>(converter);
            }
            bitField |= 0x00000002;
            onChanged();
            return entries;
        }

        private Filter filter;
        private com.google.protobuf.SingleFieldBuilderV3<Filter, Filter.Builder, MessageOrBuilder> filterBuilder;
        /**
         * Reads from whichever holder is active: the field builder once created, otherwise the
         * plain field, falling back to Filter's default instance.
         */
        public Filter getFilter() {
            if (filterBuilder == null) return filter == null ? Filter.getDefaultInstance() : filter;
            else return filterBuilder.getMessage();
        }

        /**
         * When a non-default filter was already set, the new value is merged field by field
         * through a builder; otherwise it simply replaces the stored one. Example: with no filter
         * set, mergeFilter(f) stores f and sets bit 2.
         */
        public Builder mergeFilter(final Filter value) {
            if (filterBuilder == null) {
                if ((bitField & 0x00000004) != 0 && filter != null && filter != Filter.getDefaultInstance()) {
                    getFilterBuilder().mergeFrom(value);
                } else {
                    filter = value;
                }
            } else {
                filterBuilder.mergeFrom(value);
            }
            // Bit 2 and the change notice follow here only when the plain field holds the value.
            // The merge path through getFilterBuilder sets bit 2 itself.
            if (filter != null) {
                bitField |= 0x00000004;
                onChanged();
            }
            return this;
        }
        /**
         * Hands out the nested mutable builder and marks the filter present up front, because
         * later edits made through it do not pass through this method.
         */
        public Filter.Builder getFilterBuilder() {
            bitField |= 0x00000004;
            onChanged();
            return getFilterFieldBuilder().getBuilder();
        }
        /**
         * Switches the filter to builder mode, once. The current value seeds the builder, which
         * gets this builder as parent, and the plain field is cleared so only one holder is live.
         */
        private com.google.protobuf.SingleFieldBuilderV3<Filter, Filter.Builder, MessageOrBuilder> getFilterFieldBuilder() {
            if (filterBuilder == null) {
                filterBuilder = new com.google.protobuf.SingleFieldBuilderV3<Filter, Filter.Builder, MessageOrBuilder>(
                    getFilter(),
                    getParentForChildren(),
                    isClean());
                filter = null;
            }
            return filterBuilder;
        }
    }

    /**
     * Policy action values. UNRECOGNIZED stands for any wire number not listed and has neither a
     * number nor a descriptor of its own.
     */
    public enum Action implements com.google.protobuf.ProtocolMessageEnum {
        ALLOW(0),
        DENY(1),
        LOG(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * Throws for UNRECOGNIZED, so serializing code must use the raw value from getActionValue,
         * not getAction().getNumber().
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED)
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            return value;
        }

        /**
         * Returns null, not UNRECOGNIZED, for numbers outside 0 to 2, such as 3 or -1. Callers
         * decide how to treat that.
         */
        public static Action forNumber(int value) {
            switch (value) {
                case 0:
                    return ALLOW;
                case 1:
                    return DENY;
                case 2:
                    return LOG;
                default:
                    return null;
            }
        }

        /**
         * Number-to-constant lookup in the form the protobuf runtime's enum maps take, delegating
         * to forNumber.
         */
        private static final Internal.EnumLiteMap<Action> internalValueMap = new Internal.EnumLiteMap<Action>() {
            @Override
            public Action findValueByNumber(int number) {
                return Action.forNumber(number);
            }
        };

        /**
         * Uses the constant's ordinal as an index into the descriptor's value list, so declaration
         * order here must match that list. UNRECOGNIZED throws before the lookup.
         */
        @Override
        public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
            if (this == UNRECOGNIZED)
                throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
            return (com.google.protobuf.Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Taken as the first enum type declared in the Policy message descriptor.
         */
        public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
            return Policy.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached copy of values(), so lookups avoid the array clone that values() makes on each
         * call.
         */
        private static final Action[] VALUES = values();

        private final int value;

        private Action(int value) {
            this.value = value;
        }
    }

    /**
     * Nested message with a mode enum (field 1) and a repeated list of Rule messages (field 2).
     * Policy holds one as its optional filter.
     */
    public static final class Filter extends GeneratedMessageV3
            implements MessageOrBuilder {

        /**
         * Filter's own descriptor from PolicyProto. FilterMode finds its enum descriptor through
         * it.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return PolicyProto.filterDescriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return PolicyProto.filterFieldAccessorTable.ensureFieldAccessorsInitialized(
                            Filter.class, Filter.Builder.class);
        }

        /**
         * Filter mode values numbered 0 to 3. The same UNRECOGNIZED handling as Action applies: no
         * number and no descriptor.
         */
        public enum FilterMode implements com.google.protobuf.ProtocolMessageEnum {
            NONE(0),
            ON_DENY(1),
            ON_ALLOW(2),
            ON_DENY_AND_ALLOW(3),
            UNRECOGNIZED(-1),
            ;

            @Override
            public final int getNumber() {
                if (this == UNRECOGNIZED)
                    throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                return value;
            }

            /**
             * Any number below 0 or above 3 yields null.
             */
            public static FilterMode forNumber(int value) {
                switch (value) {
                    case 0:
                        return NONE;
                    case 1:
                        return ON_DENY;
                    case 2:
                        return ON_ALLOW;
                    case 3:
                        return ON_DENY_AND_ALLOW;
                    default:
                        return null;
                }
            }

            private static final Internal.EnumLiteMap<FilterMode> internalValueMap = new Internal.EnumLiteMap<FilterMode>() {
                @Override
                public FilterMode findValueByNumber(int number) {
                    return FilterMode.forNumber(number);
                }
            };

            @Override
            public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
                if (this == UNRECOGNIZED)
                    throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
                // Ordinal indexes the descriptor's value list, so NONE through ON_DENY_AND_ALLOW
                // must stay in their declared order.
                return (com.google.protobuf.Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
                // First enum type declared in the Filter descriptor.
                return Filter.getDescriptor().getEnumTypes().get(0);
            }

            private static final FilterMode[] VALUES = values();

            private final int value;

            private FilterMode(int value) {
                this.value = value;
            }
        }

        /**
         * Single filter rule: an optional Payload matcher (field 1) and a negate flag (field 2),
         * defaulting to no matcher and false.
         */
        public static final class Rule extends GeneratedMessageV3
                implements MessageOrBuilder {

            /**
             * Rule's descriptor from PolicyProto, also used to seed hashCode.
             */
            public static final Descriptors.Descriptor getDescriptor() {
                return PolicyProto.ruleDescriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return PolicyProto.ruleFieldAccessorTable.ensureFieldAccessorsInitialized(
                                Rule.class, Rule.Builder.class);
            }

            /**
             * Bit 0 records that a matcher was set. negate has no presence bit and differs from
             * its default only by being true.
             */
            private int bitField;
            private Payload matcher;

            public boolean hasMatcher() {
                return (bitField & 0x00000001) != 0;
            }
            /**
             * Returns Payload's default instance when none was set, so check hasMatcher to tell an
             * absent matcher from an empty one.
             */
            public Payload getMatcher() {
                return matcher == null ? Payload.getDefaultInstance() : matcher;
            }

            private boolean negate = false;
            public boolean isNegate() {
                return negate;
            }

            private byte memoizedIsInitialized = -1;

            public static Rule getDefaultInstance() {
                return defaultInstance;
            }

            @Override
            public Rule getDefaultInstanceForType() {
                return defaultInstance;
            }

            @Override
            protected Object newInstance(UnusedPrivateParameter unused) {
                return new Rule();
            }
            
            @Override
            public com.google.protobuf.Parser<Rule> getParserForType() {
                return parser;
            }

            public static Builder newBuilder() {
                return defaultInstance.toBuilder();
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            protected Builder newBuilderForType(BuilderParent parent) {
                return new Builder(parent);
            }

            @Override
            public Builder toBuilder() {
                return (this == defaultInstance) ? new Builder() : new Builder().mergeFrom(this);
            }

            /**
             * No field check runs before caching 1, so every call returns true.
             */
            @Override
            public final boolean isInitialized() {
                byte b = memoizedIsInitialized;
                if (b == 1) return true;
                if (b == 0) return false;
                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes the matcher under tag 10 (field 1, wire type 2) only when present. negate
             * goes under tag 16 (field 2, varint) only when true, since false is the proto3
             * default.
             */
            @Override
            public void writeTo(CodedOutputStream output) throws java.io.IOException {
                if ((bitField & 0x00000001) != 0)
                    output.writeMessage(1, getMatcher());
                if (negate != false)
                    output.writeBool(2, negate);
                getUnknownFields().writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) return size;

                size = 0;
                if ((bitField & 0x00000001) != 0)
                    size += CodedOutputStream.computeMessageSize(1, getMatcher());
                // A true negate adds 2 bytes: one tag byte and one byte for the value 1.
                if (negate != false)
                    size += CodedOutputStream.computeBoolSize(2, negate);
                size += getUnknownFields().getSerializedSize();
                memoizedSize = size;
                return size;
            }

            @Override
            public boolean equals(final Object obj) {
                if (obj == this) return true;

                if (!(obj instanceof Rule))
                    return super.equals(obj);
                Rule other = (Rule) obj;

                // Matcher presence must agree before values are compared, so an unset matcher
                // differs from an explicitly set empty one.
                if (hasMatcher() != other.hasMatcher()) return false;
                if (hasMatcher() && !getMatcher().equals(other.getMatcher())) return false;
                if (isNegate() != other.isNegate()) return false;
                if (!getUnknownFields().equals(other.getUnknownFields())) return false;

                return true;
            }

            @Override
            public int hashCode() {
                int hash = memoizedHashCode;
                if (hash != 0) return hash;

                hash = 41;
                // Unlike the matcher, which joins only when present, negate is always mixed in
                // through Internal.hashBoolean.
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasMatcher()) {
                    hash = (37 * hash) + 1;
                    hash = (53 * hash) + getMatcher().hashCode();
                }
                hash = (37 * hash) + 2;
                hash = (53 * hash) + Internal.hashBoolean(isNegate());
                hash = (29 * hash) + getUnknownFields().hashCode();
                memoizedHashCode = hash;
                return hash;
            }

            final private static Rule defaultInstance = new Rule();

            /**
             * Same partial-message error handling as Policy's parser. parser() exposes it so
             * Filter can read each rule of its repeated field.
             */
            private static final com.google.protobuf.Parser<Rule> parser = new com.google.protobuf.AbstractParser<Rule>() {
                @Override
                public Rule parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    Builder builder = newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (final InvalidProtocolBufferException ex) {
                        throw ex.setUnfinishedMessage(builder.buildPartial());
                    } catch (final UninitializedMessageException ex) {
                        throw ex.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (final java.io.IOException ex) {
                        throw new InvalidProtocolBufferException(ex).setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
            public static com.google.protobuf.Parser<Rule> parser() {
                return parser;
            }

            private Rule(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            /**
             * Leaves matcher null and negate false, which gives the shared default instance.
             */
            private Rule() {
            }

            /**
             * Builder bits: 0 means the matcher was touched, 1 means negate was touched. Only bit
             * 0 carries over into the built message, as has-matcher.
             */
            public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
                    implements MessageOrBuilder {

                @Override
                protected FieldAccessorTable internalGetFieldAccessorTable() {
                    return PolicyProto.ruleFieldAccessorTable.ensureFieldAccessorsInitialized(
                                    Rule.class, Rule.Builder.class);
                }

                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders) {
                        getMatcherFieldBuilder();
                    }
                }

                /**
                 * Resets matcher and negate, clears both bits, and disposes any matcher builder so
                 * it stops notifying this one.
                 */
                @Override
                public Builder clear() {
                    super.clear();
                    bitField = 0;
                    matcher = null;
                    if (matcherBuilder != null) {
                        matcherBuilder.dispose();
                        matcherBuilder = null;
                    }
                    negate = false;
                    return this;
                }

                @Override
                public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
                    return PolicyProto.ruleDescriptor;
                }

                @Override
                public Rule getDefaultInstanceForType() {
                    return Rule.getDefaultInstance();
                }

                @Override
                public Rule build() {
                    Rule result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                @Override
                public Rule buildPartial() {
                    Rule result = new Rule(this);
                    if (bitField != 0) buildPartial0(result);
                    onBuilt();
                    return result;
                }

                /**
                 * Example: after setNegate(true) only bit 1 is set, so result.negate becomes true
                 * while result.bitField stays 0, leaving hasMatcher false.
                 */
                private void buildPartial0(final Rule result) {
                    int from_bitField = bitField;
                    int to_bitField = 0;
                    if ((from_bitField & 0x00000001) != 0) {
                        // Prefers the matcher builder when one exists, since
                        // getMatcherFieldBuilder nulls the plain field after handing it over.
                        result.matcher = matcherBuilder == null ? matcher : (Payload) matcherBuilder.build();
                        to_bitField |= 0x00000001;
                    }
                    if ((from_bitField & 0x00000002) != 0) {
                        result.negate = negate;
                    }
                    result.bitField |= to_bitField;
                }

                @Override
                public Builder clone() {
                    return super.clone();
                }

                @Override
                public Builder setField(final Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }
                @Override
                public Builder clearField(final Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }
                @Override
                public Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }
                @Override
                public Builder setRepeatedField(
                        final Descriptors.FieldDescriptor field, final int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }
                @Override
                public Builder addRepeatedField(final Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }

                @Override
                public Builder mergeFrom(final Message other) {
                    if (other instanceof Rule) {
                        return mergeFrom((Rule) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                /**
                 * A present matcher is merged into any existing one. negate is copied only when
                 * true, so merging a rule with false never clears a true flag.
                 */
                public Builder mergeFrom(final Rule other) {
                    if (other == Rule.getDefaultInstance()) return this;
                    if (other.hasMatcher()) {
                        mergeMatcher(other.getMatcher());
                    }
                    if (other.isNegate() != false) {
                        setNegate(other.isNegate());
                    }
                    this.mergeUnknownFields(other.getUnknownFields());
                    onChanged();
                    return this;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Tag 10 carries the matcher as a length-delimited message and tag 16 the negate
                 * flag as a varint. Other tags are kept as unknown fields until tag 0 or an
                 * end-group tag.
                 */
                @Override
                public Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    {
                                        // Reading into the field builder means two matcher
                                        // occurrences merge instead of the last one winning.
                                        input.readMessage(getMatcherFieldBuilder().getBuilder(), extensionRegistry);
                                        bitField |= 0x00000001;
                                        break;
                                    }
                                case 16:
                                    {
                                        negate = input.readBool();
                                        bitField |= 0x00000002;
                                        break;
                                    }
                                default:
                                    {
                                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                            }
                        }
                    } catch (final InvalidProtocolBufferException ex) {
                        throw ex.unwrapIOException();
                    } finally {
                        onChanged();
                    }
                    return this;
                }

                private Payload matcher;
                private com.google.protobuf.SingleFieldBuilderV3<Payload, Payload.PayloadBuilder, MessageOrBuilder> matcherBuilder;
                public Payload getMatcher() {
                    if (matcherBuilder == null) return matcher == null ? Payload.getDefaultInstance() : matcher;
                    else return matcherBuilder.getMessage();
                }

                /**
                 * Same rule as mergeFilter: an existing non-default matcher is merged into through
                 * getMatcherBuilder; otherwise the value is stored as is.
                 */
                public Builder mergeMatcher(final Payload value) {
                    if (matcherBuilder == null) {
                        if ((bitField & 0x00000001) != 0 && matcher != null && matcher != Payload.getDefaultInstance()) {
                            getMatcherBuilder().mergeFrom(value);
                        } else {
                            matcher = value;
                        }
                    } else {
                        matcherBuilder.mergeFrom(value);
                    }
                    if (matcher != null) {
                        bitField |= 0x00000001;
                        onChanged();
                    }
                    return this;
                }
                /**
                 * Marks the matcher present before returning the nested builder, because later
                 * edits on it bypass this builder's setters.
                 */
                public Payload.PayloadBuilder getMatcherBuilder() {
                    bitField |= 0x00000001;
                    onChanged();
                    return getMatcherFieldBuilder().getBuilder();
                }
                /**
                 * Switches the matcher to builder mode once, seeding it with the current value and
                 * nulling the plain field so only one holder is live.
                 */
                private com.google.protobuf.SingleFieldBuilderV3<Payload, Payload.PayloadBuilder, MessageOrBuilder> getMatcherFieldBuilder() {
                    if (matcherBuilder == null) {
                        matcherBuilder = new com.google.protobuf.SingleFieldBuilderV3<Payload, Payload.PayloadBuilder, MessageOrBuilder>(
                            getMatcher(),
                            getParentForChildren(),
                            isClean());
                        matcher = null;
                    }
                    return matcherBuilder;
                }

                private boolean negate;
                /**
                 * Bit 1 makes buildPartial copy the flag even when it is set to false.
                 */
                public Builder setNegate(final boolean value) {
                    negate = value;
                    bitField |= 0x00000002;
                    onChanged();
                    return this;
                }
            }
        }

        /**
         * Raw FilterMode number. 0 (NONE) is the default and is not written out.
         */
        private int mode = 0;
        public int getModeValue() {
            return mode;
        }

        @SuppressWarnings("serial")
        private List<Rule> rules;
        /**
         * Returns the stored list itself. In a built message it is the shared empty list, an
         * unmodifiable wrapper of the builder's list, or the list the repeated field builder
         * produced.
         */
        public java.util.List<Rule> getRulesList() {
            return rules;
        }
        /**
         * Messages from the constructor or a builder always have a list here, since both start
         * from, or assign, a list.
         */
        public int getRulesCount() {
            return rules.size();
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Shared empty Filter with mode NONE and no rules. Builders compare against it by identity
         * to skip merges.
         */
        public static Filter getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public Filter getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unused) {
            return new Filter();
        }
        
        @Override
        public com.google.protobuf.Parser<Filter> getParserForType() {
            return parser;
        }

        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Builder toBuilder() {
            return (this == defaultInstance) ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public final boolean isInitialized() {
            byte b = memoizedIsInitialized;
            if (b == 1) return true;
            if (b == 0) return false;
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes mode only when it is not NONE, then each rule in list order as its own tag-18
         * message, so rule order is kept on the wire.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            if (mode != FilterMode.NONE.getNumber()) {
                output.writeEnum(1, mode);
            }
            for (int i = 0; i < rules.size(); i++) {
                output.writeMessage(2, rules.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            // Sums each rule's tag, length prefix and body. For example, two empty rules add 4
            // bytes: one tag byte and one zero-length byte each.
            if (mode != FilterMode.NONE.getNumber()) {
                size += CodedOutputStream.computeEnumSize(1, mode);
            }
            for (int i = 0; i < rules.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, rules.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) return true;

            if (!(obj instanceof Filter))
                return super.equals(obj);
            Filter other = (Filter) obj;

            // List equality compares element by element in order, so the same rules in a different
            // order are unequal.
            if (mode != other.mode) return false;
            if (!getRulesList().equals(other.getRulesList())) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int hash = memoizedHashCode;
            if (hash != 0) return hash;

            hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            hash = (53 * hash) + mode;
            // Rules join the hash only when the list is non-empty, while mode is always mixed in.
            if (getRulesCount() > 0) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getRulesList().hashCode();
            }
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        final private static Filter defaultInstance = new Filter();

        /**
         * Same partial-message error handling as the Policy and Rule parsers.
         */
        private static final com.google.protobuf.Parser<Filter> parser = new com.google.protobuf.AbstractParser<Filter>() {
            @Override
            public Filter parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (final InvalidProtocolBufferException ex) {
                    throw ex.setUnfinishedMessage(builder.buildPartial());
                } catch (final UninitializedMessageException ex) {
                    throw ex.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (final java.io.IOException ex) {
                    throw new InvalidProtocolBufferException(ex).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        private Filter(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * The default instance has mode NONE and the shared immutable empty list.
         */
        private Filter() {
            memoizedIsInitialized = -1;
            mode = 0;
            rules = java.util.Collections.emptyList();
        }

        /**
         * Bit 0 records mode; bit 1 means the rules list is a private mutable copy owned by this
         * builder. Rules live either in the plain list or, once getRulesFieldBuilder has run, in a
         * repeated field builder, never both.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
                implements MessageOrBuilder {

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return PolicyProto.filterFieldAccessorTable.ensureFieldAccessorsInitialized(
                                Filter.class, Filter.Builder.class);
            }

            private Builder() {
            }

            private Builder(BuilderParent parent) {
                super(parent);
            }

            /**
             * With the repeated builder active, rules stays null and the builder is emptied in
             * place. Otherwise the list returns to the shared empty list, and bit 1 ends clear
             * either way.
             */
            @Override
            public Builder clear() {
                super.clear();
                bitField = 0;
                mode = 0;
                if (rulesBuilder == null) {
                    rules = java.util.Collections.emptyList();
                } else {
                    rules = null;
                    rulesBuilder.clear();
                }
                bitField &= ~0x00000002;
                return this;
            }

            @Override
            public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
                return PolicyProto.filterDescriptor;
            }

            @Override
            public Filter getDefaultInstanceForType() {
                return Filter.getDefaultInstance();
            }

            @Override
            public Filter build() {
                Filter result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Rules are copied on every build, whatever bitField holds, because an unchanged list
             * still has to reach the message. buildPartial0 then copies the mode when bit 0 is
             * set.
             */
            @Override
            public Filter buildPartial() {
                Filter result = new Filter(this);
                buildPartialRepeatedFields(result);
                if (bitField != 0) buildPartial0(result);
                onBuilt();
                return result;
            }

            /**
             * A private mutable list is wrapped as unmodifiable and bit 1 is cleared. The built
             * message and this builder then share one list, and the next add copies it first
             * through ensureRulesIsMutable.
             */
            private void buildPartialRepeatedFields(final Filter result) {
                if (rulesBuilder == null) {
                    if ((bitField & 0x00000002) != 0) {
                        rules = java.util.Collections.unmodifiableList(rules);
                        bitField = (bitField & ~0x00000002);
                    }
                    result.rules = rules;
                } else {
                    result.rules = rulesBuilder.build();
                }
            }

            private void buildPartial0(final Filter result) {
                int from_bitField = bitField;
                if ((from_bitField & 0x00000001) != 0) {
                    result.mode = mode;
                }
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(final Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }
            @Override
            public Builder clearField(final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }
            @Override
            public Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }
            @Override
            public Builder setRepeatedField(
                    final Descriptors.FieldDescriptor field, final int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }
            @Override
            public Builder addRepeatedField(final Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(final Message other) {
                if (other instanceof Filter) {
                    return mergeFrom((Filter) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * A nonzero mode overwrites, and rules from other are appended after this builder's
             * own. When this builder has no rules, it adopts other's list without copying and
             * clears bit 1, deferring any copy until the next edit.
             */
            public Builder mergeFrom(final Filter other) {
                if (other == Filter.getDefaultInstance()) return this;
                if (other.mode != 0) {
                    setMode(other.getModeValue());
                }
                if (rulesBuilder == null) {
                    if (!other.rules.isEmpty()) {
                        if (rules.isEmpty()) {
                            rules = other.rules;
                            bitField = (bitField & ~0x00000002);
                        } else {
                            ensureRulesIsMutable();
                            rules.addAll(other.rules);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.rules.isEmpty()) {
                        // An empty repeated builder is discarded and replaced by other's list. It
                        // is recreated only when the runtime flag forces field builders; otherwise
                        // the rules go back to plain-list mode.
                        if (rulesBuilder.isEmpty()) {
                            rulesBuilder.dispose();
                            rulesBuilder = null;
                            rules = other.rules;
                            bitField = (bitField & ~0x00000002);
                            rulesBuilder = 
                                com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders
                                    ? getRulesFieldBuilder() : null;
                        } else {
                            rulesBuilder.addAllMessages(other.rules);
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                {
                                    mode = input.readEnum();
                                    bitField |= 0x00000001;
                                    break;
                                }
                            case 18:
                                {
                                    // Each tag-18 occurrence adds one rule in arrival order, read
                                    // one message at a time through Rule's parser.
                                    Rule m = input.readMessage(Rule.parser(), extensionRegistry);
                                    if (rulesBuilder == null) {
                                        ensureRulesIsMutable();
                                        rules.add(m);
                                    } else {
                                        rulesBuilder.addMessage(m);
                                    }
                                    break;
                                }
                            default:
                                {
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                        }
                    }
                } catch (final InvalidProtocolBufferException ex) {
                    throw ex.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            private int bitField;
            private int mode = 0;
            /**
             * Takes a raw number, so unnamed modes can be stored. Bit 0 makes buildPartial copy it
             * even when it is 0.
             */
            public Builder setMode(int value) {
                mode = value;
                bitField |= 0x00000001;
                onChanged();
                return this;
            }

            /**
             * Starts as the shared immutable empty list with bit 1 clear, so the first add copies
             * it into a private list.
             */
            private List<Rule> rules =
                java.util.Collections.emptyList();
            /**
             * Copy-on-write guard. While bit 1 is clear the list may be shared with a message,
             * with another filter's list or with the immutable empty list, so it is copied into an
             * ArrayList and bit 1 is set before any change.
             */
            private void ensureRulesIsMutable() {
                if ((bitField & 0x00000002) == 0) {
                    rules = new java.util.ArrayList<Rule>(rules);
                    bitField |= 0x00000002;
                }
            }

            private com.google.protobuf.RepeatedFieldBuilderV3<
                    Rule, Rule.Builder, MessageOrBuilder> rulesBuilder;

            /**
             * Moves the rules into a repeated field builder, passing bit 1 so it knows whether the
             * list is already privately owned. rules is then nulled so only the builder holds
             * them.
             */
            private com.google.protobuf.RepeatedFieldBuilderV3<
                    Rule, Rule.Builder, MessageOrBuilder> getRulesFieldBuilder() {
                if (rulesBuilder == null) {
                    rulesBuilder = new com.google.protobuf.RepeatedFieldBuilderV3<Rule, Rule.Builder, MessageOrBuilder>(rules,
                            ((bitField & 0x00000002) != 0),
                            getParentForChildren(),
                            isClean());
                    rules = null;
                }
                return rulesBuilder;
            }
        }
    }

}
