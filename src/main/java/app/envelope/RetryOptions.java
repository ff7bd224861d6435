/*
 * Holds nine optional nested messages as one protocol buffer message: a Header, two Durations, a
 * DefaultBoolOption, a UInt32Value and four Payloads. Their presence is tracked in a single int
 * bitmask rather than by null checks. Bytes enter through PARSER, which drives
 * RetryOptionsBuilder.mergeFrom, and buildPartial then copies the builder's values and presence
 * bits into a new RetryOptions. writeTo and getSerializedSize turn that message back into
 * length-delimited fields 1 to 9. The builder keeps each field either as a plain message reference
 * or inside a lazily created SingleFieldBuilderV3. equals, hashCode and getSerializedSize all
 * decide which fields count from the same bits, and the latter two cache their results on the
 * message.
 */
package app.envelope;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Duration;
import com.google.protobuf.DurationOrBuilder;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UInt32Value;
import com.google.protobuf.UInt32ValueOrBuilder;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

import app.messages.DefaultBoolOption;
import messages.Header;
import app.messages.Payload;

/**
 * A message gets its field values only from RetryOptionsBuilder.buildPartial0 or by being the
 * shared default instance. In the default instance no bit is set, so every has-method returns
 * false and every getter returns its type's default instance.
 */
public final class RetryOptions extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Each message-typed field stays null while absent. The getters substitute the type's default
     * instance, so callers never receive null and must use the has-methods to tell "unset" from
     * "set to the default".
     */
    private Duration timeout;
    private DefaultBoolOption retryPolicy;
    private UInt32Value maxAttempts;
    private Payload backoff;
    private Duration interval;
    private Payload jitter;
    private Header header;
    private Payload limit;
    private Payload fallback;
    /**
     * Bit n marks field number n+1 as present: 0 header, 1 timeout, 2 interval, 3 retryPolicy, 4
     * maxAttempts, 5 backoff, 6 jitter, 7 fallback, 8 limit. The has-methods, equals, hashCode,
     * getSerializedSize, writeTo and the builder all use these same positions, so remapping one
     * field means changing every one of them.
     */
    private int presenceBits;

    /**
     * Example: presenceBits 272 (256 + 16) has bits 8 and 4 set, so hasLimit and hasMaxAttempts
     * return true and the other seven has-methods return false.
     */
    public boolean hasMaxAttempts() { return (presenceBits & (1 << 4)) != 0; }
    /**
     * An unset field yields UInt32Value's default, so a stored zero and an absent value read the
     * same here; only hasMaxAttempts separates them.
     */
    public UInt32Value getMaxAttempts() {
        return maxAttempts == null ? UInt32Value.getDefaultInstance() : maxAttempts;
    }

    /**
     * Bit 6 guards this field in serialization and equality. The getter itself ignores the bit and
     * returns whatever reference buildPartial0 stored, or the default.
     */
    public Payload getJitter() {
        return jitter == null ? Payload.getDefaultInstance() : jitter;
    }

    public boolean hasJitter() { return (presenceBits & (1 << 6)) != 0; }


    public boolean hasHeader() { return (presenceBits & (1 << 0)) != 0; }
    /**
     * Header is field 1 and bit 0, so it is the first field written by writeTo and the first
     * compared by equals.
     */
    public Header getHeader() {
        return header == null ? Header.getDefaultInstance() : header;
    }

    public Duration getInterval() {
        return interval == null ? Duration.getDefaultInstance() : interval;
    }

    public Payload getBackoff() { return backoff == null ? Payload.getDefaultInstance() : backoff; }


    public DefaultBoolOption getRetryPolicy() {
        return retryPolicy == null ? DefaultBoolOption.getDefaultInstance() : retryPolicy;
    }

    public Duration getTimeout() {
        return timeout == null ? Duration.getDefaultInstance() : timeout;
    }

    public boolean hasLimit() { return (presenceBits & (1 << 8)) != 0; }

    public Payload getLimit() {
        return limit == null ? Payload.getDefaultInstance() : limit;
    }

    public boolean hasFallback() { return (presenceBits & (1 << 7)) != 0; }
    public Payload getFallback() {
        return fallback == null ? Payload.getDefaultInstance() : fallback;
    }

    public boolean hasInterval() { return (presenceBits & (1 << 2)) != 0; }

    /**
     * Built with the no-argument constructor, so presenceBits is 0 and all fields are null.
     * toBuilder and mergeOptions compare against this object by identity to skip needless copying.
     */
    private static final RetryOptions DEFAULT_INSTANCE = new RetryOptions();
    public static RetryOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Only buildPartial calls this constructor. The superclass constructor receives the builder
     * and takes its unknown fields; buildPartial0 then fills in the field values and bits.
     */
    private RetryOptions(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    private RetryOptions() {
    }

    public boolean hasBackoff() { return (presenceBits & (1 << 5)) != 0; }
    /**
     * Runtime hook for creating a fresh empty instance. Each call returns a new object rather than
     * DEFAULT_INSTANCE.
     */
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new RetryOptions();
    }

    /**
     * The message and its builder both report EnvelopeProto.descriptor. hashCode mixes this
     * descriptor's hash into every result.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return EnvelopeProto.descriptor;
    }

    /**
     * Reflective access such as setField, clearField or getField on the builder goes through this
     * table. ensureFieldAccessorsInitialized binds it to the message and builder classes on first
     * use.
     */
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return EnvelopeProto.fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        RetryOptions.class, RetryOptionsBuilder.class);
    }

    /**
     * Creates a builder that reports its changes to parent. This is used when RetryOptions is
     * edited as a nested field inside another message's builder.
     */
    protected RetryOptionsBuilder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        RetryOptionsBuilder builder = new RetryOptionsBuilder(parent);
        return builder;
    }
    /**
     * DEFAULT_INSTANCE.toBuilder() takes the identity branch and returns an empty builder without
     * running a merge.
     */
    public static RetryOptionsBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public RetryOptionsBuilder newBuilderForType() { return newBuilder(); }
    /**
     * The cache has three states: -1 for not yet computed, 1 for true and 0 for false. This method
     * only ever writes 1, so after the first call every later call returns true from the first
     * branch.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Merging the shared default would copy nothing, so that case gets a plain new builder. Any
     * other instance is copied through mergeOptions, which carries over each present field, its
     * presence and the unknown fields.
     */
    public RetryOptionsBuilder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new RetryOptionsBuilder() :
                new RetryOptionsBuilder().mergeOptions(this);
    }
    public RetryOptions getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Two messages are equal only when, for every one of the nine fields, they agree on presence
     * and, if present, on value, and their unknown fields also match. A field explicitly set to
     * its default is therefore unequal to the same field left unset. Objects of other types fall
     * back to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RetryOptions)) {
            return super.equals(obj);
        }
        RetryOptions other = (RetryOptions) obj;

        // Presence is compared before value because both getters would return the same default
        // instance for an unset field. Comparing values alone would equate "absent" with "set to
        // default".
        if (hasHeader() != other.hasHeader()) return false;
        if (hasHeader()) {
            if (!getHeader().equals(other.getHeader())) return false;
        }
        if (hasTimeout() != other.hasTimeout()) return false;
        if (hasTimeout()) {
            if (!getTimeout().equals(other.getTimeout())) return false;
        }
        if (hasInterval() != other.hasInterval()) return false;
        if (hasInterval()) {
            if (!getInterval().equals(other.getInterval())) return false;
        }
        if (hasRetryPolicy() != other.hasRetryPolicy()) return false;
        if (hasRetryPolicy()) {
            if (!getRetryPolicy().equals(other.getRetryPolicy())) return false;
        }
        if (hasMaxAttempts() != other.hasMaxAttempts()) return false;
        if (hasMaxAttempts()) {
            if (!getMaxAttempts().equals(other.getMaxAttempts())) return false;
        }
        if (hasBackoff() != other.hasBackoff()) return false;
        if (hasBackoff()) {
            if (!getBackoff().equals(other.getBackoff())) return false;
        }
        if (hasJitter() != other.hasJitter()) return false;
        if (hasJitter()) {
            if (!getJitter().equals(other.getJitter())) return false;
        }
        if (hasFallback() != other.hasFallback()) return false;
        if (hasFallback()) {
            if (!getFallback().equals(other.getFallback())) return false;
        }
        if (hasLimit() != other.hasLimit()) return false;
        if (hasLimit()) {
            if (!getLimit().equals(other.getLimit())) return false;
        }
        // Unknown fields kept from parsing also take part, so two messages that differ only in
        // unrecognized tags compare unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    /**
     * A cached value of 0 means the hash has not been computed. Each present field mixes in its
     * field number and then its value, so absent fields contribute nothing, in line with equals.
     * Example: with no fields set, the result is 29 * (19 * 41 + d) + u, where d is the
     * descriptor's hash and u is the unknown fields' hash.
     */
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasHeader()) {
            // Mixing in the field number before the value keeps equal Payloads stored in different
            // fields, such as backoff (6) and jitter (7), from adding the same term to the hash.
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getHeader().hashCode();
        }
        if (hasTimeout()) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getTimeout().hashCode();
        }
        if (hasInterval()) {
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getInterval().hashCode();
        }
        if (hasRetryPolicy()) {
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getRetryPolicy().hashCode();
        }
        if (hasMaxAttempts()) {
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getMaxAttempts().hashCode();
        }
        if (hasBackoff()) {
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getBackoff().hashCode();
        }
        if (hasJitter()) {
            hash = (37 * hash) + 7;
            hash = (53 * hash) + getJitter().hashCode();
        }
        if (hasFallback()) {
            hash = (37 * hash) + 8;
            hash = (53 * hash) + getFallback().hashCode();
        }
        if (hasLimit()) {
            hash = (37 * hash) + 9;
            hash = (53 * hash) + getLimit().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        // The stored hash is returned unchanged on later calls. This relies on the message's
        // fields not being reassigned after buildPartial0 has filled them.
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * A mutable builder. For each field it holds either a plain message reference or a
     * SingleFieldBuilderV3, never both at once: creating the field builder nulls the plain
     * reference. Presence bits are set by the merge methods, by the getXBuilder methods and by
     * stream parsing, and are copied to the message in buildPartial0.
     */
    public static final class RetryOptionsBuilder extends
            GeneratedMessageV3.Builder<RetryOptionsBuilder> implements MessageOrBuilder {
        /**
         * Uses the same bit layout as the message's presenceBits. It is reset only by clear.
         */
        private int presenceBits;
        private Duration timeout;
        private DefaultBoolOption retryPolicy;
        private UInt32Value maxAttempts;
        private Payload backoff;
        private Duration interval;
        private Payload jitter;
        private Header header;
        private Payload limit;
        private Payload fallback;

        /**
         * Once jitterBuilder exists, the plain jitter reference has been nulled, so the current
         * value must be read from the field builder. Without one, the stored value or the Payload
         * default is returned.
         */
        public Payload getJitter() {
            if (jitterBuilder == null) {
                return jitter == null ? Payload.getDefaultInstance() : jitter;
            } else {
                return jitterBuilder.getMessage();
            }
        }

        /**
         * Follows the same two-storage rule as getJitter. The getXFieldBuilder methods call these
         * getters to seed a new field builder before nulling the plain reference.
         */
        public Header getHeader() {
            if (headerBuilder == null) {
                return header == null ? Header.getDefaultInstance() : header;
            } else {
                return headerBuilder.getMessage();
            }
        }

        public Payload getBackoff() {
            if (backoffBuilder == null) {
                return backoff == null ? Payload.getDefaultInstance() : backoff;
            } else {
                return backoffBuilder.getMessage();
            }
        }

        public Duration getInterval() {
            if (intervalBuilder == null) {
                return interval == null ? Duration.getDefaultInstance() : interval;
            } else {
                return intervalBuilder.getMessage();
            }
        }

        public Duration getTimeout() {
            if (timeoutBuilder == null) {
                return timeout == null ? Duration.getDefaultInstance() : timeout;
            } else {
                return timeoutBuilder.getMessage();
            }
        }

        public Payload getFallback() {
            if (fallbackBuilder == null) {
                return fallback == null ? Payload.getDefaultInstance() : fallback;
            } else {
                return fallbackBuilder.getMessage();
            }
        }

        /**
         * Returns the default UInt32Value when neither storage holds a value. Whether maxAttempts
         * is present is tracked only by bit 4, not by this result.
         */
        public UInt32Value getMaxAttempts() {
            if (maxAttemptsBuilder == null) {
                return maxAttempts == null ? UInt32Value.getDefaultInstance() : maxAttempts;
            } else {
                return maxAttemptsBuilder.getMessage();
            }
        }

        public DefaultBoolOption getRetryPolicy() {
            if (retryPolicyBuilder == null) {
                return retryPolicy == null ? DefaultBoolOption.getDefaultInstance() : retryPolicy;
            } else {
                return retryPolicyBuilder.getMessage();
            }
        }

        public Payload getLimit() {
            if (limitBuilder == null) {
                return limit == null ? Payload.getDefaultInstance() : limit;
            } else {
                return limitBuilder.getMessage();
            }
        }

        /**
         * The nine field builders below start as null. Each is created on first demand by its
         * getXFieldBuilder method: when a nested builder is requested, when that field is parsed
         * from a stream, or up front when alwaysUseFieldBuilders is set.
         */
        private SingleFieldBuilderV3<
                Duration, Duration.Builder, DurationOrBuilder> intervalBuilder;
        private SingleFieldBuilderV3<
                UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder> maxAttemptsBuilder;
        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder> limitBuilder;

        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder> jitterBuilder;
        private SingleFieldBuilderV3<
                Header, Header.HeaderBuilder, MessageOrBuilder> headerBuilder;

        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder> fallbackBuilder;
        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder> backoffBuilder;
        private SingleFieldBuilderV3<
                Duration, Duration.Builder, DurationOrBuilder> timeoutBuilder;
        private SingleFieldBuilderV3<
                DefaultBoolOption, DefaultBoolOption.DefaultBoolOptionBuilder, MessageOrBuilder> retryPolicyBuilder;


        /**
         * Shares the same accessor table as the message class, so reflective edits on the builder
         * and reflective reads on the message use the same field layout.
         */
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return EnvelopeProto.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RetryOptions.class, RetryOptionsBuilder.class);
        }

        /**
         * Edits made in this builder are reported to builderParent through onChanged. The
         * enclosing builder uses this to know its own state changed.
         */
        private RetryOptionsBuilder(BuilderParent builderParent) {
            super(builderParent);
            maybeForceBuilderInitialization();
        }
        private RetryOptionsBuilder() {
            maybeForceBuilderInitialization();
        }
        /**
         * alwaysUseFieldBuilders is a runtime flag. When it is true, all nine field builders are
         * created immediately, so every field lives in builder storage from the start and no plain
         * reference is ever used.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getHeaderFieldBuilder();
                getTimeoutFieldBuilder();
                getIntervalFieldBuilder();
                getRetryPolicyFieldBuilder();

                getMaxAttemptsFieldBuilder();


                getBackoffFieldBuilder();
                getJitterFieldBuilder();
                getFallbackFieldBuilder();
                getLimitFieldBuilder();
            }
        }
        /**
         * Seeds the new field builder with the current timeout, or the default Duration if unset,
         * and attaches it to this builder through getParentForChildren. isClean tells it whether
         * this builder's state has already been handed out. timeout is then nulled so the field
         * builder is the only holder. Creating the field builder does not set bit 1.
         */
        private SingleFieldBuilderV3<
                Duration, Duration.Builder, DurationOrBuilder>
        getTimeoutFieldBuilder() {
            if (timeoutBuilder == null) {
                timeoutBuilder = new SingleFieldBuilderV3<>(
                        getTimeout(),
                        getParentForChildren(),
                        isClean());
                timeout = null;
            }
            return timeoutBuilder;
        }
        /**
         * Follows the same lazy creation as getTimeoutFieldBuilder. After this runs, getFallback
         * and buildPartial0 read the value from fallbackBuilder, not from fallback.
         */
        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder>
        getFallbackFieldBuilder() {
            if (fallbackBuilder == null) {
                fallbackBuilder = new SingleFieldBuilderV3<>(
                        getFallback(),
                        getParentForChildren(),
                        isClean());
                fallback = null;
            }
            return fallbackBuilder;
        }
        /**
         * Seeds with getRetryPolicy(), so any value already set by mergeRetryPolicy carries over
         * into the field builder before retryPolicy is nulled.
         */
        private SingleFieldBuilderV3<
                DefaultBoolOption, DefaultBoolOption.DefaultBoolOptionBuilder, MessageOrBuilder>
        getRetryPolicyFieldBuilder() {
            if (retryPolicyBuilder == null) {
                retryPolicyBuilder = new SingleFieldBuilderV3<>(
                        getRetryPolicy(),
                        getParentForChildren(),
                        isClean());
                retryPolicy = null;
            }
            return retryPolicyBuilder;
        }

        /**
         * mergeFrom reads field 5 straight into the nested builder returned from here, so parsing
         * always moves maxAttempts into builder storage.
         */
        private SingleFieldBuilderV3<
                UInt32Value, UInt32Value.Builder, UInt32ValueOrBuilder>
        getMaxAttemptsFieldBuilder() {
            if (maxAttemptsBuilder == null) {
                maxAttemptsBuilder = new SingleFieldBuilderV3<>(
                        getMaxAttempts(),
                        getParentForChildren(),
                        isClean());
                maxAttempts = null;
            }
            return maxAttemptsBuilder;
        }

        /**
         * The ordering matters: getInterval() must run before interval is nulled, or the existing
         * value would be lost and the field builder would start from the default.
         */
        private SingleFieldBuilderV3<
                Duration, Duration.Builder, DurationOrBuilder>
        getIntervalFieldBuilder() {
            if (intervalBuilder == null) {
                intervalBuilder = new SingleFieldBuilderV3<>(
                        getInterval(),
                        getParentForChildren(),
                        isClean());
                interval = null;
            }
            return intervalBuilder;
        }

        /**
         * Creates the field builder for field 6 on first use and returns the same one afterwards,
         * until clear disposes it.
         */
        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder>
        getBackoffFieldBuilder() {
            if (backoffBuilder == null) {
                backoffBuilder = new SingleFieldBuilderV3<>(
                        getBackoff(),
                        getParentForChildren(),
                        isClean());
                backoff = null;
            }
            return backoffBuilder;
        }
        /**
         * Once created, the field builder is the sole source for limit until clear disposes it and
         * nulls limitBuilder.
         */
        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder>
        getLimitFieldBuilder() {
            if (limitBuilder == null) {
                limitBuilder = new SingleFieldBuilderV3<>(
                        getLimit(),
                        getParentForChildren(),
                        isClean());
                limit = null;
            }
            return limitBuilder;
        }

        /**
         * getHeaderBuilder, the mergeHeader merge path and mergeFrom all go through here, so at
         * most one header field builder exists per builder.
         */
        private SingleFieldBuilderV3<
                Header, Header.HeaderBuilder, MessageOrBuilder>
        getHeaderFieldBuilder() {
            if (headerBuilder == null) {
                headerBuilder = new SingleFieldBuilderV3<>(
                        getHeader(),
                        getParentForChildren(),
                        isClean());
                header = null;
            }
            return headerBuilder;
        }
        /**
         * Seeds from getJitter(), which still reads the plain reference at this point because
         * jitterBuilder is null.
         */
        private SingleFieldBuilderV3<
                Payload, Payload.PayloadBuilder, MessageOrBuilder>
        getJitterFieldBuilder() {
            if (jitterBuilder == null) {
                jitterBuilder = new SingleFieldBuilderV3<>(
                        getJitter(),
                        getParentForChildren(),
                        isClean());
                jitter = null;
            }
            return jitterBuilder;
        }

        public RetryOptions getDefaultInstanceForType() {
            return RetryOptions.getDefaultInstance();
        }
        /**
         * Reports true without inspecting any field. build does not call this method; it checks
         * the built message's own isInitialized.
         */
        public final boolean isInitialized() {
            return true;
        }
        /**
         * Reads tag after tag until end of input. A tag is (field number << 3) | wire type, and
         * every known field here is a length-delimited message (wire type 2). Field 1 gives tag 10
         * and field 9 gives (9 << 3) | 2 = 74. If the same field appears twice, the second
         * occurrence merges into the existing nested builder rather than replacing it.
         */
        public RetryOptionsBuilder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Fails before any bytes are consumed, so the builder is left unchanged when no
            // registry is given.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of the stream, or at the length limit set
                        // by an enclosing readMessage, which ends the loop.
                        case 0:
                            done = true;
                            break;
                        // Field 1: (1 << 3) | 2 = 10. readMessage reads a length prefix and then
                        // merges exactly that many bytes into the header builder, creating it if
                        // needed. Bit 0 is set after the merge succeeds.
                        case 10: {
                            input.readMessage(
                                    getHeaderFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 0);
                            break;
                        } // case 10
                        // Field 2: (2 << 3) | 2 = 18. The timeout value lands in timeoutBuilder,
                        // and bit 1 is set.
                        case 18: {

                            input.readMessage(
                                    getTimeoutFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 1);
                            break;
                        } // case 18
                        // Field 3: (3 << 3) | 2 = 26, for interval and bit 2.
                        case 26: {
                            input.readMessage(
                                    getIntervalFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 2);
                            break;
                        } // case 26
                        // Field 4: (4 << 3) | 2 = 34, for retryPolicy and bit 3.
                        case 34: {
                            input.readMessage(
                                    getRetryPolicyFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 3);
                            break;
                        } // case 34
                        // Field 5: (5 << 3) | 2 = 42, for maxAttempts and bit 4.
                        case 42: {
                            input.readMessage(
                                    getMaxAttemptsFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 4);
                            break;
                        } // case 42
                        // Field 6: (6 << 3) | 2 = 50, for backoff and bit 5.
                        case 50: {
                            input.readMessage(
                                    getBackoffFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 5);
                            break;
                        } // case 50
                        // Field 7: (7 << 3) | 2 = 58, for jitter and bit 6.
                        case 58: {
                            input.readMessage(
                                    getJitterFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 6);
                            break;
                        }
                        // Field 8: (8 << 3) | 2 = 66, for fallback and bit 7.
                        case 66: {
                            input.readMessage(
                                    getFallbackFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 7);
                            break;
                        }
                        // Field 9: (9 << 3) | 2 = 74, for limit and bit 8. This is the highest
                        // field number this builder recognizes.
                        case 74: {
                            input.readMessage(
                                    getLimitFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            presenceBits |= (1 << 8);
                            break;
                        }

                        // Any other tag is kept in the unknown fields, so it survives a later
                        // writeTo. Such tags include a known field number sent with a different
                        // wire type. parseUnknownField returns false for an end-group tag, which
                        // stops the loop.
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // If the protocol error wraps an underlying IOException, that IOException is
                // rethrown; otherwise the protocol error itself propagates.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails partway, so a parent builder is still notified
                // about the fields merged before the failure.
                onChanged();
            } // finally
            return this;
        }
        /**
         * Takes the typed path when other is a RetryOptions. Any other Message goes through the
         * superclass's reflective merge, which matches fields by descriptor.
         */
        public RetryOptionsBuilder mergeFrom(com.google.protobuf.Message other) {
            if (other instanceof RetryOptions) {
                return mergeOptions((RetryOptions)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Only fields present in other are touched, so absent fields never erase values already in
         * this builder. Nested messages merge into existing non-default values rather than
         * replacing them, and unknown fields are appended. Merging the shared default returns at
         * once without notifying listeners.
         */
        public RetryOptionsBuilder mergeOptions(RetryOptions other) {
            if (other == RetryOptions.getDefaultInstance()) return this;
            if (other.hasHeader()) {
                mergeHeader(other.getHeader());
            }
            if (other.hasTimeout()) {
                mergeTimeout(other.getTimeout());
            }
            if (other.hasInterval()) {
                mergeInterval(other.getInterval());
            }
            if (other.hasRetryPolicy()) {
                mergeRetryPolicy(other.getRetryPolicy());
            }
            if (other.hasMaxAttempts()) {
                mergeMaxAttempts(other.getMaxAttempts());
            }
            if (other.hasBackoff()) {
                mergeBackoff(other.getBackoff());
            }
            if (other.hasJitter()) {
                mergeJitter(other.getJitter());
            }
            if (other.hasFallback()) {
                mergeFallback(other.getFallback());
            }
            if (other.hasLimit()) {
                mergeLimit(other.getLimit());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Returns the builder to its empty state. super.clear drops the unknown fields, all
         * presence bits are zeroed, and both storage forms are dropped for every field. dispose
         * detaches each field builder from this builder, so edits made through a nested builder
         * obtained earlier no longer reach this one.
         */
        public RetryOptionsBuilder clear() {
            super.clear();
            presenceBits = 0;
            header = null;
            if (headerBuilder != null) {
                headerBuilder.dispose();
                headerBuilder = null;
            }
            timeout = null;
            if (timeoutBuilder != null) {
                timeoutBuilder.dispose();
                timeoutBuilder = null;
            }
            interval = null;
            if (intervalBuilder != null) {
                intervalBuilder.dispose();
                intervalBuilder = null;
            }
            retryPolicy = null;
            if (retryPolicyBuilder != null) {
                retryPolicyBuilder.dispose();
                retryPolicyBuilder = null;
            }
            maxAttempts = null;
            if (maxAttemptsBuilder != null) {
                maxAttemptsBuilder.dispose();
                maxAttemptsBuilder = null;
            }
            backoff = null;
            if (backoffBuilder != null) {
                backoffBuilder.dispose();
                backoffBuilder = null;
            }
            jitter = null;
            if (jitterBuilder != null) {
                jitterBuilder.dispose();
                jitterBuilder = null;
            }
            fallback = null;
            if (fallbackBuilder != null) {
                fallbackBuilder.dispose();
                fallbackBuilder = null;
            }
            limit = null;
            if (limitBuilder != null) {
                limitBuilder.dispose();
                limitBuilder = null;
            }
            return this;
        }

        /**
         * Returns the same descriptor as the message's getDescriptor, so reflective operations on
         * the builder and on the message agree.
         */
        public Descriptors.Descriptor getDescriptorForType() {
            return EnvelopeProto.descriptor;
        }

        /**
         * Thin overrides that narrow the superclass return type to RetryOptionsBuilder, so chained
         * calls keep the concrete builder type.
         */
        public RetryOptionsBuilder clone() { return super.clone(); }
        public RetryOptionsBuilder setField(Descriptors.FieldDescriptor field, Object value) {return super.setField(field, value);}
        public final RetryOptionsBuilder mergeUnknownFields(final UnknownFieldSet unknownFields) {return super.mergeUnknownFields(unknownFields);}
        public RetryOptionsBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {return super.setRepeatedField(field, index, value);}
        public final RetryOptionsBuilder setUnknownFields(UnknownFieldSet unknownFields) {return super.setUnknownFields(unknownFields);}
        public RetryOptionsBuilder clearField(Descriptors.FieldDescriptor field) {return super.clearField(field);}
        public RetryOptionsBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {return super.addRepeatedField(field, value);}
        public RetryOptionsBuilder clearOneof(Descriptors.OneofDescriptor oneof) {return super.clearOneof(oneof);}

        /**
         * Builds and then checks the result's isInitialized. Because RetryOptions.isInitialized
         * returns true, build and buildPartial return equivalent messages for this type.
         */
        public RetryOptions build() {
            RetryOptions result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * The message constructor takes this builder's unknown fields. Field values are copied
         * only when at least one bit is set, so an empty builder yields a message with all fields
         * null. onBuilt records that this state has been handed out, so the next edit notifies any
         * parent again.
         */
        public RetryOptions buildPartial() {
            RetryOptions result = new RetryOptions(this);
            if (presenceBits != 0) { buildPartial0(result); }
            onBuilt();
            return result;
        }
        /**
         * For each set bit, the result gets either the plain reference or the field builder's
         * built message, whichever storage is in use. Fields whose bit is clear stay null in the
         * result. Example: presenceBits 5 (0b101) copies header and interval and ORs 5 into
         * result.presenceBits.
         */
        private void buildPartial0(RetryOptions result) {
            int from_bitField0_ = presenceBits;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & (1 << 0)) != 0)) {
                result.header = headerBuilder == null
                        ? header
                        : headerBuilder.build();
                to_bitField0_ |= (1 << 0);
            }
            if (((from_bitField0_ & (1 << 1)) != 0)) {
                result.timeout = timeoutBuilder == null
                        ? timeout
                        : timeoutBuilder.build();
                to_bitField0_ |= (1 << 1);
            }
            if (((from_bitField0_ & (1 << 2)) != 0)) {
                result.interval = intervalBuilder == null
                        ? interval
                        : intervalBuilder.build();
                to_bitField0_ |= (1 << 2);
            }
            if (((from_bitField0_ & (1 << 3)) != 0)) {
                result.retryPolicy = retryPolicyBuilder == null
                        ? retryPolicy
                        : retryPolicyBuilder.build();
                to_bitField0_ |= (1 << 3);
            }
            if (((from_bitField0_ & (1 << 4)) != 0)) {
                result.maxAttempts = maxAttemptsBuilder == null
                        ? maxAttempts
                        : maxAttemptsBuilder.build();
                to_bitField0_ |= (1 << 4);
            }
            if (((from_bitField0_ & (1 << 5)) != 0)) {
                result.backoff = backoffBuilder == null
                        ? backoff
                        : backoffBuilder.build();
                to_bitField0_ |= (1 << 5);
            }
            if (((from_bitField0_ & (1 << 6)) != 0)) {
                result.jitter = jitterBuilder == null
                        ? jitter
                        : jitterBuilder.build();
                to_bitField0_ |= (1 << 6);
            }
            if (((from_bitField0_ & (1 << 7)) != 0)) {
                result.fallback = fallbackBuilder == null
                        ? fallback
                        : fallbackBuilder.build();
                to_bitField0_ |= (1 << 7);
            }
            if (((from_bitField0_ & (1 << 8)) != 0)) {
                result.limit = limitBuilder == null
                        ? limit
                        : limitBuilder.build();
                to_bitField0_ |= (1 << 8);
            }
            result.presenceBits |= to_bitField0_;;
        }

        /**
         * There are three paths. If a field builder exists, value merges into it. If not, and
         * header is already present and not the default, getHeaderBuilder creates a field builder,
         * sets bit 0, and value merges into it. Otherwise value simply replaces header, which sets
         * the bit when value is non-null.
         */
        public RetryOptionsBuilder mergeHeader(Header value) {
            if (headerBuilder == null) {
                if (((presenceBits & (1 << 0)) != 0) &&
                        header != null &&
                        header != Header.getDefaultInstance()) {
                    getHeaderBuilder().mergeFrom(value);
                } else {
                    header = value;
                }
            } else {
                headerBuilder.mergeFrom(value) ;
            }
            if (header != null) {
                presenceBits |= (1 << 0);
                onChanged();
            } return this;
        }
        /**
         * Merges value into an existing non-default timeout rather than replacing it. A Duration
         * merge overwrites only the parts that are non-zero in value.
         */
        public RetryOptionsBuilder mergeTimeout(Duration value) {
            if (timeoutBuilder == null) {
                if (((presenceBits & (1 << 1)) != 0) &&
                        timeout != null &&
                        timeout != Duration.getDefaultInstance()) {
                    getTimeoutBuilder().mergeFrom(value);
                } else {
                    timeout = value;
                }
            } else {
                timeoutBuilder.mergeFrom(value) ;
            }
            if (timeout != null) {
                presenceBits |= (1 << 1);
                onChanged();
            } return this;
        }
        /**
         * Follows the same three-path merge as mergeTimeout, applied to field 3 and bit 2.
         */
        public RetryOptionsBuilder mergeInterval(Duration value) {
            if (intervalBuilder == null) {
                if (((presenceBits & (1 << 2)) != 0) &&
                        interval != null &&
                        interval != Duration.getDefaultInstance()) {
                    getIntervalBuilder().mergeFrom(value);
                } else {
                    interval = value;
                }
            } else {
                intervalBuilder.mergeFrom(value) ;
            }
            if (interval != null) {
                presenceBits |= (1 << 2);
                onChanged();
            } return this;
        }
        /**
         * When an existing non-default value is present, the merge goes through
         * DefaultBoolOptionBuilder.mergeFromOption. With a field builder already present, it uses
         * retryPolicyBuilder.mergeFrom instead.
         */
        public RetryOptionsBuilder mergeRetryPolicy(DefaultBoolOption value) {
            if (retryPolicyBuilder == null) {
                if (((presenceBits & (1 << 3)) != 0) &&
                        retryPolicy != null &&
                        retryPolicy != DefaultBoolOption.getDefaultInstance()) {
                    getRetryPolicyBuilder().mergeFromOption(value);
                } else {
                    retryPolicy = value;
                }
            } else {
                retryPolicyBuilder.mergeFrom(value) ;
            }
            if (retryPolicy != null) {
                presenceBits |= (1 << 3);
                onChanged();
            } return this;
        }
        /**
         * The plain-assignment path takes value as given, so an earlier default-valued maxAttempts
         * is replaced rather than merged.
         */
        public RetryOptionsBuilder mergeMaxAttempts(UInt32Value value) {
            if (maxAttemptsBuilder == null) {
                if (((presenceBits & (1 << 4)) != 0) &&
                        maxAttempts != null &&
                        maxAttempts != UInt32Value.getDefaultInstance()) {
                    getMaxAttemptsBuilder().mergeFrom(value);
                } else {
                    maxAttempts = value;
                }
            } else {
                maxAttemptsBuilder.mergeFrom(value) ;
            }
            if (maxAttempts != null) {
                presenceBits |= (1 << 4);
                onChanged();
            } return this;
        }

        /**
         * Sets bit 4 before returning, so just requesting the nested builder makes maxAttempts
         * present and serialized even if nothing is set on it. The returned builder belongs to
         * maxAttemptsBuilder, and its edits appear in later builds.
         */
        public UInt32Value.Builder getMaxAttemptsBuilder() {
            presenceBits |= (1 << 4);
            onChanged();
            return getMaxAttemptsFieldBuilder().getBuilder();
        }
        /**
         * Replaces backoff outright unless the field is already present with a non-default value,
         * in which case the two Payloads merge.
         */
        public RetryOptionsBuilder mergeBackoff(Payload value) {
            if (backoffBuilder == null) {
                if (((presenceBits & (1 << 5)) != 0) &&
                        backoff != null &&
                        backoff != Payload.getDefaultInstance()) {
                    getBackoffBuilder().mergeFrom(value);
                } else {
                    backoff = value;
                }
            } else {
                backoffBuilder.mergeFrom(value) ;
            }
            if (backoff != null) {
                presenceBits |= (1 << 5);
                onChanged();
            } return this;
        }
        /**
         * If jitter is already set and non-default, getJitterBuilder moves it into builder storage
         * first, so the merge combines both values.
         */
        public RetryOptionsBuilder mergeJitter(Payload value) {
            if (jitterBuilder == null) {
                if (((presenceBits & (1 << 6)) != 0) &&
                        jitter != null &&
                        jitter != Payload.getDefaultInstance()) {
                    getJitterBuilder().mergeFrom(value);
                } else {
                    jitter = value;
                }
            } else {
                jitterBuilder.mergeFrom(value);}
            if (jitter != null) {
                presenceBits |= (1 << 6);
                onChanged();
            } return this;
        }
        /**
         * Marks jitter present and notifies the parent before the nested builder exists. An
         * untouched builder therefore still writes field 7 as an empty message.
         */
        public Payload.PayloadBuilder getJitterBuilder() {
            presenceBits |= (1 << 6);
            onChanged();
            return getJitterFieldBuilder().getBuilder();

        }
        /**
         * Merges into fallback with the same rules as mergeBackoff, using field 8 and bit 7.
         */
        public RetryOptionsBuilder mergeFallback(Payload value) {
            if (fallbackBuilder == null) {
                if (((presenceBits & (1 << 7)) != 0) &&
                        fallback != null &&
                        fallback != Payload.getDefaultInstance()) {
                    getFallbackBuilder().mergeFrom(value);
                } else {
                    fallback = value;
                }
            } else {
                fallbackBuilder.mergeFrom(value) ;
            }
            if (fallback != null) {
                presenceBits |= (1 << 7);
                onChanged();
            } return this;
        }
        /**
         * Merges into limit with the same rules, using field 9 and bit 8.
         */
        public RetryOptionsBuilder mergeLimit(Payload value) {
            if (limitBuilder == null) {
                if (((presenceBits & (1 << 8)) != 0) &&
                        limit != null &&
                        limit != Payload.getDefaultInstance()) {
                    getLimitBuilder().mergeFrom(value);
                } else {
                    limit = value;
                }
            } else {
                limitBuilder.mergeFrom(value) ;
            }
            if (limit != null) {
                presenceBits |= (1 << 8);
                onChanged();
            } return this;
        }
        /**
         * Sets bit 7, then hands out fallbackBuilder's nested builder, creating it on first call.
         */
        public Payload.PayloadBuilder getFallbackBuilder() {
            presenceBits |= (1 << 7);
            onChanged();
            return getFallbackFieldBuilder().getBuilder();

        }

        /**
         * Sets bit 2 and returns the nested Duration builder. Edits to it show up in interval at
         * the next build.
         */
        public Duration.Builder getIntervalBuilder() {
            presenceBits |= (1 << 2);
            onChanged();
            return getIntervalFieldBuilder().getBuilder();

        }
        /**
         * Sets bit 1 and returns timeoutBuilder's nested builder. Afterwards getTimeout reads from
         * that builder.
         */
        public Duration.Builder getTimeoutBuilder() {
            presenceBits |= (1 << 1);
            onChanged();
            return getTimeoutFieldBuilder().getBuilder();

        }
        /**
         * Sets bit 0 and returns the nested header builder, creating the field builder on first
         * call.
         */
        public Header.HeaderBuilder getHeaderBuilder() {
            presenceBits |= (1 << 0);
            onChanged();
            return getHeaderFieldBuilder().getBuilder();

        }
        /**
         * Sets bit 5 and returns the nested backoff builder.
         */
        public Payload.PayloadBuilder getBackoffBuilder() {
            presenceBits |= (1 << 5);
            onChanged();
            return getBackoffFieldBuilder().getBuilder();

        }
        /**
         * Sets bit 8 and returns the nested limit builder.
         */
        public Payload.PayloadBuilder getLimitBuilder() {
            presenceBits |= (1 << 8);
            onChanged();
            return getLimitFieldBuilder().getBuilder();

        }

        /**
         * Sets bit 3 and returns the nested DefaultBoolOptionBuilder from retryPolicyBuilder.
         */
        public DefaultBoolOption.DefaultBoolOptionBuilder getRetryPolicyBuilder() {
            presenceBits |= (1 << 3);
            onChanged();
            return getRetryPolicyFieldBuilder().getBuilder();

        }


    }

    /**
     * A cached size of -1 means it has not been computed yet. Each present field costs its tag, a
     * varint length and the nested message's size. Example: an empty Header in field 1 costs 2
     * bytes, tag 10 plus length 0. The fields skipped here must match those skipped by writeTo.
     */
    @Override
    public int getSerializedSize(){
        int size = memoizedSize;
        if (size != -1) return size;
        size = 0;
        if ((presenceBits & (1 << 0)) != 0) {
            size += CodedOutputStream.computeMessageSize(1, getHeader()); }
        if ((presenceBits & (1 << 1)) != 0) {
            size += CodedOutputStream.computeMessageSize(2, getTimeout()); }
        if ((presenceBits & (1 << 2)) != 0) {
            size += CodedOutputStream.computeMessageSize(3, getInterval()); }
        if ((presenceBits & (1 << 3)) != 0) {
            size += CodedOutputStream.computeMessageSize(4, getRetryPolicy());
        }
        if ((presenceBits & (1 << 4)) != 0) {
            size += CodedOutputStream.computeMessageSize(5, getMaxAttempts()); }
        if ((presenceBits & (1 << 5)) != 0) {
            size += CodedOutputStream.computeMessageSize(6, getBackoff()); }
        if ((presenceBits & (1 << 6)) != 0) {
            size += CodedOutputStream.computeMessageSize(7, getJitter()); }
        if ((presenceBits & (1 << 7)) != 0) {
            size += CodedOutputStream.computeMessageSize(8, getFallback());}
        if ((presenceBits & (1 << 8)) != 0) {
            size += CodedOutputStream.computeMessageSize(9, getLimit());}

        // Unknown fields are counted as well, because writeTo emits them after the known fields.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Writes the present fields in ascending field-number order, then any unknown fields kept from
     * parsing. Each nested message is written with a length prefix ahead of its bytes.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if ((presenceBits & (1 << 0)) != 0) {
            output.writeMessage(1, getHeader()); }
        if ((presenceBits & (1 << 1)) != 0) {
            output.writeMessage(2, getTimeout()); }
        if ((presenceBits & (1 << 2)) != 0) {
            output.writeMessage(3, getInterval()); }
        if ((presenceBits & (1 << 3)) != 0) {
            output.writeMessage(4, getRetryPolicy()); }
        if ((presenceBits & (1 << 4)) != 0) {
            output.writeMessage(5, getMaxAttempts()); }
        if ((presenceBits & (1 << 5)) != 0) {
            output.writeMessage(6, getBackoff()); }
        if ((presenceBits & (1 << 6)) != 0) {
            output.writeMessage(7, getJitter()); }
        if ((presenceBits & (1 << 7)) != 0) {
            output.writeMessage(8, getFallback());}
        if ((presenceBits & (1 << 8)) != 0) {
            output.writeMessage(9, getLimit());}
        getUnknownFields().writeTo(output);
    }

    /**
     * Each parse uses a new builder. On any failure the thrown exception carries buildPartial of
     * whatever was merged so far, so callers can inspect the partial data. A plain IOException is
     * wrapped, because this method declares only InvalidProtocolBufferException.
     */
    private static final Parser<RetryOptions>
            PARSER = new AbstractParser<RetryOptions>() {
        public RetryOptions parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            RetryOptionsBuilder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            // Uses buildPartial rather than build, so no initialization check runs on parsed
            // input.
            return builder.buildPartial();
        }
    };

    /**
     * One shared PARSER serves every instance. Generic parsing APIs obtain it through this method.
     */
    public Parser<RetryOptions> getParserForType() {
        return PARSER;
    }
    /**
     * Starts at -1, which isInitialized treats as not yet computed.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Bit 1 marks timeout (field 2). Like the other has-methods, it reads only the bitmask, never
     * the timeout reference.
     */
    public boolean hasTimeout() {
        return (presenceBits & (1 << 1)) != 0;
    }

    /**
     * Bit 3 marks retryPolicy (field 4). It is set only by buildPartial0 copying the builder's
     * bit.
     */
    public boolean hasRetryPolicy() {
        return (presenceBits & (1 << 3)) != 0;
    }


}
