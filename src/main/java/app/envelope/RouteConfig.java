/*
 * Defines an immutable protocol buffer message with eight fields and a mutable builder, plus a
 * nested one-field message, LoadingIndicator, used as the type of the timeout field. Bytes are
 * parsed through PARSER, which feeds a fresh builder whose mergeFrom reads tags field by field;
 * buildPartial then turns the builder's state into a message. The builder and the message number
 * their presence bits differently, and buildPartial0 translates between the two layouts.
 * Serialization (writeTo, getSerializedSize) emits fields in ascending field-number order.
 * hashCode and getSerializedSize are memoized, which works only because a built message is never
 * changed afterwards.
 */
package app.envelope;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.BoolValue;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Duration;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.messages.Metadata;
import app.messages.Quota;

public final class RouteConfig extends
        GeneratedMessageV3 implements
        MessageOrBuilder {

    /**
     * Shared empty message. newBuilder starts from it, and getDefaultInstanceForType returns it.
     * Getters for unset submessages return the matching default instance of that type, so callers
     * never get null.
     */
    private static final RouteConfig DEFAULT_INSTANCE = new RouteConfig();
    /**
     * Message-side presence bits: 0x1 target, 0x2 flag, 0x4 metadata, 0x8 quota, 0x10 delay, 0x20
     * timeout. Name and filters have no bit here; for them an empty string or an empty list means
     * unset.
     */
    private int bitField0_;
    private Target target;

    /**
     * Used only by buildPartial. The new message starts with these field initializers, then
     * buildPartialRepeatedFields and buildPartial0 fill it from the builder.
     */
    private RouteConfig(GeneratedMessageV3.Builder builder) {
        super(builder);
    }

    /**
     * Builds the default instance and newInstance results. The filter list and the name start
     * empty rather than null, so getters, writeTo and getSerializedSize need no null checks.
     */
    private RouteConfig() {
        filters = Collections.emptyList();
        name = "";
    }

    /**
     * Parses by merging the whole input into a fresh builder. On any failure the partly filled
     * message is attached to the exception, so callers can see what was read before the error. A
     * plain IOException is wrapped because parsePartialFrom may only throw
     * InvalidProtocolBufferException.
     */
    private static final Parser<RouteConfig> PARSER =
            new AbstractParser<RouteConfig>() {
                @Override
                public RouteConfig parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException
                {
                    RouteConfigBuilder builder = newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e)
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    // Uses buildPartial rather than build, so this method does not run the
                    // initialization check.
                    return builder.buildPartial();
                }
            };
    /**
     * Raw list of Filter messages. After a build it holds whatever buildPartialRepeatedFields
     * assigned: the shared empty list, an unmodifiable view of the builder's list, a list adopted
     * from another message, or the repeated builder's output.
     */
    private List filters;
    private Metadata metadata;
    private BoolValue flag;
    private LoadingIndicator timeout;
    private Quota quota;
    // Either a String or a ByteString; decoded lazily by getName().
    private volatile Object name = "";
    private Duration delay;
    /**
     * Cached initialization result: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Goes through toBuilder on the default instance, which returns a new empty builder without
     * merging anything.
     */
    public static RouteConfigBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return EnvelopeProto.ROUTE_CONFIG_DESCRIPTOR;
    }

    public static RouteConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<RouteConfig> parser() {
        return PARSER;
    }

    /**
     * Flag lives at message bit 0x2, although the builder records it under 0x4.
     */
    public boolean hasFlag() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public Parser<RouteConfig> getParserForType() {
        return PARSER;
    }

    @Override
    public RouteConfigBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected RouteConfigBuilder newBuilderForType(
            BuilderParent parent) {
        return new RouteConfigBuilder(parent);
    }

    @Override
    public RouteConfigBuilder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge. Any other message is
        // copied field by field through mergeOther.
        return this == DEFAULT_INSTANCE
                ? new RouteConfigBuilder() : new RouteConfigBuilder().mergeOther(this);
    }

    /**
     * Submessage fields are compared on presence first, so an explicitly set default value is not
     * equal to an unset field. Filters and name have no presence test and are compared by value
     * only, so an empty name equals an unset one. Objects of other types are handed to the
     * superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RouteConfig)) {
            return super.equals(obj);
        }
        RouteConfig other = (RouteConfig) obj;

        if (hasTarget() != other.hasTarget()) return false;
        if (hasTarget()) {
            if (!getTarget()
                    .equals(other.getTarget())) return false;
        }
        if (!getFiltersList()
                .equals(other.getFiltersList())) return false;
        if (hasFlag() != other.hasFlag()) return false;
        if (hasFlag()) {
            if (!getFlag()
                    .equals(other.getFlag())) return false;
        }
        if (hasMetadata() != other.hasMetadata()) return false;
        if (hasMetadata()) {
            if (!getMetadata()
                    .equals(other.getMetadata())) return false;
        }
        if (hasQuota() != other.hasQuota()) return false;
        if (hasQuota()) {
            if (!getQuota()
                    .equals(other.getQuota())) return false;
        }
        if (hasDelay() != other.hasDelay()) return false;
        if (hasDelay()) {
            if (!getDelay()
                    .equals(other.getDelay())) return false;
        }
        if (!getName().equals(other.getName())) return false;
        if (hasTimeout() != other.hasTimeout()) return false;
        if (hasTimeout()) {
            if (!getTimeout()
                    .equals(other.getTimeout())) return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    /**
     * When the field holds a ByteString, the first call decodes it as UTF-8 and stores the String
     * back, so later calls return it directly. The field is volatile, so other threads see the
     * stored String. Two threads racing here at worst decode twice and get equal strings.
     */
    public String getName() {
        Object ref = name;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        name = s;
        return s;
    }

    @Override
    public RouteConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new RouteConfig();
    }

    /**
     * Returns the default Target when unset, so callers must use hasTarget to tell unset apart
     * from an empty value.
     */
    public Target getTarget() {
        return target == null ? Target.getDefaultInstance() : target;
    }

    public int getFiltersCount() {
        return filters.size();
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List getFiltersList() {
        return filters;
    }

    public Metadata getMetadata() {
        return metadata == null ? Metadata.getDefaultInstance() : metadata;
    }

    public LoadingIndicator getTimeout() {
        return timeout == null ? LoadingIndicator.getDefaultInstance() : timeout;
    }

    public Quota getQuota() {
        return quota == null ? Quota.getDefaultInstance() : quota;
    }

    public Duration getDelay() {
        return delay == null ? Duration.getDefaultInstance() : delay;
    }

    public BoolValue getFlag() {
        return flag == null ? BoolValue.getDefaultInstance() : flag;
    }

    public boolean hasTarget() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * Memoized in memoizedHashCode, where 0 means not computed, so a hash that really comes out as
     * 0 is recomputed on every call. Each present field mixes in its field number (times 37) and
     * then its value's hash (times 53). For example, with only target set: hash = 19*41 +
     * descriptorHash, then 37*hash + 1, then 53*hash + target.hashCode(), then the unknown-field
     * step.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasTarget()) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getTarget().hashCode();
        }
        // Filters contribute only when the list is non-empty. This matches equals, where any two
        // empty lists compare equal.
        if (getFiltersCount() > 0) {
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getFiltersList().hashCode();
        }
        if (hasFlag()) {
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getFlag().hashCode();
        }
        if (hasMetadata()) {
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getMetadata().hashCode();
        }
        if (hasQuota()) {
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getQuota().hashCode();
        }
        // Delay, field 9, is mixed in before name, field 7. Only a fixed order matters, so that
        // equal messages always hash the same.
        if (hasDelay()) {
            hash = (37 * hash) + 9;
            hash = (53 * hash) + getDelay().hashCode();
        }
        // Name is mixed in without a presence test, in line with equals comparing names directly.
        hash = (37 * hash) + 7;
        hash = (53 * hash) + getName().hashCode();
        if (hasTimeout()) {
            hash = (37 * hash) + 8;
            hash = (53 * hash) + getTimeout().hashCode();
        }
        // Unknown fields are included because equals also compares them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return EnvelopeProto.ROUTE_CONFIG_FIELD_ACCESSOR_TABLE
                .ensureFieldAccessorsInitialized(
                        RouteConfig.class, RouteConfigBuilder.class);
    }

    /**
     * Consults the cached byte first. No field is required, so the first computation stores 1 and
     * returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending number order: 1, 3, 4, 5, 6, 7, 8, 9. Each message field is
     * written length-delimited and only when its presence bit is set. Name is written only when
     * non-empty, and unknown fields are appended last so they survive a round trip. Any change
     * here must be mirrored in getSerializedSize.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(1, getTarget());
        }
        // Writes one length-delimited entry per filter, in list order. An empty list writes
        // nothing.
        for (int i = 0; i < filters.size(); i++) {
            output.writeMessage(3, (MessageLite) filters.get(i));
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(4, getFlag());
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            output.writeMessage(5, getMetadata());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            output.writeMessage(6, getQuota());
        }
        // isStringEmpty accepts both the String and the ByteString form of name, so no decoding is
        // needed to decide.
        if (!GeneratedMessageV3.isStringEmpty(name)) {
            GeneratedMessageV3.writeString(output, 7, name);
        }
        if (((bitField0_ & 0x00000020) != 0)) {
            output.writeMessage(8, getTimeout());
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            output.writeMessage(9, getDelay());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * memoizedSize of -1 means not computed. The sum uses exactly the same conditions as writeTo,
     * so it matches the byte count writeTo emits, and it is cached because a built message never
     * changes.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(1, getTarget());
        }
        for (int i = 0; i < filters.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, (MessageLite) filters.get(i));
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(4, getFlag());
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(5, getMetadata());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(6, getQuota());
        }
        if (!GeneratedMessageV3.isStringEmpty(name)) {
            size += GeneratedMessageV3.computeStringSize(7, name);
        }
        if (((bitField0_ & 0x00000020) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(8, getTimeout());
        }
        if (((bitField0_ & 0x00000010) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(9, getDelay());
        }
        // Unknown fields are counted because writeTo writes them after the known fields.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    public boolean hasMetadata() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    public boolean hasQuota() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    public boolean hasDelay() {
        return ((bitField0_ & 0x00000010) != 0);
    }

    public boolean hasTimeout() {
        return ((bitField0_ & 0x00000020) != 0);
    }

    /**
     * Each submessage is held either as a plain value or, once a nested builder has been
     * requested, in a SingleFieldBuilderV3. After that switch the plain field is null and all
     * reads go through the nested builder.
     */
    public static final class RouteConfigBuilder extends
            GeneratedMessageV3.Builder implements
            MessageOrBuilder {
        // Builder bits: 0x1 target, 0x2 filters list is mutable, 0x4 flag, 0x8 metadata,
        // 0x10 quota, 0x20 delay, 0x40 name, 0x80 timeout.
        private int bitField0_;
        /**
         * Plain value of target; null once targetBuilder exists or before anything is set.
         */
        private Target target;
        private SingleFieldBuilderV3 targetBuilder;
        /**
         * Starts as the shared immutable empty list. Builder bit 0x2 tells whether this is a
         * private ArrayList that may be appended to directly.
         */
        private List filters =
                Collections.emptyList();
        /**
         * Stays null unless a repeated-field builder is forced. While it exists, filters is null
         * and all filter changes go through it.
         */
        private RepeatedFieldBuilderV3 filtersBuilder;
        private BoolValue flag;
        private SingleFieldBuilderV3 flagBuilder;
        private Metadata metadata;
        private SingleFieldBuilderV3 metadataBuilder;
        private Quota quota;
        private SingleFieldBuilderV3 quotaBuilder;
        private Duration delay;
        private SingleFieldBuilderV3 delayBuilder;
        private LoadingIndicator timeout;
        private SingleFieldBuilderV3 timeoutBuilder;
        /**
         * Holds a String or a ByteString. mergeOther copies the other message's raw object as it
         * is.
         */
        private Object name = "";

        /**
         * Both constructors create every nested builder up front when the library's
         * alwaysUseFieldBuilders switch is on.
         */
        private RouteConfigBuilder() {
            maybeForceBuilderInitialization();
        }

        private RouteConfigBuilder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * Creates the nested builder on first use, seeded with the current metadata or its
         * default, and registers this builder as its parent. The plain field is then cleared, so
         * the nested builder is the only place the value lives.
         */
        private SingleFieldBuilderV3 getMetadataFieldBuilder() {
            if (metadataBuilder == null) {
                metadataBuilder = new SingleFieldBuilderV3(
                        getMetadata(),
                        getParentForChildren(),
                        isClean());
                metadata = null;
            }
            return metadataBuilder;
        }

        /**
         * Copy-on-write for the filter list. The list may be shared with a built message or with
         * the source of mergeOther, so the first append copies it into a new ArrayList and sets
         * bit 0x2, and later appends reuse that copy. For example, after mergeOther adopts another
         * message's list (bit cleared), parsing one more filter first copies the list, leaving the
         * other message's list unchanged.
         */
        private void ensureFiltersIsMutable() {
            if ((bitField0_ & 0x00000002) == 0) {
                filters = new ArrayList(filters);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * Does anything only when the library switch alwaysUseFieldBuilders is on. In that case
         * every nested builder exists from the start.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getTargetFieldBuilder();
                getFiltersFieldBuilder();
                getFlagFieldBuilder();
                getMetadataFieldBuilder();
                getQuotaFieldBuilder();
                getDelayFieldBuilder();
                getTimeoutFieldBuilder();
            }
        }

        /**
         * Same lazy switch as getMetadataFieldBuilder: the nested builder is seeded with the
         * current value and target becomes null.
         */
        private SingleFieldBuilderV3 getTargetFieldBuilder() {
            if (targetBuilder == null) {
                targetBuilder = new SingleFieldBuilderV3(
                        getTarget(),
                        getParentForChildren(),
                        isClean());
                target = null;
            }
            return targetBuilder;
        }

        /**
         * Passes bit 0x2 so the repeated builder knows whether it already owns the list or must
         * copy it before changing it. Afterwards filters is null and the repeated builder holds
         * the data.
         */
        private RepeatedFieldBuilderV3 getFiltersFieldBuilder() {
            if (filtersBuilder == null) {
                filtersBuilder = new RepeatedFieldBuilderV3(filters, ((bitField0_ & 0x00000002) != 0), getParentForChildren(), isClean());
                filters = null;
            }
            return filtersBuilder;
        }

        private SingleFieldBuilderV3 getTimeoutFieldBuilder() {
            if (timeoutBuilder == null) {
                timeoutBuilder = new SingleFieldBuilderV3(
                        getTimeout(),
                        getParentForChildren(),
                        isClean());
                timeout = null;
            }
            return timeoutBuilder;
        }

        private SingleFieldBuilderV3 getDelayFieldBuilder() {
            if (delayBuilder == null) {
                delayBuilder = new SingleFieldBuilderV3(
                        getDelay(),
                        getParentForChildren(),
                        isClean());
                delay = null;
            }
            return delayBuilder;
        }

        /**
         * Reads from the nested builder if one exists, otherwise from the plain field, otherwise
         * returns the default BoolValue.
         */
        public BoolValue getFlag() {
            if (flagBuilder == null) {
                return flag == null ? BoolValue.getDefaultInstance() : flag;
            } else {
                return (BoolValue) flagBuilder.getMessage();
            }
        }

        /**
         * Marks flag present (builder bit 0x4) before handing out a mutable nested builder. The
         * field therefore counts as set even if the caller never changes it.
         */
        public BoolValue.Builder getFlagBuilder() {
            bitField0_ |= 0x00000004;
            onChanged();
            return (BoolValue.Builder) getFlagFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3 getQuotaFieldBuilder() {
            if (quotaBuilder == null) {
                quotaBuilder = new SingleFieldBuilderV3(
                        getQuota(),
                        getParentForChildren(),
                        isClean());
                quota = null;
            }
            return quotaBuilder;
        }

        /**
         * Lazily creates the nested flag builder from the current value; afterwards flag is null.
         */
        private SingleFieldBuilderV3 getFlagFieldBuilder() {
            if (flagBuilder == null) {
                flagBuilder = new SingleFieldBuilderV3(
                        getFlag(),
                        getParentForChildren(),
                        isClean());
                flag = null;
            }
            return flagBuilder;
        }

        /**
         * Same three-way lookup as getFlag: nested builder, then plain field, then the default
         * Duration.
         */
        public Duration getDelay() {
            if (delayBuilder == null) {
                return delay == null ? Duration.getDefaultInstance() : delay;
            } else {
                return (Duration) delayBuilder.getMessage();
            }
        }

        /**
         * Delay uses builder bit 0x20. Calling this marks delay present even if the returned
         * builder is never touched.
         */
        public Duration.Builder getDelayBuilder() {
            bitField0_ |= 0x00000020;
            onChanged();
            return (Duration.Builder) getDelayFieldBuilder().getBuilder();
        }

        /**
         * Reads timeout through the nested builder when it exists, otherwise the plain field or
         * the default LoadingIndicator.
         */
        public LoadingIndicator getTimeout() {
            if (timeoutBuilder == null) {
                return timeout == null ? LoadingIndicator.getDefaultInstance() : timeout;
            } else {
                return (LoadingIndicator) timeoutBuilder.getMessage();
            }
        }

        /**
         * Marks timeout present under builder bit 0x80 before exposing its nested builder.
         */
        public LoadingIndicator.LoadingIndicatorBuilder getTimeoutBuilder() {
            bitField0_ |= 0x00000080;
            onChanged();
            return (LoadingIndicator.LoadingIndicatorBuilder) getTimeoutFieldBuilder().getBuilder();
        }

        public Quota getQuota() {
            if (quotaBuilder == null) {
                return quota == null ? Quota.getDefaultInstance() : quota;
            } else {
                return (Quota) quotaBuilder.getMessage();
            }
        }

        /**
         * Quota uses builder bit 0x10. Requesting the nested builder alone makes quota present.
         */
        public Quota.QuotaBuilder getQuotaBuilder() {
            bitField0_ |= 0x00000010;
            onChanged();
            return (Quota.QuotaBuilder) getQuotaFieldBuilder().getBuilder();
        }

        /**
         * Target uses builder bit 0x1, the only field whose bit is the same in builder and
         * message.
         */
        public Target.TargetBuilder getTargetBuilder() {
            bitField0_ |= 0x00000001;
            onChanged();
            return (Target.TargetBuilder) getTargetFieldBuilder().getBuilder();
        }

        public Target getTarget() {
            if (targetBuilder == null) {
                return target == null ? Target.getDefaultInstance() : target;
            } else {
                return (Target) targetBuilder.getMessage();
            }
        }

        /**
         * Marks metadata present (builder bit 0x8) and switches the field to its nested builder.
         */
        public Metadata.MetadataBuilder getMetadataBuilder() {
            bitField0_ |= 0x00000008;
            onChanged();
            return (Metadata.MetadataBuilder) getMetadataFieldBuilder().getBuilder();
        }

        public Metadata getMetadata() {
            if (metadataBuilder == null) {
                return metadata == null ? Metadata.getDefaultInstance() : metadata;
            } else {
                return (Metadata) metadataBuilder.getMessage();
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return EnvelopeProto.ROUTE_CONFIG_FIELD_ACCESSOR_TABLE
                    .ensureFieldAccessorsInitialized(
                            RouteConfig.class, RouteConfigBuilder.class);
        }

        /**
         * When target already holds a non-default plain value, merges field by field through the
         * nested builder. Otherwise the incoming value simply replaces it, which gives the same
         * result as merging into an empty message. If a nested builder already exists, merges into
         * it. The presence bit at the end is set only when the value ended up in the plain field;
         * the getTargetBuilder path sets the bit itself.
         */
        public RouteConfigBuilder mergeTarget(Target value) {
            if (targetBuilder == null) {
                if (((bitField0_ & 0x00000001) != 0) &&
                        target != null &&
                        target != Target.getDefaultInstance()) {
                    getTargetBuilder().mergeFrom(value);
                } else {
                    target = value;
                }
            } else {
                targetBuilder.mergeFrom(value);
            }
            if (target != null) {
                bitField0_ |= 0x00000001;
                onChanged();
            }
            return this;
        }

        /**
         * Submessage fields are merged recursively, filters are appended after this builder's own,
         * name is overwritten only by a non-empty value, and unknown fields are merged. For
         * example, this builder with filters [a] merged with another message holding [b, c] ends
         * with [a, b, c].
         */
        public RouteConfigBuilder mergeOther(RouteConfig other) {
            if (other == RouteConfig.getDefaultInstance()) return this;
            if (other.hasTarget()) {
                mergeTarget(other.getTarget());
            }
            if (filtersBuilder == null) {
                if (!other.filters.isEmpty()) {
                    // With nothing local yet, adopts the other message's list without copying.
                    // Clearing bit 0x2 marks it as shared, so a later append copies it first.
                    if (filters.isEmpty()) {
                        filters = other.filters;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureFiltersIsMutable();
                        filters.addAll(other.filters);
                    }
                    onChanged();
                }
            } else {
                if (!other.filters.isEmpty()) {
                    // An empty repeated builder is discarded and the other message's list adopted
                    // directly. The repeated builder is recreated only when the
                    // alwaysUseFieldBuilders switch is on.
                    if (filtersBuilder.isEmpty()) {
                        filtersBuilder.dispose();
                        filtersBuilder = null;
                        filters = other.filters;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        filtersBuilder =
                                GeneratedMessageV3.alwaysUseFieldBuilders
                                        ? getFiltersFieldBuilder() : null;
                    } else {
                        filtersBuilder.addAllMessages(other.filters);
                    }
                }
            }
            if (other.hasFlag()) {
                mergeFlag(other.getFlag());
            }
            if (other.hasMetadata()) {
                mergeMetadata(other.getMetadata());
            }
            if (other.hasQuota()) {
                mergeQuota(other.getQuota());
            }
            if (other.hasDelay()) {
                mergeDelay(other.getDelay());
            }
            // An empty name is treated as unset, so merging can never clear a name that is already
            // present.
            if (!other.getName().isEmpty()) {
                // Copies the raw object (String or ByteString) so that no decoding happens during
                // the merge.
                name = other.name;
                bitField0_ |= 0x00000040;
                onChanged();
            }
            if (other.hasTimeout()) {
                mergeTimeout(other.getTimeout());
            }
            // Unknown fields from the other message are merged rather than replaced, so data
            // unknown to this type is kept.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * No field is required, so the builder always reports itself initialized.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until tag 0, which means end of input, or until parseUnknownField returns
         * false, which signals the end of an enclosing group. Each tag is (field number << 3) |
         * wire type, and every known field here is length-delimited (type 2): for example 26 =
         * 3<<3|2 for filters and 74 = 9<<3|2 for delay. A singular message field seen twice is
         * merged into the same nested builder, while filters are appended.
         */
        @Override
        public RouteConfigBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any input is read.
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
                        // Tag 10, target (field 1), is parsed straight into its nested builder, so
                        // repeated occurrences merge.
                        case 10: {
                            input.readMessage(
                                    getTargetFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        // Each filter is parsed into a complete message and then appended, keeping
                        // the wire order.
                        case 26: {
                            Filter m =
                                    (Filter) input.readMessage(
                                            Filter.parser(),
                                            extensionRegistry);
                            if (filtersBuilder == null) {
                                ensureFiltersIsMutable();
                                filters.add(m);
                            } else {
                                filtersBuilder.addMessage(m);
                            }
                            break;
                        } // case 26
                        case 34: {
                            input.readMessage(
                                    getFlagFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 34
                        case 42: {
                            input.readMessage(
                                    getMetadataFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 42
                        case 50: {
                            input.readMessage(
                                    getQuotaFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 50
                        // Tag 58, field 7. Invalid UTF-8 makes the parse fail, and a later
                        // occurrence replaces an earlier one.
                        case 58: {
                            name = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 58
                        case 66: {
                            input.readMessage(
                                    getTimeoutFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000080;
                            break;
                        } // case 66
                        // Delay is field 9 on the wire but builder bit 0x20.
                        case 74: {
                            input.readMessage(
                                    getDelayFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 74
                        // Unrecognized tags are kept in the unknown-field set so they are written
                        // back out by writeTo.
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the parse error wraps an IOException from the underlying stream, that
                // IOException is rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even on failure, so parent builders are told about fields merged before the
                // error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * A RouteConfig goes through the typed mergeOther. Any other message type falls back to
         * the superclass's reflective merge.
         */
        @Override
        public RouteConfigBuilder mergeFrom(Message other) {
            if (other instanceof RouteConfig) {
                return mergeOther((RouteConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Same merge rule as mergeTarget: a field-wise merge when a non-default metadata is
         * already set, otherwise plain replacement. Presence uses builder bit 0x8.
         */
        public RouteConfigBuilder mergeMetadata(Metadata value) {
            if (metadataBuilder == null) {
                if (((bitField0_ & 0x00000008) != 0) &&
                        metadata != null &&
                        metadata != Metadata.getDefaultInstance()) {
                    getMetadataBuilder().mergeFrom(value);
                } else {
                    metadata = value;
                }
            } else {
                metadataBuilder.mergeFrom(value);
            }
            if (metadata != null) {
                bitField0_ |= 0x00000008;
                onChanged();
            }
            return this;
        }

        /**
         * Merges timeout with the same rule, using builder bit 0x80. The nested LoadingIndicator
         * merges its own duration recursively.
         */
        public RouteConfigBuilder mergeTimeout(LoadingIndicator value) {
            if (timeoutBuilder == null) {
                if (((bitField0_ & 0x00000080) != 0) &&
                        timeout != null &&
                        timeout != LoadingIndicator.getDefaultInstance()) {
                    getTimeoutBuilder().mergeFrom(value);
                } else {
                    timeout = value;
                }
            } else {
                timeoutBuilder.mergeFrom(value);
            }
            if (timeout != null) {
                bitField0_ |= 0x00000080;
                onChanged();
            }
            return this;
        }

        /**
         * Merges quota under builder bit 0x10, either field-wise or by replacement.
         */
        public RouteConfigBuilder mergeQuota(Quota value) {
            if (quotaBuilder == null) {
                if (((bitField0_ & 0x00000010) != 0) &&
                        quota != null &&
                        quota != Quota.getDefaultInstance()) {
                    getQuotaBuilder().mergeFrom(value);
                } else {
                    quota = value;
                }
            } else {
                quotaBuilder.mergeFrom(value);
            }
            if (quota != null) {
                bitField0_ |= 0x00000010;
                onChanged();
            }
            return this;
        }

        /**
         * Merges delay under builder bit 0x20. When delay is already a non-default Duration, the
         * seconds and nanos of the incoming value are merged field-wise.
         */
        public RouteConfigBuilder mergeDelay(Duration value) {
            if (delayBuilder == null) {
                if (((bitField0_ & 0x00000020) != 0) &&
                        delay != null &&
                        delay != Duration.getDefaultInstance()) {
                    getDelayBuilder().mergeFrom(value);
                } else {
                    delay = value;
                }
            } else {
                delayBuilder.mergeFrom(value);
            }
            if (delay != null) {
                bitField0_ |= 0x00000020;
                onChanged();
            }
            return this;
        }

        @Override
        public final RouteConfigBuilder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return (RouteConfigBuilder) super.mergeUnknownFields(unknownFields);
        }

        /**
         * Merges flag under builder bit 0x4. When flag is already a non-default BoolValue, the
         * merge goes through its nested builder.
         */
        public RouteConfigBuilder mergeFlag(BoolValue value) {
            if (flagBuilder == null) {
                if (((bitField0_ & 0x00000004) != 0) &&
                        flag != null &&
                        flag != BoolValue.getDefaultInstance()) {
                    getFlagBuilder().mergeFrom(value);
                } else {
                    flag = value;
                }
            } else {
                flagBuilder.mergeFrom(value);
            }
            if (flag != null) {
                bitField0_ |= 0x00000004;
                onChanged();
            }
            return this;
        }

        @Override
        public RouteConfigBuilder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (RouteConfigBuilder) super.setField(field, value);
        }

        @Override
        public RouteConfigBuilder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return (RouteConfigBuilder) super.setRepeatedField(field, index, value);
        }

        @Override
        public final RouteConfigBuilder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return (RouteConfigBuilder) super.setUnknownFields(unknownFields);
        }

        @Override
        public RouteConfigBuilder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (RouteConfigBuilder) super.addRepeatedField(field, value);
        }

        @Override
        public RouteConfig getDefaultInstanceForType() {
            return RouteConfig.getDefaultInstance();
        }

        /**
         * Throws an uninitialized-message exception only if the built message reports itself
         * uninitialized; otherwise it returns what buildPartial produced.
         */
        @Override
        public RouteConfig build() {
            RouteConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Filters are always transferred. The other fields are copied only when at least one
         * builder bit is set; with no bits set, the message keeps null fields and its getters fall
         * back to default instances.
         */
        @Override
        public RouteConfig buildPartial() {
            RouteConfig result = new RouteConfig(this);
            buildPartialRepeatedFields(result);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Freezes a private ArrayList into an unmodifiable view and clears bit 0x2. The message
         * and the builder now share that list, so the builder's next append copies it first. For
         * example, calling build and then adding a filter leaves the built message's filters
         * unchanged.
         */
        private void buildPartialRepeatedFields(
                RouteConfig result) {
            if (filtersBuilder == null) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    filters = Collections.unmodifiableList(filters);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.filters = filters;
            } else {
                result.filters = filtersBuilder.build();
            }
        }

        // Maps the builder's bits onto the message's presence bits.
        private void buildPartial0(RouteConfig result) {
            // Translates the builder bits into message bits. For example, builder bits
            // 0x1|0x4|0x20 (target, flag, delay) become message bits 0x1|0x2|0x10.
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.target = targetBuilder == null
                        ? target
                        : (Target) targetBuilder.build();
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.flag = flagBuilder == null
                        ? flag
                        : (BoolValue) flagBuilder.build();
                to_bitField0_ |= 0x00000002;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.metadata = metadataBuilder == null
                        ? metadata
                        : (Metadata) metadataBuilder.build();
                to_bitField0_ |= 0x00000004;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.quota = quotaBuilder == null
                        ? quota
                        : (Quota) quotaBuilder.build();
                to_bitField0_ |= 0x00000008;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.delay = delayBuilder == null
                        ? delay
                        : (Duration) delayBuilder.build();
                to_bitField0_ |= 0x00000010;
            }
            // Name has no message bit. Without builder bit 0x40 the result keeps the empty name
            // from its field initializer.
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.name = name;
            }
            if (((from_bitField0_ & 0x00000080) != 0)) {
                result.timeout = timeoutBuilder == null
                        ? timeout
                        : (LoadingIndicator) timeoutBuilder.build();
                to_bitField0_ |= 0x00000020;
            }
            // ORed into the result, which was created with no bits set, so the result ends with
            // exactly the translated bits.
            result.bitField0_ |= to_bitField0_;
        }

        @Override
        public RouteConfigBuilder clone() {
            return (RouteConfigBuilder) super.clone();
        }

        /**
         * Resets every field and disposes of any nested builders, detaching them from this
         * builder. When a repeated builder exists it is cleared and kept, and filters stays null.
         */
        @Override
        public RouteConfigBuilder clear() {
            super.clear();
            bitField0_ = 0;
            target = null;
            if (targetBuilder != null) {
                targetBuilder.dispose();
                targetBuilder = null;
            }
            if (filtersBuilder == null) {
                filters = Collections.emptyList();
            } else {
                filters = null;
                filtersBuilder.clear();
            }
            // After a clear the list is either the shared empty list or managed by the repeated
            // builder, so it is never marked as privately owned.
            bitField0_ = (bitField0_ & ~0x00000002);
            flag = null;
            if (flagBuilder != null) {
                flagBuilder.dispose();
                flagBuilder = null;
            }
            metadata = null;
            if (metadataBuilder != null) {
                metadataBuilder.dispose();
                metadataBuilder = null;
            }
            quota = null;
            if (quotaBuilder != null) {
                quotaBuilder.dispose();
                quotaBuilder = null;
            }
            delay = null;
            if (delayBuilder != null) {
                delayBuilder.dispose();
                delayBuilder = null;
            }
            // Reset to the empty string, which counts as unset for name.
            name = "";
            timeout = null;
            if (timeoutBuilder != null) {
                timeoutBuilder.dispose();
                timeoutBuilder = null;
            }
            return this;
        }

        @Override
        public RouteConfigBuilder clearField(
                Descriptors.FieldDescriptor field) {
            return (RouteConfigBuilder) super.clearField(field);
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return EnvelopeProto.ROUTE_CONFIG_DESCRIPTOR;
        }

        @Override
        public RouteConfigBuilder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return (RouteConfigBuilder) super.clearOneof(oneof);
        }
    }

    // Message holding a single optional Duration.
    public static final class LoadingIndicator extends
            GeneratedMessageV3 implements
            MessageOrBuilder {
        /**
         * Shared empty LoadingIndicator, returned by getTimeout when timeout is unset.
         */
        private static final LoadingIndicator DEFAULT_INSTANCE = new LoadingIndicator();
        /**
         * Same parse pattern as the outer PARSER: merge into a fresh builder and attach the
         * partial result to any failure.
         */
        private static final Parser<LoadingIndicator> PARSER =
                new AbstractParser<LoadingIndicator>() {
                    @Override
                    public LoadingIndicator parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException
                    {
                        LoadingIndicatorBuilder builder = newBuilder();
                        try {
                            builder.mergeFrom(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(builder.buildPartial());
                        } catch (UninitializedMessageException e) {
                            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e)
                                    .setUnfinishedMessage(builder.buildPartial());
                        }
                        return builder.buildPartial();
                    }
                };
        /**
         * Bit 0x1 marks duration present, with the same layout in the message and its builder.
         */
        private int bitField0_;
        private Duration duration;
        private byte memoizedIsInitialized = -1;

        public static LoadingIndicator getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static LoadingIndicatorBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return EnvelopeProto.LOADING_INDICATOR_DESCRIPTOR;
        }

        @Override
        public LoadingIndicator getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the default Duration when unset; use hasDuration to tell unset apart from a zero
         * duration.
         */
        public Duration getDuration() {
            return duration == null ? Duration.getDefaultInstance() : duration;
        }

        /**
         * Presence is compared before value, so a set zero Duration is not equal to an unset one.
         * Unknown fields must match too.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LoadingIndicator)) {
                return super.equals(obj);
            }
            LoadingIndicator other = (LoadingIndicator) obj;

            if (hasDuration() != other.hasDuration()) return false;
            if (hasDuration()) {
                if (!getDuration()
                        .equals(other.getDuration())) return false;
            }
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }

        public boolean hasDuration() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        @Override
        public Parser<LoadingIndicator> getParserForType() {
            return PARSER;
        }

        /**
         * Memoized as in the outer message: the field-1 message size when present, plus the
         * unknown fields.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) != 0)) {
                size += CodedOutputStream
                        .computeMessageSize(1, getDuration());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public LoadingIndicatorBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Memoized with 0 meaning not computed. It mixes in field number 1 and the duration hash
         * only when present, then the unknown fields.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasDuration()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getDuration().hashCode();
            }
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        protected LoadingIndicatorBuilder newBuilderForType(
                BuilderParent parent) {
            return new LoadingIndicatorBuilder(parent);
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return EnvelopeProto.LOADING_INDICATOR_FIELD_ACCESSOR_TABLE
                    .ensureFieldAccessorsInitialized(
                            LoadingIndicator.class, LoadingIndicatorBuilder.class);
        }

        /**
         * Cached like the outer message. No field is required, so the first computation stores 1.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * An empty builder for the default instance; otherwise a builder copied from this message
         * through the typed mergeFrom.
         */
        @Override
        public LoadingIndicatorBuilder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new LoadingIndicatorBuilder() : new LoadingIndicatorBuilder().mergeFrom(this);
        }

        @Override
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new LoadingIndicator();
        }

        /**
         * Writes duration as length-delimited field 1 when set, then the unknown fields. This must
         * stay in step with getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeMessage(1, getDuration());
            }
            getUnknownFields().writeTo(output);
        }

        private LoadingIndicator(GeneratedMessageV3.Builder builder) {
            super(builder);
        }

        private LoadingIndicator() {
        }

        public static final class LoadingIndicatorBuilder extends
                GeneratedMessageV3.Builder implements
                MessageOrBuilder {
            private int bitField0_;
            private Duration duration;
            private SingleFieldBuilderV3 durationBuilder;

            /**
             * Starts with bit 1 and drops it to 0 when duration is unset, so the result gets bit
             * 0x1 exactly when the builder had it. The duration comes from the nested builder if
             * one was created, otherwise from the plain field.
             */
            private void buildPartial0(LoadingIndicator result) {
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 1;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    result.duration = durationBuilder == null
                            ? duration
                            : (Duration) durationBuilder.build();
                } else {
                    to_bitField0_ = 0;
                }
                result.bitField0_ |= to_bitField0_;
            }

            /**
             * Creates the nested Duration builder on first use from the current value, then clears
             * the plain field so only the nested builder holds it.
             */
            private SingleFieldBuilderV3 getDurationFieldBuilder() {
                if (durationBuilder == null) {
                    durationBuilder = new SingleFieldBuilderV3(
                            getDuration(),
                            getParentForChildren(),
                            isClean());
                    duration = null;
                }
                return durationBuilder;
            }

            /**
             * Creates the nested builder up front only when the library switch
             * alwaysUseFieldBuilders is on.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getDurationFieldBuilder();
                }
            }

            @Override
            public LoadingIndicatorBuilder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (LoadingIndicatorBuilder) super.addRepeatedField(field, value);
            }

            @Override
            public LoadingIndicator build() {
                LoadingIndicator result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies duration only when some builder bit is set; otherwise the result keeps a null
             * duration and its getter returns the default.
             */
            @Override
            public LoadingIndicator buildPartial() {
                LoadingIndicator result = new LoadingIndicator(this);
                if (bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * Clears the bits and the plain value, and disposes of the nested builder so it is
             * detached from this builder.
             */
            @Override
            public LoadingIndicatorBuilder clear() {
                super.clear();
                bitField0_ = 0;
                duration = null;
                if (durationBuilder != null) {
                    durationBuilder.dispose();
                    durationBuilder = null;
                }
                return this;
            }

            @Override
            public LoadingIndicatorBuilder clearField(
                    Descriptors.FieldDescriptor field) {
                return (LoadingIndicatorBuilder) super.clearField(field);
            }

            @Override
            public LoadingIndicatorBuilder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (LoadingIndicatorBuilder) super.clearOneof(oneof);
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return EnvelopeProto.LOADING_INDICATOR_DESCRIPTOR;
            }

            @Override
            public LoadingIndicatorBuilder clone() {
                return (LoadingIndicatorBuilder) super.clone();
            }

            @Override
            public LoadingIndicator getDefaultInstanceForType() {
                return LoadingIndicator.getDefaultInstance();
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return EnvelopeProto.LOADING_INDICATOR_FIELD_ACCESSOR_TABLE
                        .ensureFieldAccessorsInitialized(
                                LoadingIndicator.class, LoadingIndicatorBuilder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Nested builder first, then the plain field, then the default Duration.
             */
            public Duration getDuration() {
                if (durationBuilder == null) {
                    return duration == null ? Duration.getDefaultInstance() : duration;
                } else {
                    return (Duration) durationBuilder.getMessage();
                }
            }

            /**
             * Marks duration present before handing out the mutable nested builder, even if the
             * caller changes nothing.
             */
            public Duration.Builder getDurationBuilder() {
                bitField0_ |= 0x00000001;
                onChanged();
                return (Duration.Builder) getDurationFieldBuilder().getBuilder();
            }

            /**
             * Returns immediately for the default instance. Otherwise it merges duration when
             * present and always merges unknown fields.
             */
            public LoadingIndicatorBuilder mergeFrom(LoadingIndicator other) {
                if (other == LoadingIndicator.getDefaultInstance()) return this;
                if (other.hasDuration()) {
                    mergeDuration(other.getDuration());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Only tag 10 (1<<3|2, length-delimited field 1) is known. Repeated occurrences merge
             * into the same nested builder, and any other tag goes to the unknown-field set.
             * Reading stops at tag 0 or at the end of an enclosing group.
             */
            @Override
            public LoadingIndicatorBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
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
                            case 10: {
                                input.readMessage(
                                        getDurationFieldBuilder().getBuilder(),
                                        extensionRegistry);
                                bitField0_ |= 0x00000001;
                                break;
                            } // case 10
                            default: {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            } // default:
                        } // switch (tag)
                    } // while (!done)
                } catch (InvalidProtocolBufferException e) {
                    // Rethrows the stream's own IOException when the parse error wraps one.
                    throw e.unwrapIOException();
                } finally {
                    // Notifies the parent even if the parse failed partway through.
                    onChanged();
                } // finally
                return this;
            }

            /**
             * A LoadingIndicator uses the typed merge; any other message uses the reflective
             * superclass merge.
             */
            @Override
            public LoadingIndicatorBuilder mergeFrom(Message other) {
                if (other instanceof LoadingIndicator) {
                    return mergeFrom((LoadingIndicator) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * If a non-default duration is already set, the incoming seconds and nanos are merged
             * field-wise through the nested builder; otherwise the value replaces it. The bit is
             * set here only when the value landed in the plain field.
             */
            public LoadingIndicatorBuilder mergeDuration(Duration value) {
                if (durationBuilder == null) {
                    if (((bitField0_ & 0x00000001) != 0) &&
                            duration != null &&
                            duration != Duration.getDefaultInstance()) {
                        getDurationBuilder().mergeFrom(value);
                    } else {
                        duration = value;
                    }
                } else {
                    durationBuilder.mergeFrom(value);
                }
                if (duration != null) {
                    bitField0_ |= 0x00000001;
                    onChanged();
                }
                return this;
            }

            @Override
            public final LoadingIndicatorBuilder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return (LoadingIndicatorBuilder) super.mergeUnknownFields(unknownFields);
            }

            @Override
            public LoadingIndicatorBuilder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (LoadingIndicatorBuilder) super.setField(field, value);
            }

            @Override
            public LoadingIndicatorBuilder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index,
                    Object value) {
                return (LoadingIndicatorBuilder) super.setRepeatedField(field, index, value);
            }

            @Override
            public final LoadingIndicatorBuilder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return (LoadingIndicatorBuilder) super.setUnknownFields(unknownFields);
            }

            /**
             * Both constructors create the nested builder early only when the library switch
             * alwaysUseFieldBuilders is on.
             */
            private LoadingIndicatorBuilder() {
                maybeForceBuilderInitialization();
            }

            private LoadingIndicatorBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
        }
    }
}
