/*
 * Represents a protocol-buffer message with four fields: a byte payload (field 1), an unsigned
 * 32-bit code (field 2), and nested header (field 3) and status (field 4) messages. Values are
 * gathered in the nested Builder, which tracks which fields were set in a bit mask, and
 * buildPartial copies them into a new message through buildInto. The static parser fills a fresh
 * builder from a CodedInputStream via mergeFrom. The message writes fields in field-number order,
 * omitting an empty payload, a zero code and absent submessages. It caches its size and hash code
 * after the first computation.
 */
package app.status;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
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
 * Fields of an instance are assigned only by its constructors and by Builder.buildInto before
 * buildPartial returns it; after that only the memoized size, hash and initialization values
 * change.
 */
public final class StatusResponse extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Shared empty message with empty payload, zero code and no header or status; toBuilder and
     * mergeFromResponse recognize it by identity and skip copying.
     */
    private static final StatusResponse defaultInstance = new StatusResponse();
    /**
     * Parses by merging the whole input into a new builder; on any failure the exception carries
     * the message built from whatever was read before the error, so callers can inspect the
     * partial result.
     */
    private static final Parser parser = new AbstractParser<StatusResponse>() {
        public StatusResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = StatusResponse.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
            }

            // buildPartial skips the initialization check, which cannot fail here anyway because
            // isInitialized always reports true.
            return builder.buildPartial();
        }
    };
    /**
     * Bit 1 marks a present header and bit 2 a present status; payload and code have no bit in the
     * message and count as present when non-empty or non-zero.
     */
    private int presenceBits;
    private ResponseHeader header;
    private StatusDetail status;
    /**
     * -1 means not yet computed, 1 means initialized, 0 means not initialized.
     */
    private byte memoizedIsInitialized;
    private ByteString payload;
    private int code;

    /**
     * Starts every field at its default; Builder.buildInto then overwrites only the fields whose
     * builder bits are set.
     */
    private StatusResponse(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.payload = ByteString.EMPTY;
        this.code = 0;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Used for the shared default instance and by newInstance.
     */
    private StatusResponse() {
        ByteString emptyPayload = ByteString.EMPTY;
        this.code = 0;
        this.memoizedIsInitialized = -1;
        this.payload = emptyPayload;
    }

    public static StatusResponse getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return StatusProto.statusResponseDescriptor;
    }

    public static Builder newBuilder() {
        // The default instance's toBuilder returns a blank Builder without merging anything.
        return defaultInstance.toBuilder();
    }

    /**
     * Header and status are compared only when both sides have them, so two messages without a
     * header match regardless of stored references; objects of another type fall back to the
     * superclass comparison.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof StatusResponse)) {
            return super.equals(obj);
        } else {
            StatusResponse other = (StatusResponse) obj;
            if (!this.getPayload().equals(other.getPayload())) {
                return false;
            } else if (this.getCode() != other.getCode()) {
                return false;
            } else if (this.hasHeader() != other.hasHeader()) {
                return false;
            } else if (this.hasHeader() && !this.getHeader().equals(other.getHeader())) {
                return false;
            } else if (this.hasStatus() != other.hasStatus()) {
                return false;
            } else if (this.hasStatus() && !this.getStatus().equals(other.getStatus())) {
                return false;
            } else if (!this.getUnknownFields().equals(other.getUnknownFields())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int getCode() {
        return this.code;
    }

    public Parser getParserForType() {
        return parser;
    }

    /**
     * -1 in memoizedSize means the size has not been computed yet. Example: a 3-byte payload costs
     * 1 tag byte + 1 length byte + 3 = 5, and code 300 costs 1 tag byte + 2 varint bytes = 3,
     * giving 8 with no header, status or unknown fields.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            // These conditions match writeTo exactly, so the computed size equals the bytes
            // actually written.
            if (!this.payload.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.payload);
            }

            if (this.code != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.code);
            }

            if ((1 & this.presenceBits) != 0) {
                size += CodedOutputStream.computeMessageSize(3, this.getHeader());
            }

            if ((this.presenceBits & 2) != 0) {
                size += CodedOutputStream.computeMessageSize(4, this.getStatus());
            }

            // Unknown fields kept from parsing are counted and re-emitted by writeTo.
            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    public StatusResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    public boolean hasStatus() {
        return (this.presenceBits & 2) != 0;
    }

    /**
     * A cached value of 0 counts as not computed, so a hash that really equals 0 is recomputed on
     * each call. Field numbers are mixed in with factor 37 and values with 53; payload and code
     * always contribute, header and status only when present.
     */
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        } else {
            hash = 779 + this.getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getPayload().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getCode();
            if (this.hasHeader()) {
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getHeader().hashCode();
            }

            if (this.hasStatus()) {
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getStatus().hashCode();
            }

            hash = 29 * hash + this.getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    public ByteString getPayload() {
        return this.payload;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return StatusProto.statusResponseFieldAccessorTable.ensureFieldAccessorsInitialized(StatusResponse.class, StatusResponse.Builder.class);
    }

    /**
     * No fields are required, so the first call stores 1 and every later call returns true from
     * the cache.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    /**
     * Never returns null; an unset header yields the default instance, so hasHeader is the only
     * way to tell absence.
     */
    public ResponseHeader getHeader() {
        return this.header == null ? ResponseHeader.getDefaultInstance() : this.header;
    }

    public StatusDetail getStatus() {
        return this.status == null ? StatusDetail.getDefaultInstance() : this.status;
    }

    public boolean hasHeader() {
        return (this.presenceBits & 1) != 0;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    protected Object newInstance(UnusedPrivateParameter unused) {
        return new StatusResponse();
    }

    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    /**
     * Any message other than the default is copied through mergeFromResponse, which takes a
     * payload other than the EMPTY instance, a non-zero code and present submessages.
     */
    public Builder toBuilder() {
        return this == defaultInstance ? new Builder() : (new Builder()).mergeFromResponse(this);
    }

    /**
     * Tags follow field number shifted left by three plus wire type: payload 10, code 16, header
     * 26, status 34, which are the cases mergeFrom reads back.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.payload.isEmpty()) {
            output.writeBytes(1, this.payload);
        }

        if (this.code != 0) {
            output.writeUInt32(2, this.code);
        }

        if ((this.presenceBits & 1) != 0) {
            output.writeMessage(3, this.getHeader());
        }

        if ((this.presenceBits & 2) != 0) {
            output.writeMessage(4, this.getStatus());
        }

        this.getUnknownFields().writeTo(output);
    }

    /**
     * Builder bits are 1 payload, 2 code, 4 header, 8 status. Once a field builder exists for
     * header or status, the matching direct field is set to null, so the value lives in exactly
     * one place.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements com.google.protobuf.MessageOrBuilder {
        private int presenceBits;
        private SingleFieldBuilderV3 headerBuilder;
        private SingleFieldBuilderV3 statusBuilder;
        private ByteString payload;
        private int code;
        private ResponseHeader header;
        private StatusDetail status;

        // Builder bits 4 and 8 become the message's presence bits 1 and 2.
        private void buildInto(StatusResponse result) {
            // Payload and code are copied only when their bits are set; otherwise the constructor
            // defaults stay. Example: builder bits 0b1010 copy code and status and leave the
            // result with presence bit 2.
            int from_bitField0_ = this.presenceBits;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
                result.payload = this.payload;
            }

            if ((from_bitField0_ & 2) != 0) {
                result.code = this.code;
            }

            if ((from_bitField0_ & 4) != 0) {
                // When a field builder exists the direct field is null, so the submessage is taken
                // from the field builder instead.
                result.header = this.headerBuilder == null ? this.header : (ResponseHeader) this.headerBuilder.build();
                to_bitField0_ |= 1;
            }

            if ((from_bitField0_ & 8) != 0) {
                result.status = this.statusBuilder == null ? this.status : (StatusDetail) this.statusBuilder.build();
                to_bitField0_ |= 2;
            }

            // ORed rather than assigned so bits already on the result are kept.
            result.presenceBits |= to_bitField0_;
        }

        /**
         * Created lazily and seeded with the current status or its default; clearing status
         * afterwards leaves the field builder as the only holder of the value.
         */
        private SingleFieldBuilderV3 getStatusFieldBuilder() {
            if (this.statusBuilder == null) {
                this.statusBuilder = new SingleFieldBuilderV3(this.getStatus(), this.getParentForChildren(), this.isClean());
                this.status = null;
            }

            return this.statusBuilder;
        }

        private SingleFieldBuilderV3 getHeaderFieldBuilder() {
            if (this.headerBuilder == null) {
                this.headerBuilder = new SingleFieldBuilderV3(this.getHeader(), this.getParentForChildren(), this.isClean());
                this.header = null;
            }

            return this.headerBuilder;
        }

        /**
         * When the library flag alwaysUseFieldBuilders is set, both field builders are created up
         * front instead of on first use.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                this.getHeaderFieldBuilder();
                this.getStatusFieldBuilder();
            }

        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        /**
         * With isInitialized always returning true, this behaves like buildPartial and never
         * throws.
         */
        public StatusResponse build() {
            StatusResponse result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * When no bits are set, buildInto is skipped and the result keeps all defaults. The
         * builder is not reset, so later calls build further independent messages.
         */
        public StatusResponse buildPartial() {
            StatusResponse result = new StatusResponse(this);
            if (this.presenceBits != 0) {
                this.buildInto(result);
            }

            this.onBuilt();
            return result;
        }

        /**
         * Field builders are disposed and dropped so the next access recreates them from defaults
         * instead of reusing old state.
         */
        public Builder clear() {
            super.clear();
            this.presenceBits = 0;
            this.payload = ByteString.EMPTY;
            this.code = 0;
            this.header = null;
            if (this.headerBuilder != null) {
                this.headerBuilder.dispose();
                this.headerBuilder = null;
            }

            this.status = null;
            if (this.statusBuilder != null) {
                this.statusBuilder.dispose();
                this.statusBuilder = null;
            }

            return this;
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return StatusProto.statusResponseDescriptor;
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        public StatusResponse getDefaultInstanceForType() {
            return StatusResponse.getDefaultInstance();
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return StatusProto.statusResponseFieldAccessorTable.ensureFieldAccessorsInitialized(StatusResponse.class, StatusResponse.Builder.class);
        }

        /**
         * No field is required, so a builder is always ready to build.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads from the field builder when one exists, otherwise from the direct value, otherwise
         * the default instance.
         */
        public ResponseHeader getHeader() {
            if (this.headerBuilder == null) {
                return this.header == null ? ResponseHeader.getDefaultInstance() : this.header;
            } else {
                return (ResponseHeader) this.headerBuilder.getMessage();
            }
        }

        /**
         * Sets bit 4 before returning, so the built message reports a header even if the caller
         * never changes it.
         */
        public ResponseHeader.ResponseHeaderBuilder getHeaderBuilder() {
            this.presenceBits |= 4;
            this.onChanged();
            return (ResponseHeader.ResponseHeaderBuilder) this.getHeaderFieldBuilder().getBuilder();
        }

        public StatusDetail getStatus() {
            if (this.statusBuilder == null) {
                return this.status == null ? StatusDetail.getDefaultInstance() : this.status;
            } else {
                return (StatusDetail) this.statusBuilder.getMessage();
            }
        }

        public StatusDetail.StatusDetailBuilder getStatusBuilder() {
            this.presenceBits |= 8;
            this.onChanged();
            return (StatusDetail.StatusDetailBuilder) this.getStatusFieldBuilder().getBuilder();
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                boolean done = false;

                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    if (!this.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                                case 10:
                                    this.payload = input.readBytes();
                                    this.presenceBits |= 1;
                                    break;
                                case 16:
                                    this.code = input.readUInt32();
                                    this.presenceBits |= 2;
                                    break;
                                case 26:
                                    input.readMessage(this.getHeaderFieldBuilder().getBuilder(), extensionRegistry);
                                    this.presenceBits |= 4;
                                    break;
                                case 34:
                                    input.readMessage(this.getStatusFieldBuilder().getBuilder(), extensionRegistry);
                                    this.presenceBits |= 8;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // When the protobuf exception wraps an IOException, the underlying
                            // IOException is rethrown instead.
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable e) {
                        // Changes made before the failure are reported to any parent builder
                        // before the exception propagates.
                        this.onChanged();
                        throw e;
                    }
                }

                this.onChanged();
                return this;
            }
        }

        /**
         * A message of this type takes the field-by-field path; other message types go through the
         * superclass's generic merge.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof StatusResponse) {
                return this.mergeFromResponse((StatusResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * The default instance is skipped entirely since it would contribute nothing.
         */
        public Builder mergeFromResponse(StatusResponse other) {
            if (other == StatusResponse.getDefaultInstance()) {
                return this;
            } else {
                if (other.getPayload() != ByteString.EMPTY) {
                    this.setPayload(other.getPayload());
                }

                if (other.getCode() != 0) {
                    this.setCode(other.getCode());
                }

                if (other.hasHeader()) {
                    this.mergeHeader(other.getHeader());
                }

                if (other.hasStatus()) {
                    this.mergeStatus(other.getStatus());
                }

                this.mergeUnknownFields(other.getUnknownFields());
                this.onChanged();
                return this;
            }
        }

        /**
         * When a non-default header is already held directly, the merge moves into a field builder
         * and combines field by field; with no header or only the default, the given value simply
         * replaces it.
         */
        public Builder mergeHeader(ResponseHeader value) {
            if (this.headerBuilder == null) {
                if ((this.presenceBits & 4) != 0 && this.header != null && this.header != ResponseHeader.getDefaultInstance()) {
                    this.getHeaderBuilder().mergeFrom(value);
                } else {
                    this.header = value;
                }
            } else {
                this.headerBuilder.mergeFrom(value);
            }

            if (this.header != null) {
                this.presenceBits |= 4;
                this.onChanged();
            }

            return this;
        }

        /**
         * Follows the same path as mergeHeader, using bit 8 and the status field builder.
         */
        public Builder mergeStatus(StatusDetail value) {
            if (this.statusBuilder == null) {
                if ((this.presenceBits & 8) != 0 && this.status != null && this.status != StatusDetail.getDefaultInstance()) {
                    this.getStatusBuilder().mergeFrom(value);
                } else {
                    this.status = value;
                }
            } else {
                this.statusBuilder.mergeFrom(value);
            }

            if (this.status != null) {
                this.presenceBits |= 8;
                this.onChanged();
            }

            return this;
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        /**
         * Any value, including 0, sets bit 2 so buildInto copies it, although writeTo still omits
         * a zero code.
         */
        public Builder setCode(int value) {
            this.code = value;
            this.presenceBits |= 2;
            this.onChanged();
            return this;
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object newValue) {
            return (Builder) super.setField(field, newValue);
        }

        /**
         * Null is rejected; an empty ByteString is accepted and marks the payload as set.
         */
        public Builder setPayload(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.payload = value;
                this.presenceBits |= 1;
                this.onChanged();
                return this;
            }
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        /**
         * Payload starts as the EMPTY instance, matching the message's default.
         */
        private Builder() {
            this.payload = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.payload = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
        }
    }
}
