/*
 * Holds one configuration message of twenty protocol-buffer fields: nineteen wrapped UInt32Value
 * or Duration values with explicit presence, and one plain boolean. The immutable TimeoutSettings
 * is produced by its nested Builder, either through merges and nested builders or by the shared
 * PARSER, which streams wire data into a fresh builder and then calls buildPartial. Both classes
 * record which message fields are set in an int of bit flags. The builder spends one extra bit on
 * the boolean, so buildPartialFields shifts the later bits down by one when it copies them.
 * Serialization, sizing, equality and hashing all walk the fields in field-number order and
 * consult those bits, and the message caches its size, hash and initialization answer.
 */
package app.config.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Duration;
import com.google.protobuf.DurationOrBuilder;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UInt32Value;
import com.google.protobuf.UInt32ValueOrBuilder;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Apart from its cached size, hash and initialization values, an instance is not changed after
 * build: its fields are assigned only by the private constructors and by
 * Builder.buildPartialFields. The getters substitute a shared default instance for any unset
 * message field, so callers never receive null from them.
 */
public final class TimeoutSettings extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Field numbers double as wire keys: writeTo passes them with each value, and the parser's
     * switch expects tag = number × 8 + wire type, so LIMIT (1), a length-delimited message,
     * arrives as tag 10 and CEILING (20) as 162. hashCode also mixes them in, so equal values held
     * in different fields hash apart.
     */
    public static final int LIMIT_FIELD_NUMBER = 1;
    public static final int INTERVAL_FIELD_NUMBER = 2;
    public static final int TIMEOUT_FIELD_NUMBER = 3;
    public static final int RETRIES_FIELD_NUMBER = 4;
    public static final int MAX_SIZE_FIELD_NUMBER = 5;
    public static final int MIN_SIZE_FIELD_NUMBER = 6;
    public static final int CAPACITY_FIELD_NUMBER = 7;
    public static final int THRESHOLD_FIELD_NUMBER = 8;
    public static final int BATCH_SIZE_FIELD_NUMBER = 9;
    public static final int QUEUE_SIZE_FIELD_NUMBER = 10;
    public static final int BUFFER_SIZE_FIELD_NUMBER = 11;
    /**
     * Field 12 is the only scalar field; every other number here names a wrapped UInt32Value or
     * Duration message.
     */
    public static final int ENABLED_FIELD_NUMBER = 12;
    public static final int SPAN_LIMIT_FIELD_NUMBER = 13;
    public static final int MAX_AGE_FIELD_NUMBER = 14;
    public static final int IDLE_LIMIT_FIELD_NUMBER = 15;
    public static final int LOCK_COUNT_FIELD_NUMBER = 16;
    public static final int PEAK_LOAD_FIELD_NUMBER = 17;
    public static final int QUOTA_FIELD_NUMBER = 18;
    public static final int WINDOW_FIELD_NUMBER = 19;
    public static final int CEILING_FIELD_NUMBER = 20;

    /**
     * Shared empty message created in the static block. newBuilder starts from it, toBuilder and
     * Builder.mergeFrom recognise it by identity to skip copying, and both getDefaultInstance
     * methods return it.
     */
    private static final TimeoutSettings DEFAULT_INSTANCE;
    /**
     * Single parser returned by getParserForType; it fills a new Builder from the stream and
     * yields buildPartial, so it does not itself reject a message as incomplete.
     */
    private static final Parser<TimeoutSettings> PARSER;

    /**
     * Each message-typed field is null until set. The matching bit in bitField0_ records presence,
     * and the getter replaces null with the type's default instance.
     */
    private UInt32Value limit_;
    private Duration interval_;
    private Duration timeout_;
    private UInt32Value retries_;
    private UInt32Value maxSize_;
    private UInt32Value minSize_;
    private UInt32Value capacity_;
    private UInt32Value threshold_;
    private UInt32Value batchSize_;
    private UInt32Value queueSize_;
    private UInt32Value bufferSize_;
    /**
     * Plain boolean with no presence bit: false is both the default and the unset state, so
     * writeTo omits it and equals and hashCode compare the raw value.
     */
    private boolean enabled_;
    private UInt32Value spanLimit_;
    private UInt32Value maxAge_;
    private UInt32Value idleLimit_;
    private UInt32Value lockCount_;
    private UInt32Value peakLoad_;
    private UInt32Value quota_;
    private UInt32Value window_;
    private UInt32Value ceiling_;
    /**
     * Presence flags for the 19 message fields in field-number order: 0x1 is limit through 0x400
     * for bufferSize, then, with no bit spent on enabled_, 0x800 is spanLimit up to 0x40000 for
     * ceiling.
     */
    private int bitField0_;

    /**
     * Cached result of isInitialized: -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized;

    /**
     * Used by Builder.buildPartial; the base constructor takes over the builder's unknown fields,
     * and the declared fields are filled in afterwards by buildPartialFields.
     */
    private TimeoutSettings(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    /**
     * Builds the empty message used as DEFAULT_INSTANCE and by newInstance: every message field
     * stays null and bitField0_ stays 0, so each has-method returns false.
     */
    private TimeoutSettings() {
        this.memoizedIsInitialized = -1;
        this.enabled_ = false;
    }

    /**
     * Descriptor held by TimeoutSettingsProto; descriptor-driven behaviour in the base classes
     * goes through it, and hashCode seeds its result with this descriptor's hash.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return TimeoutSettingsProto.timeoutSettingsDescriptor;
    }

    /**
     * Supplies the reflection table, binding it to this class and Builder on first use so
     * descriptor-based get and set calls reach the generated accessors.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return TimeoutSettingsProto.timeoutSettingsFieldAccessorTable
                .ensureFieldAccessorsInitialized(TimeoutSettings.class, Builder.class);
    }

    /**
     * Called by the protobuf runtime to obtain a blank instance; the argument is ignored.
     */
    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new TimeoutSettings();
    }


    /**
     * Bit 0x1 is set only when the builder had limit present at build time. A limit explicitly set
     * to 0 still counts as present here, even though its value equals the default.
     */
    public boolean hasLimit() {
        return (bitField0_ & 0x00000001) != 0;
    }

    /**
     * Returns the shared UInt32Value default, whose value is 0, instead of null when limit is
     * absent; use hasLimit to tell an absent limit from an explicit zero.
     */
    public UInt32Value getLimit() {
        return limit_ == null ? UInt32Value.getDefaultInstance() : limit_;
    }


    /**
     * Bit 0x2 of the message bits; the builder uses the same bit for interval.
     */
    public boolean hasInterval() {
        return (bitField0_ & 0x00000002) != 0;
    }

    /**
     * Falls back to Duration's default instance, a zero duration, when interval is unset.
     */
    public Duration getInterval() {
        return interval_ == null ? Duration.getDefaultInstance() : interval_;
    }


    /**
     * Bit 0x4; like every field numbered below enabled, timeout has the same bit position in the
     * message and in the builder.
     */
    public boolean hasTimeout() {
        return (bitField0_ & 0x00000004) != 0;
    }

    /**
     * As with getInterval, an unset timeout reads as a zero Duration, which looks the same as an
     * explicit zero unless hasTimeout is checked.
     */
    public Duration getTimeout() {
        return timeout_ == null ? Duration.getDefaultInstance() : timeout_;
    }


    /**
     * Bit 0x8 marks retries present.
     */
    public boolean hasRetries() {
        return (bitField0_ & 0x00000008) != 0;
    }

    /**
     * An absent retries reads as a UInt32Value of 0.
     */
    public UInt32Value getRetries() {
        return retries_ == null ? UInt32Value.getDefaultInstance() : retries_;
    }


    /**
     * Bit 0x10 marks maxSize present.
     */
    public boolean hasMaxSize() {
        return (bitField0_ & 0x00000010) != 0;
    }

    public UInt32Value getMaxSize() {
        return maxSize_ == null ? UInt32Value.getDefaultInstance() : maxSize_;
    }


    /**
     * Bit 0x20 marks minSize present.
     */
    public boolean hasMinSize() {
        return (bitField0_ & 0x00000020) != 0;
    }

    public UInt32Value getMinSize() {
        return minSize_ == null ? UInt32Value.getDefaultInstance() : minSize_;
    }


    /**
     * Bit 0x40 marks capacity present.
     */
    public boolean hasCapacity() {
        return (bitField0_ & 0x00000040) != 0;
    }

    public UInt32Value getCapacity() {
        return capacity_ == null ? UInt32Value.getDefaultInstance() : capacity_;
    }


    /**
     * Bit 0x80 marks threshold present.
     */
    public boolean hasThreshold() {
        return (bitField0_ & 0x00000080) != 0;
    }

    public UInt32Value getThreshold() {
        return threshold_ == null ? UInt32Value.getDefaultInstance() : threshold_;
    }


    /**
     * Bit 0x100 marks batchSize present.
     */
    public boolean hasBatchSize() {
        return (bitField0_ & 0x00000100) != 0;
    }

    public UInt32Value getBatchSize() {
        return batchSize_ == null ? UInt32Value.getDefaultInstance() : batchSize_;
    }


    /**
     * Bit 0x200 marks queueSize present.
     */
    public boolean hasQueueSize() {
        return (bitField0_ & 0x00000200) != 0;
    }

    public UInt32Value getQueueSize() {
        return queueSize_ == null ? UInt32Value.getDefaultInstance() : queueSize_;
    }


    /**
     * Bit 0x400 marks bufferSize; it is the last field whose message bit equals its builder bit.
     */
    public boolean hasBufferSize() {
        return (bitField0_ & 0x00000400) != 0;
    }

    public UInt32Value getBufferSize() {
        return bufferSize_ == null ? UInt32Value.getDefaultInstance() : bufferSize_;
    }


    /**
     * No has-method exists for enabled: an unset flag and an explicit false read the same.
     */
    public boolean isEnabled() {
        return enabled_;
    }


    /**
     * Bit 0x800 here, while the builder tracks spanLimit with 0x1000. buildPartialFields converts
     * one to the other, so code testing message bits directly must use these lower values.
     */
    public boolean hasSpanLimit() {
        return (bitField0_ & 0x00000800) != 0;
    }

    public UInt32Value getSpanLimit() {
        return spanLimit_ == null ? UInt32Value.getDefaultInstance() : spanLimit_;
    }


    /**
     * Message bit 0x1000 for maxAge, held in the builder as 0x2000.
     */
    public boolean hasMaxAge() {
        return (bitField0_ & 0x00001000) != 0;
    }

    public UInt32Value getMaxAge() {
        return maxAge_ == null ? UInt32Value.getDefaultInstance() : maxAge_;
    }


    /**
     * Message bit 0x2000 for idleLimit, builder bit 0x4000.
     */
    public boolean hasIdleLimit() {
        return (bitField0_ & 0x00002000) != 0;
    }

    public UInt32Value getIdleLimit() {
        return idleLimit_ == null ? UInt32Value.getDefaultInstance() : idleLimit_;
    }


    /**
     * Message bit 0x4000 for lockCount, builder bit 0x8000.
     */
    public boolean hasLockCount() {
        return (bitField0_ & 0x00004000) != 0;
    }

    public UInt32Value getLockCount() {
        return lockCount_ == null ? UInt32Value.getDefaultInstance() : lockCount_;
    }


    /**
     * Message bit 0x8000 for peakLoad, builder bit 0x10000.
     */
    public boolean hasPeakLoad() {
        return (bitField0_ & 0x00008000) != 0;
    }

    public UInt32Value getPeakLoad() {
        return peakLoad_ == null ? UInt32Value.getDefaultInstance() : peakLoad_;
    }


    /**
     * Message bit 0x10000 for quota, builder bit 0x20000.
     */
    public boolean hasQuota() {
        return (bitField0_ & 0x00010000) != 0;
    }

    public UInt32Value getQuota() {
        return quota_ == null ? UInt32Value.getDefaultInstance() : quota_;
    }


    /**
     * Message bit 0x20000 for window, builder bit 0x40000.
     */
    public boolean hasWindow() {
        return (bitField0_ & 0x00020000) != 0;
    }

    public UInt32Value getWindow() {
        return window_ == null ? UInt32Value.getDefaultInstance() : window_;
    }


    /**
     * Highest message bit, 0x40000, which the builder holds as 0x80000.
     */
    public boolean hasCeiling() {
        return (bitField0_ & 0x00040000) != 0;
    }

    public UInt32Value getCeiling() {
        return ceiling_ == null ? UInt32Value.getDefaultInstance() : ceiling_;
    }

    /**
     * The message declares no required fields and makes no nested check, so the first call stores
     * 1 and later calls return that cached answer.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes the present fields in ascending field number, each as a length-delimited nested
     * message, then any unknown fields kept from parsing. getSerializedSize must add up exactly
     * the same pieces, because the library sizes output buffers and length prefixes from it.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Only present fields are written; a field explicitly set to zero still goes out as a
        // short nested message, which keeps its presence across a round trip.
        if ((this.bitField0_ & 0x00000001) != 0) {
            output.writeMessage(1, getLimit());
        }
        if ((this.bitField0_ & 0x00000002) != 0) {
            output.writeMessage(2, getInterval());
        }
        if ((this.bitField0_ & 0x00000004) != 0) {
            output.writeMessage(3, getTimeout());
        }
        if ((this.bitField0_ & 0x00000008) != 0) {
            output.writeMessage(4, getRetries());
        }
        if ((this.bitField0_ & 0x00000010) != 0) {
            output.writeMessage(5, getMaxSize());
        }
        if ((this.bitField0_ & 0x00000020) != 0) {
            output.writeMessage(6, getMinSize());
        }
        if ((this.bitField0_ & 0x00000040) != 0) {
            output.writeMessage(7, getCapacity());
        }
        if ((this.bitField0_ & 0x00000080) != 0) {
            output.writeMessage(8, getThreshold());
        }
        if ((this.bitField0_ & 0x00000100) != 0) {
            output.writeMessage(9, getBatchSize());
        }
        if ((this.bitField0_ & 0x00000200) != 0) {
            output.writeMessage(10, getQueueSize());
        }
        if ((this.bitField0_ & 0x00000400) != 0) {
            output.writeMessage(11, getBufferSize());
        }
        // Written only when true, as a varint under tag 96; a false flag is dropped, so after
        // parsing it is indistinguishable from an absent one.
        if (this.enabled_) {
            output.writeBool(12, this.enabled_);
        }
        if ((this.bitField0_ & 0x00000800) != 0) {
            output.writeMessage(13, getSpanLimit());
        }
        if ((this.bitField0_ & 0x00001000) != 0) {
            output.writeMessage(14, getMaxAge());
        }
        if ((this.bitField0_ & 0x00002000) != 0) {
            output.writeMessage(15, getIdleLimit());
        }
        if ((this.bitField0_ & 0x00004000) != 0) {
            output.writeMessage(16, getLockCount());
        }
        if ((this.bitField0_ & 0x00008000) != 0) {
            output.writeMessage(17, getPeakLoad());
        }
        if ((this.bitField0_ & 0x00010000) != 0) {
            output.writeMessage(18, getQuota());
        }
        if ((this.bitField0_ & 0x00020000) != 0) {
            output.writeMessage(19, getWindow());
        }
        if ((this.bitField0_ & 0x00040000) != 0) {
            output.writeMessage(20, getCeiling());
        }
        // Unknown fields come last, so fields this type does not recognise survive a parse and
        // reserialize cycle.
        getUnknownFields().writeTo(output);
    }

    /**
     * Sums the encoded size of the same fields writeTo emits, computing it once and caching it.
     */
    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; the fields do not change after build, so the
        // first result is kept in memoizedSize for every later call.
        int size = this.memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each term covers the tag, the length prefix and the nested body of one present field,
        // and each condition must stay in step with the matching one in writeTo.
        if ((this.bitField0_ & 0x00000001) != 0) {
            size += CodedOutputStream.computeMessageSize(1, getLimit());
        }
        if ((this.bitField0_ & 0x00000002) != 0) {
            size += CodedOutputStream.computeMessageSize(2, getInterval());
        }
        if ((this.bitField0_ & 0x00000004) != 0) {
            size += CodedOutputStream.computeMessageSize(3, getTimeout());
        }
        if ((this.bitField0_ & 0x00000008) != 0) {
            size += CodedOutputStream.computeMessageSize(4, getRetries());
        }
        if ((this.bitField0_ & 0x00000010) != 0) {
            size += CodedOutputStream.computeMessageSize(5, getMaxSize());
        }
        if ((this.bitField0_ & 0x00000020) != 0) {
            size += CodedOutputStream.computeMessageSize(6, getMinSize());
        }
        if ((this.bitField0_ & 0x00000040) != 0) {
            size += CodedOutputStream.computeMessageSize(7, getCapacity());
        }
        if ((this.bitField0_ & 0x00000080) != 0) {
            size += CodedOutputStream.computeMessageSize(8, getThreshold());
        }
        if ((this.bitField0_ & 0x00000100) != 0) {
            size += CodedOutputStream.computeMessageSize(9, getBatchSize());
        }
        if ((this.bitField0_ & 0x00000200) != 0) {
            size += CodedOutputStream.computeMessageSize(10, getQueueSize());
        }
        if ((this.bitField0_ & 0x00000400) != 0) {
            size += CodedOutputStream.computeMessageSize(11, getBufferSize());
        }
        // Mirrors writeTo: a true flag costs one tag byte (96 fits in a single varint byte) plus
        // one value byte, 2 bytes in all, and false costs nothing.
        if (this.enabled_) {
            size += CodedOutputStream.computeBoolSize(12, this.enabled_);
        }
        if ((this.bitField0_ & 0x00000800) != 0) {
            size += CodedOutputStream.computeMessageSize(13, getSpanLimit());
        }
        if ((this.bitField0_ & 0x00001000) != 0) {
            size += CodedOutputStream.computeMessageSize(14, getMaxAge());
        }
        if ((this.bitField0_ & 0x00002000) != 0) {
            size += CodedOutputStream.computeMessageSize(15, getIdleLimit());
        }
        if ((this.bitField0_ & 0x00004000) != 0) {
            size += CodedOutputStream.computeMessageSize(16, getLockCount());
        }
        if ((this.bitField0_ & 0x00008000) != 0) {
            size += CodedOutputStream.computeMessageSize(17, getPeakLoad());
        }
        if ((this.bitField0_ & 0x00010000) != 0) {
            size += CodedOutputStream.computeMessageSize(18, getQuota());
        }
        if ((this.bitField0_ & 0x00020000) != 0) {
            size += CodedOutputStream.computeMessageSize(19, getWindow());
        }
        if ((this.bitField0_ & 0x00040000) != 0) {
            size += CodedOutputStream.computeMessageSize(20, getCeiling());
        }
        // Unknown fields are added last, matching their position in writeTo.
        size += getUnknownFields().getSerializedSize();
        // Stored so later calls, including those made while writing, return at once.
        this.memoizedSize = size;
        return size;
    }

    /**
     * Compares field by field in number order, requiring the same presence and, when present,
     * equal nested values, then equal unknown fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of another class are handed to the base class's equals instead of being rejected
        // directly.
        if (!(obj instanceof TimeoutSettings)) {
            return super.equals(obj);
        }
        TimeoutSettings other = (TimeoutSettings) obj;

        // Presence is compared before value, so an unset limit and one set to 0 are unequal even
        // though both getters return a zero value.
        if (this.hasLimit() != other.hasLimit()) return false;
        if (this.hasLimit()) {
            if (!this.getLimit()
                .equals(other.getLimit())) return false;
        }
        if (this.hasInterval() != other.hasInterval()) return false;
        if (this.hasInterval()) {
            if (!this.getInterval()
                .equals(other.getInterval())) return false;
        }
        if (this.hasTimeout() != other.hasTimeout()) return false;
        if (this.hasTimeout()) {
            if (!this.getTimeout()
                .equals(other.getTimeout())) return false;
        }
        if (this.hasRetries() != other.hasRetries()) return false;
        if (this.hasRetries()) {
            if (!this.getRetries()
                .equals(other.getRetries())) return false;
        }
        if (this.hasMaxSize() != other.hasMaxSize()) return false;
        if (this.hasMaxSize()) {
            if (!this.getMaxSize()
                .equals(other.getMaxSize())) return false;
        }
        if (this.hasMinSize() != other.hasMinSize()) return false;
        if (this.hasMinSize()) {
            if (!this.getMinSize()
                .equals(other.getMinSize())) return false;
        }
        if (this.hasCapacity() != other.hasCapacity()) return false;
        if (this.hasCapacity()) {
            if (!this.getCapacity()
                .equals(other.getCapacity())) return false;
        }
        if (this.hasThreshold() != other.hasThreshold()) return false;
        if (this.hasThreshold()) {
            if (!this.getThreshold()
                .equals(other.getThreshold())) return false;
        }
        if (this.hasBatchSize() != other.hasBatchSize()) return false;
        if (this.hasBatchSize()) {
            if (!this.getBatchSize()
                .equals(other.getBatchSize())) return false;
        }
        if (this.hasQueueSize() != other.hasQueueSize()) return false;
        if (this.hasQueueSize()) {
            if (!this.getQueueSize()
                .equals(other.getQueueSize())) return false;
        }
        if (this.hasBufferSize() != other.hasBufferSize()) return false;
        if (this.hasBufferSize()) {
            if (!this.getBufferSize()
                .equals(other.getBufferSize())) return false;
        }
        // enabled has no presence, so only the values are compared; an absent flag and an explicit
        // false are therefore equal.
        if (this.isEnabled() != other.isEnabled()) return false;
        if (this.hasSpanLimit() != other.hasSpanLimit()) return false;
        if (this.hasSpanLimit()) {
            if (!this.getSpanLimit()
                .equals(other.getSpanLimit())) return false;
        }
        if (this.hasMaxAge() != other.hasMaxAge()) return false;
        if (this.hasMaxAge()) {
            if (!this.getMaxAge()
                .equals(other.getMaxAge())) return false;
        }
        if (this.hasIdleLimit() != other.hasIdleLimit()) return false;
        if (this.hasIdleLimit()) {
            if (!this.getIdleLimit()
                .equals(other.getIdleLimit())) return false;
        }
        if (this.hasLockCount() != other.hasLockCount()) return false;
        if (this.hasLockCount()) {
            if (!this.getLockCount()
                .equals(other.getLockCount())) return false;
        }
        if (this.hasPeakLoad() != other.hasPeakLoad()) return false;
        if (this.hasPeakLoad()) {
            if (!this.getPeakLoad()
                .equals(other.getPeakLoad())) return false;
        }
        if (this.hasQuota() != other.hasQuota()) return false;
        if (this.hasQuota()) {
            if (!this.getQuota()
                .equals(other.getQuota())) return false;
        }
        if (this.hasWindow() != other.hasWindow()) return false;
        if (this.hasWindow()) {
            if (!this.getWindow()
                .equals(other.getWindow())) return false;
        }
        if (this.hasCeiling() != other.hasCeiling()) return false;
        if (this.hasCeiling()) {
            if (!this.getCeiling()
                .equals(other.getCeiling())) return false;
        }
        // Two messages whose declared fields match still differ if they carry different unknown
        // fields from parsing.
        if (!this.getUnknownFields()
            .equals(other.getUnknownFields())) return false;
        return true;
    }

    /**
     * Hashes the same state equals compares, caching the result.
     */
    @Override
    public int hashCode() {
        // 0 is the not-yet-computed marker in memoizedHashCode; a hash that happens to come out as
        // 0 is simply recomputed on each call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // Starts from a fixed seed and then mixes in the descriptor's hash, so messages of
        // different types with matching field values tend to hash differently.
        hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (this.hasLimit()) {
            // Field number and value are mixed with separate multipliers, so limit = 5 and retries
            // = 5 contribute different amounts; absent fields add nothing, consistent with equals
            // ignoring the values of absent fields.
            hash = (37 * hash) + LIMIT_FIELD_NUMBER;
            hash = (53 * hash) + this.getLimit()
                .hashCode();
        }
        if (this.hasInterval()) {
            hash = (37 * hash) + INTERVAL_FIELD_NUMBER;
            hash = (53 * hash) + this.getInterval()
                .hashCode();
        }
        if (this.hasTimeout()) {
            hash = (37 * hash) + TIMEOUT_FIELD_NUMBER;
            hash = (53 * hash) + this.getTimeout()
                .hashCode();
        }
        if (this.hasRetries()) {
            hash = (37 * hash) + RETRIES_FIELD_NUMBER;
            hash = (53 * hash) + this.getRetries()
                .hashCode();
        }
        if (this.hasMaxSize()) {
            hash = (37 * hash) + MAX_SIZE_FIELD_NUMBER;
            hash = (53 * hash) + this.getMaxSize()
                .hashCode();
        }
        if (this.hasMinSize()) {
            hash = (37 * hash) + MIN_SIZE_FIELD_NUMBER;
            hash = (53 * hash) + this.getMinSize()
                .hashCode();
        }
        if (this.hasCapacity()) {
            hash = (37 * hash) + CAPACITY_FIELD_NUMBER;
            hash = (53 * hash) + this.getCapacity()
                .hashCode();
        }
        if (this.hasThreshold()) {
            hash = (37 * hash) + THRESHOLD_FIELD_NUMBER;
            hash = (53 * hash) + this.getThreshold()
                .hashCode();
        }
        if (this.hasBatchSize()) {
            hash = (37 * hash) + BATCH_SIZE_FIELD_NUMBER;
            hash = (53 * hash) + this.getBatchSize()
                .hashCode();
        }
        if (this.hasQueueSize()) {
            hash = (37 * hash) + QUEUE_SIZE_FIELD_NUMBER;
            hash = (53 * hash) + this.getQueueSize()
                .hashCode();
        }
        if (this.hasBufferSize()) {
            hash = (37 * hash) + BUFFER_SIZE_FIELD_NUMBER;
            hash = (53 * hash) + this.getBufferSize()
                .hashCode();
        }
        // Mixed in unconditionally, unlike the message fields, because enabled has no presence;
        // equal messages always hold the same flag, so hashes still agree with equals.
        hash = (37 * hash) + ENABLED_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(this.isEnabled());
        if (this.hasSpanLimit()) {
            hash = (37 * hash) + SPAN_LIMIT_FIELD_NUMBER;
            hash = (53 * hash) + this.getSpanLimit()
                .hashCode();
        }
        if (this.hasMaxAge()) {
            hash = (37 * hash) + MAX_AGE_FIELD_NUMBER;
            hash = (53 * hash) + this.getMaxAge()
                .hashCode();
        }
        if (this.hasIdleLimit()) {
            hash = (37 * hash) + IDLE_LIMIT_FIELD_NUMBER;
            hash = (53 * hash) + this.getIdleLimit()
                .hashCode();
        }
        if (this.hasLockCount()) {
            hash = (37 * hash) + LOCK_COUNT_FIELD_NUMBER;
            hash = (53 * hash) + this.getLockCount()
                .hashCode();
        }
        if (this.hasPeakLoad()) {
            hash = (37 * hash) + PEAK_LOAD_FIELD_NUMBER;
            hash = (53 * hash) + this.getPeakLoad()
                .hashCode();
        }
        if (this.hasQuota()) {
            hash = (37 * hash) + QUOTA_FIELD_NUMBER;
            hash = (53 * hash) + this.getQuota()
                .hashCode();
        }
        if (this.hasWindow()) {
            hash = (37 * hash) + WINDOW_FIELD_NUMBER;
            hash = (53 * hash) + this.getWindow()
                .hashCode();
        }
        if (this.hasCeiling()) {
            hash = (37 * hash) + CEILING_FIELD_NUMBER;
            hash = (53 * hash) + this.getCeiling()
                .hashCode();
        }
        // Unknown fields take part in the hash just as equals compares them.
        hash = (29 * hash) + this.getUnknownFields()
            .hashCode();
        // Cached for later calls, since the fields do not change after build.
        this.memoizedHashCode = hash;
        return hash;
    }


    /**
     * Obtains an empty builder through the default instance's toBuilder, which recognises
     * DEFAULT_INSTANCE and skips merging.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * For the shared default a blank builder is returned directly; any other message is copied in
     * through mergeFrom, which carries over each present field, a true enabled flag and the
     * unknown fields.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder attached to a parent builder, so edits made to it are reported upward when
     * this message is edited as a nested field of another.
     */
    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    /**
     * Same object as DEFAULT_INSTANCE; it equals any message with no fields set, enabled false and
     * no unknown fields.
     */
    public static TimeoutSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the one parser created in the static block.
     */
    @Override
    public Parser<TimeoutSettings> getParserForType() {
        return PARSER;
    }

    @Override
    public TimeoutSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Both statics are created once when the class loads, before any builder or parser call
        // can reach them.
        DEFAULT_INSTANCE = new TimeoutSettings();
        // AbstractParser supplies the parseFrom overloads for bytes and streams and routes them to
        // parsePartialFrom below.
        PARSER = new AbstractParser<TimeoutSettings>() {


            // Parses one message without an initialization check, attaching the partial result to
            // any exception.
            @Override
            public TimeoutSettings parsePartialFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws InvalidProtocolBufferException {
                // Each parse starts from a fresh builder, so no state carries over between calls.
                Builder builder = TimeoutSettings.newBuilder();

                try {
                    // Reads tags until the end of input or an end-group tag, merging each
                    // recognised field into the builder.
                    builder.mergeFrom(stream, lite);
                } catch (InvalidProtocolBufferException e) {
                    // On malformed input the exception carries whatever was parsed so far, built
                    // with buildPartial, so callers can inspect the partial message.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    // Converted to the parse exception type, so callers of this parser see one
                    // checked exception type for every failure.
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Plain I/O failures from the underlying stream are wrapped the same way,
                    // keeping the partial message attached.
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
                }
                // buildPartial skips the initialization check; that check is left to the caller or
                // to AbstractParser's non-partial entry points.
                return builder.buildPartial();
            }
        };
    }

    /**
     * Mutable companion used to assemble or edit messages. Each message field lives either in a
     * direct reference or, once requested, in a SingleFieldBuilderV3, and bitField0_ records which
     * fields have been set since construction or the last clear.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder>
            implements MessageOrBuilder {
        /**
         * Builder presence bits: 0x1 to 0x400 for fields 1 to 11 as in the message, 0x800 for
         * enabled, and 0x1000 to 0x80000 for fields 13 to 20, one position above the message's
         * bits.
         */
        private int bitField0_;

        /**
         * Rule for each field pair: once the field builder exists, the direct reference is null
         * and all reads and writes go through the field builder; before that, the direct reference
         * alone holds the value.
         */
        private UInt32Value limit_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> limitBuilder_;

        private Duration interval_;
        private SingleFieldBuilderV3<Duration, Duration.Builder, DurationOrBuilder> intervalBuilder_;

        private Duration timeout_;
        private SingleFieldBuilderV3<Duration, Duration.Builder, DurationOrBuilder> timeoutBuilder_;

        private UInt32Value retries_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> retriesBuilder_;

        private UInt32Value maxSize_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> maxSizeBuilder_;

        private UInt32Value minSize_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> minSizeBuilder_;

        private UInt32Value capacity_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> capacityBuilder_;

        private UInt32Value threshold_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> thresholdBuilder_;

        private UInt32Value batchSize_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> batchSizeBuilder_;

        private UInt32Value queueSize_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> queueSizeBuilder_;

        private UInt32Value bufferSize_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> bufferSizeBuilder_;

        /**
         * Unlike the message, the builder keeps a presence bit (0x800) for enabled, so
         * setEnabled(false) still counts as set.
         */
        private boolean enabled_;

        private UInt32Value spanLimit_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> spanLimitBuilder_;

        private UInt32Value maxAge_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> maxAgeBuilder_;

        private UInt32Value idleLimit_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> idleLimitBuilder_;

        private UInt32Value lockCount_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> lockCountBuilder_;

        private UInt32Value peakLoad_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> peakLoadBuilder_;

        private UInt32Value quota_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> quotaBuilder_;

        private UInt32Value window_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> windowBuilder_;

        private UInt32Value ceiling_;
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> ceilingBuilder_;


        /**
         * Both constructors may create all field builders up front, depending on a library-wide
         * switch.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * The parent is told of changes, letting an enclosing builder mark itself dirty when this
         * nested one is edited.
         */
        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * Same reflection table as the message class, bound to both classes on first use.
         */
        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TimeoutSettingsProto.timeoutSettingsFieldAccessorTable
                    .ensureFieldAccessorsInitialized(TimeoutSettings.class, Builder.class);
        }

        /**
         * When GeneratedMessageV3.alwaysUseFieldBuilders is true, every message field gets its
         * SingleFieldBuilderV3 immediately, so all later access runs through field builders;
         * enabled is a scalar and needs none. Creating field builders this way sets no presence
         * bit.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getLimitFieldBuilder();
                getIntervalFieldBuilder();
                getTimeoutFieldBuilder();
                getRetriesFieldBuilder();
                getMaxSizeFieldBuilder();
                getMinSizeFieldBuilder();
                getCapacityFieldBuilder();
                getThresholdFieldBuilder();
                getBatchSizeFieldBuilder();
                getQueueSizeFieldBuilder();
                getBufferSizeFieldBuilder();
                getSpanLimitFieldBuilder();
                getMaxAgeFieldBuilder();
                getIdleLimitFieldBuilder();
                getLockCountFieldBuilder();
                getPeakLoadFieldBuilder();
                getQuotaFieldBuilder();
                getWindowFieldBuilder();
                getCeilingFieldBuilder();
            }
        }

        /**
         * Returns the builder to the empty state of a fresh one, keeping its parent.
         */
        @Override
        public Builder clear() {
            // Resets the base state, including the unknown fields, before the declared fields.
            super.clear();
            // All presence bits drop at once, so every field, including enabled, reads as unset
            // afterwards.
            this.bitField0_ = 0;
            this.limit_ = null;
            if (this.limitBuilder_ != null) {
                // An existing field builder is disposed and dropped, so the next access starts
                // again from the direct reference, which is now null.
                this.limitBuilder_.dispose();
                this.limitBuilder_ = null;
            }
            this.interval_ = null;
            if (this.intervalBuilder_ != null) {
                this.intervalBuilder_.dispose();
                this.intervalBuilder_ = null;
            }
            this.timeout_ = null;
            if (this.timeoutBuilder_ != null) {
                this.timeoutBuilder_.dispose();
                this.timeoutBuilder_ = null;
            }
            this.retries_ = null;
            if (this.retriesBuilder_ != null) {
                this.retriesBuilder_.dispose();
                this.retriesBuilder_ = null;
            }
            this.maxSize_ = null;
            if (this.maxSizeBuilder_ != null) {
                this.maxSizeBuilder_.dispose();
                this.maxSizeBuilder_ = null;
            }
            this.minSize_ = null;
            if (this.minSizeBuilder_ != null) {
                this.minSizeBuilder_.dispose();
                this.minSizeBuilder_ = null;
            }
            this.capacity_ = null;
            if (this.capacityBuilder_ != null) {
                this.capacityBuilder_.dispose();
                this.capacityBuilder_ = null;
            }
            this.threshold_ = null;
            if (this.thresholdBuilder_ != null) {
                this.thresholdBuilder_.dispose();
                this.thresholdBuilder_ = null;
            }
            this.batchSize_ = null;
            if (this.batchSizeBuilder_ != null) {
                this.batchSizeBuilder_.dispose();
                this.batchSizeBuilder_ = null;
            }
            this.queueSize_ = null;
            if (this.queueSizeBuilder_ != null) {
                this.queueSizeBuilder_.dispose();
                this.queueSizeBuilder_ = null;
            }
            this.bufferSize_ = null;
            if (this.bufferSizeBuilder_ != null) {
                this.bufferSizeBuilder_.dispose();
                this.bufferSizeBuilder_ = null;
            }
            // enabled_ returns to false; its presence bit was already cleared with bitField0_
            // above.
            this.enabled_ = false;

            this.spanLimit_ = null;
            if (this.spanLimitBuilder_ != null) {
                this.spanLimitBuilder_.dispose();
                this.spanLimitBuilder_ = null;
            }
            this.maxAge_ = null;
            if (this.maxAgeBuilder_ != null) {
                this.maxAgeBuilder_.dispose();
                this.maxAgeBuilder_ = null;
            }
            this.idleLimit_ = null;
            if (this.idleLimitBuilder_ != null) {
                this.idleLimitBuilder_.dispose();
                this.idleLimitBuilder_ = null;
            }
            this.lockCount_ = null;
            if (this.lockCountBuilder_ != null) {
                this.lockCountBuilder_.dispose();
                this.lockCountBuilder_ = null;
            }
            this.peakLoad_ = null;
            if (this.peakLoadBuilder_ != null) {
                this.peakLoadBuilder_.dispose();
                this.peakLoadBuilder_ = null;
            }
            this.quota_ = null;
            if (this.quotaBuilder_ != null) {
                this.quotaBuilder_.dispose();
                this.quotaBuilder_ = null;
            }
            this.window_ = null;
            if (this.windowBuilder_ != null) {
                this.windowBuilder_.dispose();
                this.windowBuilder_ = null;
            }
            this.ceiling_ = null;
            if (this.ceilingBuilder_ != null) {
                this.ceilingBuilder_.dispose();
                this.ceilingBuilder_ = null;
            }
            return this;
        }

        /**
         * Same descriptor as TimeoutSettings.getDescriptor.
         */
        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return TimeoutSettingsProto.timeoutSettingsDescriptor;
        }

        @Override
        public TimeoutSettings getDefaultInstanceForType() {
            return TimeoutSettings.getDefaultInstance();
        }

        /**
         * Builds and then checks initialization; because TimeoutSettings.isInitialized returns
         * true, the check does not fail for this type and the result matches buildPartial.
         */
        @Override
        public TimeoutSettings build() {
            TimeoutSettings result = buildPartial();

            if (!result.isInitialized()) {
                throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Produces a message from the current state without an initialization check.
         */
        @Override
        public TimeoutSettings buildPartial() {
            // The new message takes the builder's unknown fields through its constructor; declared
            // fields are copied only if some builder bit is set.
            TimeoutSettings result = new TimeoutSettings(this);
            // With no bits set, every field stays null and bitField0_ 0, giving a message equal to
            // the default instance apart from any unknown fields, though not the same object.
            if (this.bitField0_ != 0) {
                this.buildPartialFields(result);
            }
            // Marks this builder clean, so the next edit is again reported to any parent builder.
            onBuilt();
            return result;
        }

        // enabled_ has no presence bit in the message, so the message's bits after bufferSize_ sit one lower
        private void buildPartialFields(TimeoutSettings result) {
            // Copies from the builder's bits into a separate to_bitField0_: a builder with ceiling
            // set (0x80000) yields message bit 0x40000, and one with only enabled set (0x800)
            // yields no message bit at all.
            int from_bitField0_ = this.bitField0_;

            int to_bitField0_ = 0;
            if ((from_bitField0_ & 0x00000001) != 0) {
                // A field builder, when present, is built into a message; otherwise the direct
                // reference is shared with the result as it stands.
                result.limit_ = this.limitBuilder_ == null ? this.limit_ : this.limitBuilder_.build();
                to_bitField0_ |= 0x00000001;
            }
            if ((from_bitField0_ & 0x00000002) != 0) {
                result.interval_ = this.intervalBuilder_ == null ? this.interval_ : this.intervalBuilder_.build();
                to_bitField0_ |= 0x00000002;
            }
            if ((from_bitField0_ & 0x00000004) != 0) {
                result.timeout_ = this.timeoutBuilder_ == null ? this.timeout_ : this.timeoutBuilder_.build();
                to_bitField0_ |= 0x00000004;
            }
            if ((from_bitField0_ & 0x00000008) != 0) {
                result.retries_ = this.retriesBuilder_ == null ? this.retries_ : this.retriesBuilder_.build();
                to_bitField0_ |= 0x00000008;
            }
            if ((from_bitField0_ & 0x00000010) != 0) {
                result.maxSize_ = this.maxSizeBuilder_ == null ? this.maxSize_ : this.maxSizeBuilder_.build();
                to_bitField0_ |= 0x00000010;
            }
            if ((from_bitField0_ & 0x00000020) != 0) {
                result.minSize_ = this.minSizeBuilder_ == null ? this.minSize_ : this.minSizeBuilder_.build();
                to_bitField0_ |= 0x00000020;
            }
            if ((from_bitField0_ & 0x00000040) != 0) {
                result.capacity_ = this.capacityBuilder_ == null ? this.capacity_ : this.capacityBuilder_.build();
                to_bitField0_ |= 0x00000040;
            }
            if ((from_bitField0_ & 0x00000080) != 0) {
                result.threshold_ = this.thresholdBuilder_ == null ? this.threshold_ : this.thresholdBuilder_.build();
                to_bitField0_ |= 0x00000080;
            }
            if ((from_bitField0_ & 0x00000100) != 0) {
                result.batchSize_ = this.batchSizeBuilder_ == null ? this.batchSize_ : this.batchSizeBuilder_.build();
                to_bitField0_ |= 0x00000100;
            }
            if ((from_bitField0_ & 0x00000200) != 0) {
                result.queueSize_ = this.queueSizeBuilder_ == null ? this.queueSize_ : this.queueSizeBuilder_.build();
                to_bitField0_ |= 0x00000200;
            }
            if ((from_bitField0_ & 0x00000400) != 0) {
                result.bufferSize_ = this.bufferSizeBuilder_ == null ? this.bufferSize_ : this.bufferSizeBuilder_.build();
                to_bitField0_ |= 0x00000400;
            }
            // The value alone is copied and no bit is added, since the message keeps no presence
            // for enabled; without the builder bit the result keeps its false default.
            if ((from_bitField0_ & 0x00000800) != 0) {
                result.enabled_ = this.enabled_;
            }
            if ((from_bitField0_ & 0x00001000) != 0) {
                result.spanLimit_ = this.spanLimitBuilder_ == null ? this.spanLimit_ : this.spanLimitBuilder_.build();
                // Builder bit 0x1000 for spanLimit becomes message bit 0x800, the position
                // hasSpanLimit reads.
                to_bitField0_ |= 0x00000800;
            }
            if ((from_bitField0_ & 0x00002000) != 0) {
                result.maxAge_ = this.maxAgeBuilder_ == null ? this.maxAge_ : this.maxAgeBuilder_.build();
                // Builder 0x2000 becomes message 0x1000 for maxAge.
                to_bitField0_ |= 0x00001000;
            }
            if ((from_bitField0_ & 0x00004000) != 0) {
                result.idleLimit_ = this.idleLimitBuilder_ == null ? this.idleLimit_ : this.idleLimitBuilder_.build();
                // Builder 0x4000 becomes message 0x2000 for idleLimit.
                to_bitField0_ |= 0x00002000;
            }
            if ((from_bitField0_ & 0x00008000) != 0) {
                result.lockCount_ = this.lockCountBuilder_ == null ? this.lockCount_ : this.lockCountBuilder_.build();
                // Builder 0x8000 becomes message 0x4000 for lockCount.
                to_bitField0_ |= 0x00004000;
            }
            if ((from_bitField0_ & 0x00010000) != 0) {
                result.peakLoad_ = this.peakLoadBuilder_ == null ? this.peakLoad_ : this.peakLoadBuilder_.build();
                // Builder 0x10000 becomes message 0x8000 for peakLoad.
                to_bitField0_ |= 0x00008000;
            }
            if ((from_bitField0_ & 0x00020000) != 0) {
                result.quota_ = this.quotaBuilder_ == null ? this.quota_ : this.quotaBuilder_.build();
                // Builder 0x20000 becomes message 0x10000 for quota.
                to_bitField0_ |= 0x00010000;
            }
            if ((from_bitField0_ & 0x00040000) != 0) {
                result.window_ = this.windowBuilder_ == null ? this.window_ : this.windowBuilder_.build();
                // Builder 0x40000 becomes message 0x20000 for window.
                to_bitField0_ |= 0x00020000;
            }
            if ((from_bitField0_ & 0x00080000) != 0) {
                result.ceiling_ = this.ceilingBuilder_ == null ? this.ceiling_ : this.ceilingBuilder_.build();
                // The last shift: builder 0x80000 becomes message 0x40000, read by hasCeiling.
                to_bitField0_ |= 0x00040000;
            }
            // ORed into the result's own bits, which are still 0 for a freshly constructed
            // message.
            result.bitField0_ |= to_bitField0_;
        }

        /**
         * These delegating overrides only narrow the return type to this Builder for chained
         * calls.
         */
        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * A TimeoutSettings takes the typed merge below; any other message goes through the base
         * class's descriptor-driven merge.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof TimeoutSettings) {
                return this.mergeFrom((TimeoutSettings) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Merges another message into this builder: present message fields are merged into
         * existing values by their merge methods, enabled is set only when the other's is true,
         * and unknown fields are combined.
         */
        public Builder mergeFrom(TimeoutSettings other) {
            // Merging the shared empty message changes nothing, so the work and the change notice
            // are skipped.
            if (other == TimeoutSettings.getDefaultInstance()) return this;
            // Only fields present in other are touched; absent ones leave this builder's values,
            // set or not, as they were.
            if (other.hasLimit()) {
                this.mergeLimit(other.getLimit());
            }
            if (other.hasInterval()) {
                this.mergeInterval(other.getInterval());
            }
            if (other.hasTimeout()) {
                this.mergeTimeout(other.getTimeout());
            }
            if (other.hasRetries()) {
                this.mergeRetries(other.getRetries());
            }
            if (other.hasMaxSize()) {
                this.mergeMaxSize(other.getMaxSize());
            }
            if (other.hasMinSize()) {
                this.mergeMinSize(other.getMinSize());
            }
            if (other.hasCapacity()) {
                this.mergeCapacity(other.getCapacity());
            }
            if (other.hasThreshold()) {
                this.mergeThreshold(other.getThreshold());
            }
            if (other.hasBatchSize()) {
                this.mergeBatchSize(other.getBatchSize());
            }
            if (other.hasQueueSize()) {
                this.mergeQueueSize(other.getQueueSize());
            }
            if (other.hasBufferSize()) {
                this.mergeBufferSize(other.getBufferSize());
            }
            // Only a true flag transfers: merging a message whose flag is false cannot turn this
            // builder's true into false.
            if (other.isEnabled()) {
                this.setEnabled(other.isEnabled());
            }
            if (other.hasSpanLimit()) {
                this.mergeSpanLimit(other.getSpanLimit());
            }
            if (other.hasMaxAge()) {
                this.mergeMaxAge(other.getMaxAge());
            }
            if (other.hasIdleLimit()) {
                this.mergeIdleLimit(other.getIdleLimit());
            }
            if (other.hasLockCount()) {
                this.mergeLockCount(other.getLockCount());
            }
            if (other.hasPeakLoad()) {
                this.mergePeakLoad(other.getPeakLoad());
            }
            if (other.hasQuota()) {
                this.mergeQuota(other.getQuota());
            }
            if (other.hasWindow()) {
                this.mergeWindow(other.getWindow());
            }
            if (other.hasCeiling()) {
                this.mergeCeiling(other.getCeiling());
            }
            // Unknown fields from other are combined with the builder's own rather than replacing
            // them.
            this.mergeUnknownFields(other.getUnknownFields());
            // Notifies any parent builder once, after all fields are merged.
            onChanged();
            return this;
        }

        /**
         * No required fields exist in this type, so a builder is always complete.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Streaming merge: each recognised tag reads its value into this builder and sets the
         * builder's presence bit. A message field seen twice is read into the same nested builder,
         * so a later occurrence merges with the earlier one instead of replacing it.
         */
        @Override
        public Builder mergeFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws IOException {

            // A registry is required even though no extension is read here; passing null fails at
            // once, before any input is consumed.
            if (lite == null) {
                throw new NullPointerException();
            }

            boolean done = false;
            try {
                while (!done) {
                    // readTag returns 0 at the end of the input, which the case below turns into
                    // the end of the loop.
                    int tag = stream.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 = field 1 × 8 + wire type 2 (length-delimited): limit is read
                        // straight into its field builder, which is created on demand and takes
                        // over the current value.
                        case 10:
                            stream.readMessage(this.getLimitFieldBuilder()
                                .getBuilder(), lite);
                            // The field builder leaves limit_ null, so this bit is what tells
                            // buildPartialFields to copy the field.
                            this.bitField0_ |= 0x00000001;
                            break;

                        // Tag 18 = field 2 × 8 + 2, for interval.
                        case 18:
                            stream.readMessage(this.getIntervalFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000002;
                            break;

                        // Tag 26 = field 3 × 8 + 2, for timeout.
                        case 26:
                            stream.readMessage(this.getTimeoutFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000004;
                            break;

                        // Tag 34 = field 4 × 8 + 2, for retries.
                        case 34:
                            stream.readMessage(this.getRetriesFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000008;
                            break;

                        case 42:
                            stream.readMessage(this.getMaxSizeFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000010;
                            break;

                        case 50:
                            stream.readMessage(this.getMinSizeFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000020;
                            break;

                        case 58:
                            stream.readMessage(this.getCapacityFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000040;
                            break;

                        // Tag 66 = field 8 × 8 + 2, for threshold.
                        case 66:
                            stream.readMessage(this.getThresholdFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000080;
                            break;

                        case 74:
                            stream.readMessage(this.getBatchSizeFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000100;
                            break;

                        case 82:
                            stream.readMessage(this.getQueueSizeFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000200;
                            break;

                        // Tag 90 = field 11 × 8 + 2, the last field whose builder bit equals its
                        // message bit.
                        case 90:
                            stream.readMessage(this.getBufferSizeFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00000400;
                            break;

                        // Tag 96 = field 12 × 8 + wire type 0 (varint): enabled is a bare bool,
                        // stored directly and marked with builder bit 0x800.
                        case 96:
                            this.enabled_ = stream.readBool();
                            this.bitField0_ |= 0x00000800;
                            break;

                        // Tag 106 = field 13 × 8 + 2; from here on each builder bit sits one
                        // position above the message's, so spanLimit sets 0x1000.
                        case 106:
                            stream.readMessage(this.getSpanLimitFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00001000;
                            break;

                        case 114:
                            stream.readMessage(this.getMaxAgeFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00002000;
                            break;

                        case 122:
                            stream.readMessage(this.getIdleLimitFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00004000;
                            break;

                        // Tag 130 = field 16 × 8 + 2; it takes two bytes on the wire, but readTag
                        // returns the decoded number.
                        case 130:
                            stream.readMessage(this.getLockCountFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00008000;
                            break;

                        case 138:
                            stream.readMessage(this.getPeakLoadFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00010000;
                            break;

                        case 146:
                            stream.readMessage(this.getQuotaFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00020000;
                            break;

                        case 154:
                            stream.readMessage(this.getWindowFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00040000;
                            break;

                        // Tag 162 = field 20 × 8 + 2, for ceiling, builder bit 0x80000.
                        case 162:
                            stream.readMessage(this.getCeilingFieldBuilder()
                                .getBuilder(), lite);
                            this.bitField0_ |= 0x00080000;
                            break;

                        // Any other tag is kept among the unknown fields; parseUnknownField
                        // returns false for an end-group tag, which ends this message.
                        default:
                            if (!super.parseUnknownField(stream, lite, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Parse errors are unwrapped, so an I/O failure that had been wrapped surfaces as
                // the original IOException.
                throw e.unwrapIOException();
            } finally {
                // Runs whether or not parsing failed, so any parent builder learns of the changes
                // made so far.
                onChanged();
            }
            return this;
        }

        /**
         * Typed overrides that fix the return type to Builder for chaining.
         */
        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        /**
         * Reads through the field builder once it exists, since the direct reference is then null;
         * otherwise returns the direct value or the default.
         */
        public UInt32Value getLimit() {
            if (this.limitBuilder_ == null) {
                return this.limit_ == null ? UInt32Value.getDefaultInstance() : this.limit_;
            } else {
                return (UInt32Value) this.limitBuilder_.getMessage();
            }
        }

        /**
         * Merges value into limit: if limit is already set to a non-default value, the two are
         * merged field by field through a nested builder; if it is unset or the shared default,
         * value simply replaces the reference.
         */
        public Builder mergeLimit(UInt32Value value) {
            if (this.limitBuilder_ == null) {
                // The default-instance test lets an unset or default field adopt value without
                // building a copy.
                if ((this.bitField0_ & 0x00000001) != 0 && this.limit_ != null && this.limit_ != UInt32Value.getDefaultInstance()) {

                    // getLimitBuilder sets bit 0x1 and moves the current value into a field
                    // builder, which then absorbs value.
                    this.getLimitBuilder().mergeFrom(value);
                } else {
                    this.limit_ = value;
                }
            } else {
                // With a field builder already active, the merge goes into it directly.
                this.limitBuilder_.mergeFrom(value);
            }
            // limit_ is non-null only on the direct-reference path, so this block sets bit 0x1 and
            // notifies only there; the nested-builder branch above has already done both through
            // getLimitBuilder.
            if (this.limit_ != null) {
                this.bitField0_ |= 0x00000001;
                onChanged();
            }
            return this;
        }

        /**
         * Hands out a mutable nested builder and marks limit present up front, because edits made
         * through the returned builder never pass through this class's methods.
         */
        public UInt32Value.Builder getLimitBuilder() {
            this.bitField0_ |= 0x00000001;
            onChanged();
            return (UInt32Value.Builder) this.getLimitFieldBuilder()
                .getBuilder();
        }

        /**
         * Creates the field builder lazily, seeding it with the current value (or the default) and
         * giving it this builder as parent, so nested edits mark this one changed.
         */
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getLimitFieldBuilder() {
            if (this.limitBuilder_ == null) {
                this.limitBuilder_ = new SingleFieldBuilderV3(this.getLimit(), this.getParentForChildren(), this.isClean());

                // The direct reference is cleared so the field builder is the only holder of the
                // value; the getters and buildPartialFields check the field builder first for that
                // reason.
                this.limit_ = null;
            }
            return this.limitBuilder_;
        }


        /**
         * Once intervalBuilder_ exists, interval_ is null and the value comes from the field
         * builder.
         */
        public Duration getInterval() {
            if (this.intervalBuilder_ == null) {
                return this.interval_ == null ? Duration.getDefaultInstance() : this.interval_;
            } else {
                return (Duration) this.intervalBuilder_.getMessage();
            }
        }

        /**
         * Same scheme as mergeLimit for the Duration at bit 0x2. Merging into a set interval uses
         * Duration's own merge, so a current 5 s merged with a value of 0 s and 250 ms of nanos
         * gives 5 s and 250 ms, since zero fields in value are not copied.
         */
        public Builder mergeInterval(Duration value) {
            if (this.intervalBuilder_ == null) {
                if ((this.bitField0_ & 0x00000002) != 0 && this.interval_ != null && this.interval_ != Duration.getDefaultInstance()) {

                    this.getIntervalBuilder().mergeFrom(value);
                } else {
                    this.interval_ = value;
                }
            } else {
                this.intervalBuilder_.mergeFrom(value);
            }
            if (this.interval_ != null) {
                this.bitField0_ |= 0x00000002;
                onChanged();
            }
            return this;
        }

        /**
         * Marks interval present with bit 0x2 before handing out the nested Duration builder.
         */
        public Duration.Builder getIntervalBuilder() {
            this.bitField0_ |= 0x00000002;
            onChanged();
            return (Duration.Builder) this.getIntervalFieldBuilder()
                .getBuilder();
        }

        /**
         * Lazily created; afterwards interval_ stays null and getInterval reads the field builder.
         */
        private SingleFieldBuilderV3<Duration, Duration.Builder, DurationOrBuilder> getIntervalFieldBuilder() {
            if (this.intervalBuilder_ == null) {
                this.intervalBuilder_ = new SingleFieldBuilderV3(this.getInterval(), this.getParentForChildren(), this.isClean());

                this.interval_ = null;
            }
            return this.intervalBuilder_;
        }


        public Duration getTimeout() {
            if (this.timeoutBuilder_ == null) {
                return this.timeout_ == null ? Duration.getDefaultInstance() : this.timeout_;
            } else {
                return (Duration) this.timeoutBuilder_.getMessage();
            }
        }

        /**
         * Merges into timeout at bit 0x4, replacing the reference when timeout is unset or the
         * default Duration and merging field by field otherwise.
         */
        public Builder mergeTimeout(Duration value) {
            if (this.timeoutBuilder_ == null) {
                if ((this.bitField0_ & 0x00000004) != 0 && this.timeout_ != null && this.timeout_ != Duration.getDefaultInstance()) {

                    this.getTimeoutBuilder().mergeFrom(value);
                } else {
                    this.timeout_ = value;
                }
            } else {
                this.timeoutBuilder_.mergeFrom(value);
            }
            if (this.timeout_ != null) {
                this.bitField0_ |= 0x00000004;
                onChanged();
            }
            return this;
        }

        /**
         * Sets bit 0x4 first, so a timeout edited only through the returned builder still counts
         * as present.
         */
        public Duration.Builder getTimeoutBuilder() {
            this.bitField0_ |= 0x00000004;
            onChanged();
            return (Duration.Builder) this.getTimeoutFieldBuilder()
                .getBuilder();
        }

        /**
         * Moves the timeout value into a field builder on first use and clears timeout_.
         */
        private SingleFieldBuilderV3<Duration, Duration.Builder, DurationOrBuilder> getTimeoutFieldBuilder() {
            if (this.timeoutBuilder_ == null) {
                this.timeoutBuilder_ = new SingleFieldBuilderV3(this.getTimeout(), this.getParentForChildren(), this.isClean());

                this.timeout_ = null;
            }
            return this.timeoutBuilder_;
        }


        public UInt32Value getRetries() {
            if (this.retriesBuilder_ == null) {
                return this.retries_ == null ? UInt32Value.getDefaultInstance() : this.retries_;
            } else {
                return (UInt32Value) this.retriesBuilder_.getMessage();
            }
        }

        /**
         * Merges into retries at bit 0x8. With retries already 3, merging a value of 0 leaves 3,
         * because a zero value is not copied by the nested merge, while merging 5 gives 5.
         */
        public Builder mergeRetries(UInt32Value value) {
            if (this.retriesBuilder_ == null) {
                if ((this.bitField0_ & 0x00000008) != 0 && this.retries_ != null && this.retries_ != UInt32Value.getDefaultInstance()) {

                    this.getRetriesBuilder().mergeFrom(value);
                } else {
                    this.retries_ = value;
                }
            } else {
                this.retriesBuilder_.mergeFrom(value);
            }
            if (this.retries_ != null) {
                this.bitField0_ |= 0x00000008;
                onChanged();
            }
            return this;
        }

        /**
         * Marks retries present with bit 0x8 before returning its nested builder.
         */
        public UInt32Value.Builder getRetriesBuilder() {
            this.bitField0_ |= 0x00000008;
            onChanged();
            return (UInt32Value.Builder) this.getRetriesFieldBuilder()
                .getBuilder();
        }

        /**
         * Seeds the retries field builder from getRetries, so an unset field starts from value 0.
         */
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getRetriesFieldBuilder() {
            if (this.retriesBuilder_ == null) {
                this.retriesBuilder_ = new SingleFieldBuilderV3(this.getRetries(), this.getParentForChildren(), this.isClean());

                this.retries_ = null;
            }
            return this.retriesBuilder_;
        }


        public UInt32Value getMaxSize() {
            if (this.maxSizeBuilder_ == null) {
                return this.maxSize_ == null ? UInt32Value.getDefaultInstance() : this.maxSize_;
            } else {
                return (UInt32Value) this.maxSizeBuilder_.getMessage();
            }
        }

        /**
         * Merges into maxSize at bit 0x10: a direct assignment while unset or default, otherwise a
         * field-by-field merge through the nested builder.
         */
        public Builder mergeMaxSize(UInt32Value value) {
            if (this.maxSizeBuilder_ == null) {
                if ((this.bitField0_ & 0x00000010) != 0 && this.maxSize_ != null && this.maxSize_ != UInt32Value.getDefaultInstance()) {

                    this.getMaxSizeBuilder().mergeFrom(value);
                } else {
                    this.maxSize_ = value;
                }
            } else {
                this.maxSizeBuilder_.mergeFrom(value);
            }
            if (this.maxSize_ != null) {
                this.bitField0_ |= 0x00000010;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x10 is set before the nested maxSize builder is handed out.
         */
        public UInt32Value.Builder getMaxSizeBuilder() {
            this.bitField0_ |= 0x00000010;
            onChanged();
            return (UInt32Value.Builder) this.getMaxSizeFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getMaxSizeFieldBuilder() {
            if (this.maxSizeBuilder_ == null) {
                this.maxSizeBuilder_ = new SingleFieldBuilderV3(this.getMaxSize(), this.getParentForChildren(), this.isClean());

                this.maxSize_ = null;
            }
            return this.maxSizeBuilder_;
        }


        public UInt32Value getMinSize() {
            if (this.minSizeBuilder_ == null) {
                return this.minSize_ == null ? UInt32Value.getDefaultInstance() : this.minSize_;
            } else {
                return (UInt32Value) this.minSizeBuilder_.getMessage();
            }
        }

        /**
         * Merges into minSize at bit 0x20, following the same choice between replacing the
         * reference and merging through a nested builder.
         */
        public Builder mergeMinSize(UInt32Value value) {
            if (this.minSizeBuilder_ == null) {
                if ((this.bitField0_ & 0x00000020) != 0 && this.minSize_ != null && this.minSize_ != UInt32Value.getDefaultInstance()) {

                    this.getMinSizeBuilder().mergeFrom(value);
                } else {
                    this.minSize_ = value;
                }
            } else {
                this.minSizeBuilder_.mergeFrom(value);
            }
            if (this.minSize_ != null) {
                this.bitField0_ |= 0x00000020;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x20 marks minSize present before its nested builder is returned.
         */
        public UInt32Value.Builder getMinSizeBuilder() {
            this.bitField0_ |= 0x00000020;
            onChanged();
            return (UInt32Value.Builder) this.getMinSizeFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getMinSizeFieldBuilder() {
            if (this.minSizeBuilder_ == null) {
                this.minSizeBuilder_ = new SingleFieldBuilderV3(this.getMinSize(), this.getParentForChildren(), this.isClean());

                this.minSize_ = null;
            }
            return this.minSizeBuilder_;
        }


        public UInt32Value getCapacity() {
            if (this.capacityBuilder_ == null) {
                return this.capacity_ == null ? UInt32Value.getDefaultInstance() : this.capacity_;
            } else {
                return (UInt32Value) this.capacityBuilder_.getMessage();
            }
        }

        /**
         * Merges into capacity at bit 0x40; merging into a field builder that already exists goes
         * straight to it.
         */
        public Builder mergeCapacity(UInt32Value value) {
            if (this.capacityBuilder_ == null) {
                if ((this.bitField0_ & 0x00000040) != 0 && this.capacity_ != null && this.capacity_ != UInt32Value.getDefaultInstance()) {

                    this.getCapacityBuilder().mergeFrom(value);
                } else {
                    this.capacity_ = value;
                }
            } else {
                this.capacityBuilder_.mergeFrom(value);
            }
            if (this.capacity_ != null) {
                this.bitField0_ |= 0x00000040;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x40 marks capacity present before its nested builder is returned.
         */
        public UInt32Value.Builder getCapacityBuilder() {
            this.bitField0_ |= 0x00000040;
            onChanged();
            return (UInt32Value.Builder) this.getCapacityFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getCapacityFieldBuilder() {
            if (this.capacityBuilder_ == null) {
                this.capacityBuilder_ = new SingleFieldBuilderV3(this.getCapacity(), this.getParentForChildren(), this.isClean());

                this.capacity_ = null;
            }
            return this.capacityBuilder_;
        }


        public UInt32Value getThreshold() {
            if (this.thresholdBuilder_ == null) {
                return this.threshold_ == null ? UInt32Value.getDefaultInstance() : this.threshold_;
            } else {
                return (UInt32Value) this.thresholdBuilder_.getMessage();
            }
        }

        /**
         * Merges into threshold at bit 0x80; while threshold is unset the incoming message is
         * stored by reference without a copy.
         */
        public Builder mergeThreshold(UInt32Value value) {
            if (this.thresholdBuilder_ == null) {
                if ((this.bitField0_ & 0x00000080) != 0 && this.threshold_ != null && this.threshold_ != UInt32Value.getDefaultInstance()) {

                    this.getThresholdBuilder().mergeFrom(value);
                } else {
                    this.threshold_ = value;
                }
            } else {
                this.thresholdBuilder_.mergeFrom(value);
            }
            if (this.threshold_ != null) {
                this.bitField0_ |= 0x00000080;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x80 marks threshold present before its nested builder is returned.
         */
        public UInt32Value.Builder getThresholdBuilder() {
            this.bitField0_ |= 0x00000080;
            onChanged();
            return (UInt32Value.Builder) this.getThresholdFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getThresholdFieldBuilder() {
            if (this.thresholdBuilder_ == null) {
                this.thresholdBuilder_ = new SingleFieldBuilderV3(this.getThreshold(), this.getParentForChildren(), this.isClean());

                this.threshold_ = null;
            }
            return this.thresholdBuilder_;
        }


        public UInt32Value getBatchSize() {
            if (this.batchSizeBuilder_ == null) {
                return this.batchSize_ == null ? UInt32Value.getDefaultInstance() : this.batchSize_;
            } else {
                return (UInt32Value) this.batchSizeBuilder_.getMessage();
            }
        }

        /**
         * Merges into batchSize at bit 0x100, replacing an unset or default value and merging into
         * a set one.
         */
        public Builder mergeBatchSize(UInt32Value value) {
            if (this.batchSizeBuilder_ == null) {
                if ((this.bitField0_ & 0x00000100) != 0 && this.batchSize_ != null && this.batchSize_ != UInt32Value.getDefaultInstance()) {

                    this.getBatchSizeBuilder().mergeFrom(value);
                } else {
                    this.batchSize_ = value;
                }
            } else {
                this.batchSizeBuilder_.mergeFrom(value);
            }
            if (this.batchSize_ != null) {
                this.bitField0_ |= 0x00000100;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x100 marks batchSize present before its nested builder is returned.
         */
        public UInt32Value.Builder getBatchSizeBuilder() {
            this.bitField0_ |= 0x00000100;
            onChanged();
            return (UInt32Value.Builder) this.getBatchSizeFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getBatchSizeFieldBuilder() {
            if (this.batchSizeBuilder_ == null) {
                this.batchSizeBuilder_ = new SingleFieldBuilderV3(this.getBatchSize(), this.getParentForChildren(), this.isClean());

                this.batchSize_ = null;
            }
            return this.batchSizeBuilder_;
        }


        public UInt32Value getQueueSize() {
            if (this.queueSizeBuilder_ == null) {
                return this.queueSize_ == null ? UInt32Value.getDefaultInstance() : this.queueSize_;
            } else {
                return (UInt32Value) this.queueSizeBuilder_.getMessage();
            }
        }

        /**
         * Merges into queueSize at bit 0x200 using the same two paths as mergeLimit.
         */
        public Builder mergeQueueSize(UInt32Value value) {
            if (this.queueSizeBuilder_ == null) {
                if ((this.bitField0_ & 0x00000200) != 0 && this.queueSize_ != null && this.queueSize_ != UInt32Value.getDefaultInstance()) {

                    this.getQueueSizeBuilder().mergeFrom(value);
                } else {
                    this.queueSize_ = value;
                }
            } else {
                this.queueSizeBuilder_.mergeFrom(value);
            }
            if (this.queueSize_ != null) {
                this.bitField0_ |= 0x00000200;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x200 marks queueSize present before its nested builder is returned.
         */
        public UInt32Value.Builder getQueueSizeBuilder() {
            this.bitField0_ |= 0x00000200;
            onChanged();
            return (UInt32Value.Builder) this.getQueueSizeFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getQueueSizeFieldBuilder() {
            if (this.queueSizeBuilder_ == null) {
                this.queueSizeBuilder_ = new SingleFieldBuilderV3(this.getQueueSize(), this.getParentForChildren(), this.isClean());

                this.queueSize_ = null;
            }
            return this.queueSizeBuilder_;
        }


        public UInt32Value getBufferSize() {
            if (this.bufferSizeBuilder_ == null) {
                return this.bufferSize_ == null ? UInt32Value.getDefaultInstance() : this.bufferSize_;
            } else {
                return (UInt32Value) this.bufferSizeBuilder_.getMessage();
            }
        }

        /**
         * Merges into bufferSize at bit 0x400, the last builder bit that matches its message bit.
         */
        public Builder mergeBufferSize(UInt32Value value) {
            if (this.bufferSizeBuilder_ == null) {
                if ((this.bitField0_ & 0x00000400) != 0 && this.bufferSize_ != null && this.bufferSize_ != UInt32Value.getDefaultInstance()) {

                    this.getBufferSizeBuilder().mergeFrom(value);
                } else {
                    this.bufferSize_ = value;
                }
            } else {
                this.bufferSizeBuilder_.mergeFrom(value);
            }
            if (this.bufferSize_ != null) {
                this.bitField0_ |= 0x00000400;
                onChanged();
            }
            return this;
        }

        /**
         * Bit 0x400 marks bufferSize present before its nested builder is returned.
         */
        public UInt32Value.Builder getBufferSizeBuilder() {
            this.bitField0_ |= 0x00000400;
            onChanged();
            return (UInt32Value.Builder) this.getBufferSizeFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getBufferSizeFieldBuilder() {
            if (this.bufferSizeBuilder_ == null) {
                this.bufferSizeBuilder_ = new SingleFieldBuilderV3(this.getBufferSize(), this.getParentForChildren(), this.isClean());

                this.bufferSize_ = null;
            }
            return this.bufferSizeBuilder_;
        }


        /**
         * Stores the flag and sets builder bit 0x800 even for false, so buildPartialFields copies
         * it; the built message keeps only the value, and writeTo emits it only when true.
         */
        public Builder setEnabled(boolean value) {

            this.enabled_ = value;
            this.bitField0_ |= 0x00000800;
            onChanged();
            return this;
        }


        public UInt32Value getSpanLimit() {
            if (this.spanLimitBuilder_ == null) {
                return this.spanLimit_ == null ? UInt32Value.getDefaultInstance() : this.spanLimit_;
            } else {
                return (UInt32Value) this.spanLimitBuilder_.getMessage();
            }
        }

        /**
         * Merges into spanLimit using builder bit 0x1000, which buildPartialFields turns into
         * message bit 0x800.
         */
        public Builder mergeSpanLimit(UInt32Value value) {
            if (this.spanLimitBuilder_ == null) {
                if ((this.bitField0_ & 0x00001000) != 0 && this.spanLimit_ != null && this.spanLimit_ != UInt32Value.getDefaultInstance()) {

                    this.getSpanLimitBuilder().mergeFrom(value);
                } else {
                    this.spanLimit_ = value;
                }
            } else {
                this.spanLimitBuilder_.mergeFrom(value);
            }
            if (this.spanLimit_ != null) {
                this.bitField0_ |= 0x00001000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x1000 is set here; after building, hasSpanLimit reads it as 0x800.
         */
        public UInt32Value.Builder getSpanLimitBuilder() {
            this.bitField0_ |= 0x00001000;
            onChanged();
            return (UInt32Value.Builder) this.getSpanLimitFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getSpanLimitFieldBuilder() {
            if (this.spanLimitBuilder_ == null) {
                this.spanLimitBuilder_ = new SingleFieldBuilderV3(this.getSpanLimit(), this.getParentForChildren(), this.isClean());

                this.spanLimit_ = null;
            }
            return this.spanLimitBuilder_;
        }


        public UInt32Value getMaxAge() {
            if (this.maxAgeBuilder_ == null) {
                return this.maxAge_ == null ? UInt32Value.getDefaultInstance() : this.maxAge_;
            } else {
                return (UInt32Value) this.maxAgeBuilder_.getMessage();
            }
        }

        /**
         * Merges into maxAge using builder bit 0x2000, message bit 0x1000.
         */
        public Builder mergeMaxAge(UInt32Value value) {
            if (this.maxAgeBuilder_ == null) {
                if ((this.bitField0_ & 0x00002000) != 0 && this.maxAge_ != null && this.maxAge_ != UInt32Value.getDefaultInstance()) {

                    this.getMaxAgeBuilder().mergeFrom(value);
                } else {
                    this.maxAge_ = value;
                }
            } else {
                this.maxAgeBuilder_.mergeFrom(value);
            }
            if (this.maxAge_ != null) {
                this.bitField0_ |= 0x00002000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x2000 marks maxAge before its nested builder is returned.
         */
        public UInt32Value.Builder getMaxAgeBuilder() {
            this.bitField0_ |= 0x00002000;
            onChanged();
            return (UInt32Value.Builder) this.getMaxAgeFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getMaxAgeFieldBuilder() {
            if (this.maxAgeBuilder_ == null) {
                this.maxAgeBuilder_ = new SingleFieldBuilderV3(this.getMaxAge(), this.getParentForChildren(), this.isClean());

                this.maxAge_ = null;
            }
            return this.maxAgeBuilder_;
        }


        public UInt32Value getIdleLimit() {
            if (this.idleLimitBuilder_ == null) {
                return this.idleLimit_ == null ? UInt32Value.getDefaultInstance() : this.idleLimit_;
            } else {
                return (UInt32Value) this.idleLimitBuilder_.getMessage();
            }
        }

        /**
         * Merges into idleLimit using builder bit 0x4000, message bit 0x2000.
         */
        public Builder mergeIdleLimit(UInt32Value value) {
            if (this.idleLimitBuilder_ == null) {
                if ((this.bitField0_ & 0x00004000) != 0 && this.idleLimit_ != null && this.idleLimit_ != UInt32Value.getDefaultInstance()) {

                    this.getIdleLimitBuilder().mergeFrom(value);
                } else {
                    this.idleLimit_ = value;
                }
            } else {
                this.idleLimitBuilder_.mergeFrom(value);
            }
            if (this.idleLimit_ != null) {
                this.bitField0_ |= 0x00004000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x4000 marks idleLimit before its nested builder is returned.
         */
        public UInt32Value.Builder getIdleLimitBuilder() {
            this.bitField0_ |= 0x00004000;
            onChanged();
            return (UInt32Value.Builder) this.getIdleLimitFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getIdleLimitFieldBuilder() {
            if (this.idleLimitBuilder_ == null) {
                this.idleLimitBuilder_ = new SingleFieldBuilderV3(this.getIdleLimit(), this.getParentForChildren(), this.isClean());

                this.idleLimit_ = null;
            }
            return this.idleLimitBuilder_;
        }


        public UInt32Value getLockCount() {
            if (this.lockCountBuilder_ == null) {
                return this.lockCount_ == null ? UInt32Value.getDefaultInstance() : this.lockCount_;
            } else {
                return (UInt32Value) this.lockCountBuilder_.getMessage();
            }
        }

        /**
         * Merges into lockCount using builder bit 0x8000, message bit 0x4000.
         */
        public Builder mergeLockCount(UInt32Value value) {
            if (this.lockCountBuilder_ == null) {
                if ((this.bitField0_ & 0x00008000) != 0 && this.lockCount_ != null && this.lockCount_ != UInt32Value.getDefaultInstance()) {

                    this.getLockCountBuilder().mergeFrom(value);
                } else {
                    this.lockCount_ = value;
                }
            } else {
                this.lockCountBuilder_.mergeFrom(value);
            }
            if (this.lockCount_ != null) {
                this.bitField0_ |= 0x00008000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x8000 marks lockCount before its nested builder is returned.
         */
        public UInt32Value.Builder getLockCountBuilder() {
            this.bitField0_ |= 0x00008000;
            onChanged();
            return (UInt32Value.Builder) this.getLockCountFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getLockCountFieldBuilder() {
            if (this.lockCountBuilder_ == null) {
                this.lockCountBuilder_ = new SingleFieldBuilderV3(this.getLockCount(), this.getParentForChildren(), this.isClean());

                this.lockCount_ = null;
            }
            return this.lockCountBuilder_;
        }


        public UInt32Value getPeakLoad() {
            if (this.peakLoadBuilder_ == null) {
                return this.peakLoad_ == null ? UInt32Value.getDefaultInstance() : this.peakLoad_;
            } else {
                return (UInt32Value) this.peakLoadBuilder_.getMessage();
            }
        }

        /**
         * Merges into peakLoad using builder bit 0x10000, message bit 0x8000.
         */
        public Builder mergePeakLoad(UInt32Value value) {
            if (this.peakLoadBuilder_ == null) {
                if ((this.bitField0_ & 0x00010000) != 0 && this.peakLoad_ != null && this.peakLoad_ != UInt32Value.getDefaultInstance()) {

                    this.getPeakLoadBuilder().mergeFrom(value);
                } else {
                    this.peakLoad_ = value;
                }
            } else {
                this.peakLoadBuilder_.mergeFrom(value);
            }
            if (this.peakLoad_ != null) {
                this.bitField0_ |= 0x00010000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x10000 marks peakLoad before its nested builder is returned.
         */
        public UInt32Value.Builder getPeakLoadBuilder() {
            this.bitField0_ |= 0x00010000;
            onChanged();
            return (UInt32Value.Builder) this.getPeakLoadFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getPeakLoadFieldBuilder() {
            if (this.peakLoadBuilder_ == null) {
                this.peakLoadBuilder_ = new SingleFieldBuilderV3(this.getPeakLoad(), this.getParentForChildren(), this.isClean());

                this.peakLoad_ = null;
            }
            return this.peakLoadBuilder_;
        }


        public UInt32Value getQuota() {
            if (this.quotaBuilder_ == null) {
                return this.quota_ == null ? UInt32Value.getDefaultInstance() : this.quota_;
            } else {
                return (UInt32Value) this.quotaBuilder_.getMessage();
            }
        }

        /**
         * Merges into quota using builder bit 0x20000, message bit 0x10000.
         */
        public Builder mergeQuota(UInt32Value value) {
            if (this.quotaBuilder_ == null) {
                if ((this.bitField0_ & 0x00020000) != 0 && this.quota_ != null && this.quota_ != UInt32Value.getDefaultInstance()) {

                    this.getQuotaBuilder().mergeFrom(value);
                } else {
                    this.quota_ = value;
                }
            } else {
                this.quotaBuilder_.mergeFrom(value);
            }
            if (this.quota_ != null) {
                this.bitField0_ |= 0x00020000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x20000 marks quota before its nested builder is returned.
         */
        public UInt32Value.Builder getQuotaBuilder() {
            this.bitField0_ |= 0x00020000;
            onChanged();
            return (UInt32Value.Builder) this.getQuotaFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getQuotaFieldBuilder() {
            if (this.quotaBuilder_ == null) {
                this.quotaBuilder_ = new SingleFieldBuilderV3(this.getQuota(), this.getParentForChildren(), this.isClean());

                this.quota_ = null;
            }
            return this.quotaBuilder_;
        }


        public UInt32Value getWindow() {
            if (this.windowBuilder_ == null) {
                return this.window_ == null ? UInt32Value.getDefaultInstance() : this.window_;
            } else {
                return (UInt32Value) this.windowBuilder_.getMessage();
            }
        }

        /**
         * Merges into window using builder bit 0x40000, message bit 0x20000.
         */
        public Builder mergeWindow(UInt32Value value) {
            if (this.windowBuilder_ == null) {
                if ((this.bitField0_ & 0x00040000) != 0 && this.window_ != null && this.window_ != UInt32Value.getDefaultInstance()) {

                    this.getWindowBuilder().mergeFrom(value);
                } else {
                    this.window_ = value;
                }
            } else {
                this.windowBuilder_.mergeFrom(value);
            }
            if (this.window_ != null) {
                this.bitField0_ |= 0x00040000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x40000 marks window before its nested builder is returned.
         */
        public UInt32Value.Builder getWindowBuilder() {
            this.bitField0_ |= 0x00040000;
            onChanged();
            return (UInt32Value.Builder) this.getWindowFieldBuilder()
                .getBuilder();
        }

        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getWindowFieldBuilder() {
            if (this.windowBuilder_ == null) {
                this.windowBuilder_ = new SingleFieldBuilderV3(this.getWindow(), this.getParentForChildren(), this.isClean());

                this.window_ = null;
            }
            return this.windowBuilder_;
        }


        public UInt32Value getCeiling() {
            if (this.ceilingBuilder_ == null) {
                return this.ceiling_ == null ? UInt32Value.getDefaultInstance() : this.ceiling_;
            } else {
                return (UInt32Value) this.ceilingBuilder_.getMessage();
            }
        }

        /**
         * Merges into ceiling using the highest builder bit, 0x80000, which becomes message bit
         * 0x40000.
         */
        public Builder mergeCeiling(UInt32Value value) {
            if (this.ceilingBuilder_ == null) {
                if ((this.bitField0_ & 0x00080000) != 0 && this.ceiling_ != null && this.ceiling_ != UInt32Value.getDefaultInstance()) {

                    this.getCeilingBuilder().mergeFrom(value);
                } else {
                    this.ceiling_ = value;
                }
            } else {
                this.ceilingBuilder_.mergeFrom(value);
            }
            if (this.ceiling_ != null) {
                this.bitField0_ |= 0x00080000;
                onChanged();
            }
            return this;
        }

        /**
         * Builder bit 0x80000 marks ceiling before its nested builder is returned.
         */
        public UInt32Value.Builder getCeilingBuilder() {
            this.bitField0_ |= 0x00080000;
            onChanged();
            return (UInt32Value.Builder) this.getCeilingFieldBuilder()
                .getBuilder();
        }

        /**
         * Last of the lazily created field builders; like the others it takes over the current
         * ceiling value and leaves ceiling_ null.
         */
        private SingleFieldBuilderV3<UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> getCeilingFieldBuilder() {
            if (this.ceilingBuilder_ == null) {
                this.ceilingBuilder_ = new SingleFieldBuilderV3(this.getCeiling(), this.getParentForChildren(), this.isClean());

                this.ceiling_ = null;
            }
            return this.ceilingBuilder_;
        }
    }

}
