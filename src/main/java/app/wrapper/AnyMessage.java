/*
 * AnyMessage is a protobuf message with one optional field, number 1, holding a
 * google.protobuf.Any, and its nested Builder assembles instances of it. The Builder keeps the
 * payload in one of two forms: a plain Any or a nested SingleFieldBuilderV3. buildPartial copies
 * whichever form is live into a new message, along with presence bit 0x1. Parsing goes from PARSER
 * through Builder.mergeFrom(CodedInputStream), a tag loop. The descriptor and accessor table come
 * from MessageProtos. The built message's size and hash are cached after first use.
 */
package app.wrapper;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.Any;
import com.google.protobuf.AnyOrBuilder;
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

public final class AnyMessage extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Empty shared instance with no presence bit set; toBuilder and mergeFromWrapper compare
     * against it by identity to skip copying.
     */
    private static final AnyMessage defaultInstance = new AnyMessage();
    /**
     * Parses into a fresh Builder; every failure path attaches buildPartial() to the thrown
     * exception so callers can see what was read before the error, and success returns without an
     * initialization check.
     */
    private static final Parser<AnyMessage> PARSER = new AbstractParser<AnyMessage>() {
        @Override
        public AnyMessage parsePartialFrom(CodedInputStream input,
                                           ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            AnyMessage.Builder builder = AnyMessage.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
    /**
     * Bit 0x1 records that the payload was set, so an explicitly set empty Any is told apart from
     * an unset field.
     */
    private int bitField;
    private Any payload;
    /**
     * Tri-state cache: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;

    private AnyMessage(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private AnyMessage() {
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new AnyMessage();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return MessageProtos.anyMessageDescriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return MessageProtos.anyMessageFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AnyMessage.class, AnyMessage.Builder.class);
    }

    /**
     * Presence comes from the bit, not from whether payload is null.
     */
    public boolean hasPayload() {
        return ((bitField & 0x00000001) != 0);
    }

    public Any getPayload() {
        // Never returns null; an unset payload reads as the default Any.
        return payload == null ? Any.getDefaultInstance() : payload;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the first check caches 1 and every later call
        // returns true at once.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The payload is written only when its presence bit is set; unknown fields follow, so
        // fields this schema does not know survive a parse and re-serialize round trip.
        if (((bitField & 0x00000001) != 0)) {
            output.writeMessage(1, getPayload());
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the message cannot change after build, so the cached value
        // stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField & 0x00000001) != 0)) {
            // computeMessageSize counts the tag and length prefix too, e.g. a 10-byte Any adds 1
            // tag byte + 1 length byte + 10 = 12.
            size += CodedOutputStream.computeMessageSize(1, getPayload());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AnyMessage)) {
            // Objects of other types fall back to the base class comparison instead of returning
            // false.
            return super.equals(obj);
        }
        AnyMessage other = (AnyMessage) obj;

        // Presence is compared first, so a message with an empty Any set is not equal to one with
        // the field unset.
        if (hasPayload() != other.hasPayload()) return false;
        if (hasPayload()) {
            if (!getPayload()
                    .equals(other.getPayload())) return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 doubles as "not computed", so a hash that happens to equal 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Mixing in the field number as well as the value keeps the hash tied to which field held
        // the value.
        if (hasPayload()) {
            // field number of the payload
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getPayload().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static AnyMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AnyMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public static AnyMessage.Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static AnyMessage.Builder newBuilder(AnyMessage prototype) {
        // Starts from an empty builder and merges the prototype, so set fields and unknown fields
        // are copied.
        return defaultInstance.toBuilder().mergeFromWrapper(prototype);
    }

    @Override
    public AnyMessage.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public AnyMessage.Builder toBuilder() {
        // The default instance has nothing to copy, so a bare builder avoids an empty merge.
        return this == defaultInstance
                ? new AnyMessage.Builder() : new AnyMessage.Builder().mergeFromWrapper(this);
    }

    @Override
    protected AnyMessage.Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        // Builder variant tied to a parent builder, which is notified when this one changes.
        return new AnyMessage.Builder(parent);
    }

    @Override
    public Parser<AnyMessage> getParserForType() {
        return PARSER;
    }

    public static final class Builder extends
            GeneratedMessageV3.Builder<AnyMessage.Builder> implements
            MessageOrBuilder {
        /**
         * Builder-side presence bit; once payloadBuilder exists, payload is set to null and the
         * nested builder alone holds the value.
         */
        private int bitField;
        private Any payload;
        private SingleFieldBuilderV3<
                Any, Any.Builder, AnyOrBuilder> payloadBuilder;

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return MessageProtos.anyMessageFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AnyMessage.class, AnyMessage.Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the base-class flag alwaysUseFieldBuilders is on, the nested builder is created up
         * front rather than on first use.
         */
        private void maybeForceBuilderInitialization() {
            if (AnyMessage.alwaysUseFieldBuilders) {
                getPayloadFieldBuilder();
            }
        }

        @Override
        public AnyMessage.Builder clear() {
            super.clear();
            // Clears the bit and drops both storage forms; dispose detaches the nested builder
            // from this parent before it is discarded.
            bitField = (bitField & ~0x00000001);
            payload = null;
            if (payloadBuilder != null) {
                payloadBuilder.dispose();
                payloadBuilder = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return MessageProtos.anyMessageDescriptor;
        }

        @Override
        public AnyMessage getDefaultInstanceForType() {
            return AnyMessage.getDefaultInstance();
        }

        @Override
        public AnyMessage build() {
            AnyMessage result = buildPartial();
            // The Builder reports itself always initialized, so this check passes for every
            // result.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AnyMessage buildPartial() {
            AnyMessage result = new AnyMessage(this);
            // With no bits set, nothing is copied and the result keeps a null payload and bit 0
            // clear.
            if (bitField != 0) {
                buildPartialFields(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartialFields(AnyMessage result) {
            int from_bitField = bitField;
            int to_bitField = 0;
            if (((from_bitField & 0x00000001) != 0)) {
                // The nested builder's current message wins when it exists, since payload is null
                // in that state.
                result.payload = payloadBuilder == null
                        ? payload : payloadBuilder.build();
                to_bitField |= 0x00000001;
            }
            // ORed in rather than assigned, keeping the result's bits that were already set.
            result.bitField |= to_bitField;
        }

        @Override
        public AnyMessage.Builder clone() {
            return (AnyMessage.Builder) super.clone();
        }

        @Override
        public AnyMessage.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public AnyMessage.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public AnyMessage.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public AnyMessage.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public AnyMessage.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public AnyMessage.Builder mergeFrom(Message other) {
            // Same-type input takes the typed path; other messages go through the base class
            // field-by-field merge.
            if (other instanceof AnyMessage) {
                return mergeFromWrapper((AnyMessage) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public AnyMessage.Builder mergeFromWrapper(AnyMessage other) {
            // Merging the default instance changes nothing, so it returns early and skips
            // onChanged.
            if (other == AnyMessage.getDefaultInstance()) return this;
            if (other.hasPayload()) {
                // Merges into any existing payload rather than replacing it.
                mergePayload(other.getPayload());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public Any getPayload() {
            if (payloadBuilder == null) {
                // Same fallback as the message getter: an unset payload reads as the default Any.
                return payload == null ? Any.getDefaultInstance() : payload;
            } else {
                return payloadBuilder.getMessage();
            }
        }

        public AnyMessage.Builder mergePayload(Any value) {
            if (payloadBuilder == null) {
                // An existing non-default payload is merged with value through a nested builder.
                // Otherwise value simply replaces payload, since there is nothing to combine with.
                if (((bitField & 0x00000001) != 0)
                        && payload != null
                        && payload != Any.getDefaultInstance()) {
                    getPayloadBuilder().mergeFrom(value);
                } else {
                    payload = value;
                }
            } else {
                payloadBuilder.mergeFrom(value);
            }
            // The bit is set here only when the plain field ended up holding a value.
            if (payload != null) {
                bitField |= 0x00000001;
                onChanged();
            }
            return this;
        }

        /**
         * Calling this marks the payload present even if the caller never edits the returned
         * builder, and switches storage to the nested builder.
         */
        public Any.Builder getPayloadBuilder() {
            bitField |= 0x00000001;
            onChanged();
            return getPayloadFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3<
                Any, Any.Builder, AnyOrBuilder>
        getPayloadFieldBuilder() {
            if (payloadBuilder == null) {
                // Seeds the nested builder with the current payload (or the default Any) and links
                // it to this builder's parent for change notification.
                payloadBuilder = new SingleFieldBuilderV3<>(
                        getPayload(),
                        getParentForChildren(),
                        isClean());
                // Nulled so the value lives in only one place from now on.
                payload = null;
            }
            return payloadBuilder;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields, so there is nothing to check.
            return true;
        }

        @Override
        public AnyMessage.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected up front rather than when the first submessage is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and wire type as (number << 3) | type; a 0 tag
                    // means the input is exhausted.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 10 is (1 << 3) | 2. Reading into the nested builder means a field 1 that
                        // appears more than once is merged, not replaced.
                        case 10: {
                            // field 1, length-delimited
                            input.readMessage(
                                    getPayloadFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField |= 0x00000001;
                            break;
                        } // case 10
                        default: {
                            // Unrecognized fields are kept in the unknown field set; false comes
                            // back on an end-group tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            } // was an endgroup tag
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protobuf exception wraps a plain IOException, that underlying exception
                // is rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder still learns of the partially
                // merged state.
                onChanged();
            } // finally
            return this;
        }

        @Override
        public final AnyMessage.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final AnyMessage.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }
}
