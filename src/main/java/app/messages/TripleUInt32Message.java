/*
 * Holds up to three optional wrapped unsigned 32-bit values (protobuf UInt32Value) as fields 1, 2
 * and 3, and converts them to and from the protobuf wire format. A presence bitmask records which
 * fields are set: bit 0x1 for field 1, 0x2 for field 2 and 0x4 for field 3. Parsing goes through
 * PARSER, which fills a fresh builder through its stream mergeFrom and then calls buildPartial.
 * buildPartial copies each present field, held either as a plain value or in a nested field
 * builder, into a new message and sets the matching bit there. Writing, sizing, equality and
 * hashing on the message all read the same bits, and size and hash are cached after their first
 * computation.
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
import com.google.protobuf.UInt32Value;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class TripleUInt32Message extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * The empty message, with no presence bits set, so every getter returns the UInt32Value
     * default; newBuilder starts from it.
     */
    private static final TripleUInt32Message DEFAULT_INSTANCE = new TripleUInt32Message();
    /**
     * On any failure the parser still attaches whatever was read so far, through buildPartial, as
     * the unfinished message. An IOException is wrapped so callers see only
     * InvalidProtocolBufferException.
     */
    private static final Parser<TripleUInt32Message> PARSER = new AbstractParser<TripleUInt32Message>() {
        @Override
        public TripleUInt32Message parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            final TripleUInt32MessageBuilder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check that build makes, but this message's
            // isInitialized has no path that returns false, so the two give the same result.
            return builder.buildPartial();
        }
    };
    /**
     * Same bit layout as the builder's presenceBits and set only through buildPartialFields. A
     * field whose bit is clear stays null, and its getter substitutes the default value.
     */
    private int presenceBits;
    private UInt32Value field1;
    private UInt32Value field2;
    private UInt32Value field3;
    /**
     * -1 means not yet computed and 1 means initialized; 0 is tested in isInitialized but never
     * assigned in this class.
     */
    private byte memoizedIsInitialized = -1;

    public static TripleUInt32Message getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TripleUInt32OuterClass.internal_static_Message_descriptor;
    }

    public static TripleUInt32MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public boolean equals(final Object o) {
        // Presence is compared before value, so a field set explicitly to a value of 0 is not
        // equal to an absent field, even though both getters return a zero value. Unknown fields
        // take part in the comparison, and objects of any other type go to the superclass check.
        if (o == this) {
            return true;
        }
        if (!(o instanceof TripleUInt32Message)) {
            return super.equals(o);
        }
        final TripleUInt32Message other = (TripleUInt32Message) o;
        if (this.hasField1() != other.hasField1()) {
            return false;
        }
        if (this.hasField1() && !this.getField1().equals(other.getField1())) {
            return false;
        }
        if (this.hasField2() != other.hasField2()) {
            return false;
        }
        if (this.hasField2() && !this.getField2().equals(other.getField2())) {
            return false;
        }
        if (this.hasField3() != other.hasField3()) {
            return false;
        }
        if (this.hasField3() && !this.getField3().equals(other.getField3())) {
            return false;
        }
        return this.getUnknownFields().equals(other.getUnknownFields());
    }

    @Override
    public TripleUInt32Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Never returns null. Use hasField3 to tell an absent field from one holding zero.
     */
    public UInt32Value getField3() {
        return (this.field3 == null) ? UInt32Value.getDefaultInstance() : this.field3;
    }

    @Override
    public Parser<TripleUInt32Message> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // A cached size of -1 means not yet computed. The cache holds because the message cannot
        // change after it is built.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.presenceBits & 0x1) != 0x0) {
            // Example: field 1 holding 5 encodes inside as tag 0x08 followed by 0x05, which is 2
            // bytes. Outside, it adds tag byte 10 and a length byte of 2, giving 4 bytes. A
            // present field holding 0 still costs 2 bytes, since only the tag and a zero length
            // are written.
            size += CodedOutputStream.computeMessageSize(1, this.getField1());
        }
        if ((this.presenceBits & 0x2) != 0x0) {
            size += CodedOutputStream.computeMessageSize(2, this.getField2());
        }
        if ((this.presenceBits & 0x4) != 0x0) {
            size += CodedOutputStream.computeMessageSize(3, this.getField3());
        }
        size += this.getUnknownFields().getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    public UInt32Value getField1() {
        return (this.field1 == null) ? UInt32Value.getDefaultInstance() : this.field1;
    }

    @Override
    public int hashCode() {
        // A cached hash of 0 counts as not computed, so a hash that really comes out as 0 is
        // recomputed on each call, giving the same value every time.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        }
        int hash = 779 + getDescriptor().hashCode();
        if (this.hasField1()) {
            // Mixing in the field number makes the same value hash differently in different
            // fields. The has-checks match those in equals, so equal messages always hash equally.
            hash = (hash * 37 + 1) * 53 + this.getField1().hashCode();
        }
        if (this.hasField2()) {
            hash = (hash * 37 + 2) * 53 + this.getField2().hashCode();
        }
        if (this.hasField3()) {
            hash = (hash * 37 + 3) * 53 + this.getField3().hashCode();
        }
        hash = hash * 29 + this.getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public UInt32Value getField2() {
        return (this.field2 == null) ? UInt32Value.getDefaultInstance() : this.field2;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Gives reflection-based access (getField, setField and similar) to the three fields
        // through the descriptor table in TripleUInt32OuterClass.
        return TripleUInt32OuterClass.internal_static_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(TripleUInt32Message.class, TripleUInt32MessageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // No field here is required, so the first call always stores and returns true.
        final byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public boolean hasField3() {
        // Tests only the bit, so a present field holding zero still reports true.
        return (this.presenceBits & 0x4) != 0x0;
    }

    public boolean hasField1() {
        return (this.presenceBits & 0x1) != 0x0;
    }

    public boolean hasField2() {
        return (this.presenceBits & 0x2) != 0x0;
    }

    @Override
    public TripleUInt32MessageBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Object newInstance(final GeneratedMessageV3.UnusedPrivateParameter parameter) {
        return new TripleUInt32Message();
    }

    @Override
    protected TripleUInt32MessageBuilder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
        return new TripleUInt32MessageBuilder(parent);
    }

    @Override
    public TripleUInt32MessageBuilder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge. Every other message is
        // copied field by field through mergeMessage.
        return (this == DEFAULT_INSTANCE) ? new TripleUInt32MessageBuilder() : new TripleUInt32MessageBuilder().mergeMessage(this);
    }

    @Override
    public void writeTo(final CodedOutputStream output) throws IOException {
        // Writes the same parts in the same order that getSerializedSize counts (fields 1, 2, 3,
        // then unknown fields), so the two must change together.
        if ((this.presenceBits & 0x1) != 0x0) {
            output.writeMessage(1, this.getField1());
        }
        if ((this.presenceBits & 0x2) != 0x0) {
            output.writeMessage(2, this.getField2());
        }
        if ((this.presenceBits & 0x4) != 0x0) {
            output.writeMessage(3, this.getField3());
        }
        this.getUnknownFields().writeTo(output);
    }

    private TripleUInt32Message(final GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes over the builder's unknown fields. The three field
        // values are set afterward by buildPartialFields.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and by newInstance. Every field stays null and no bit is set.
     */
    private TripleUInt32Message() {
    }

    /**
     * Each field is stored in one of two forms: a plain fieldNValue, or a SingleFieldBuilderV3
     * created on demand. Once the field builder exists, the plain value is nulled and the builder
     * becomes the only source of that field. presenceBits uses the message's bit layout.
     */
    public static final class TripleUInt32MessageBuilder extends GeneratedMessageV3.Builder<TripleUInt32MessageBuilder> implements MessageOrBuilder {
        private com.google.protobuf.UInt32Value field2Value;
        private SingleFieldBuilderV3 field2Builder;
        private SingleFieldBuilderV3 field1Builder;
        private SingleFieldBuilderV3 field3Builder;
        private com.google.protobuf.UInt32Value field3Value;
        private int presenceBits;
        private com.google.protobuf.UInt32Value field1Value;
        /**
         * These overrides, through setUnknownFields and mergeUnknownFields, delegate to the base
         * Builder unchanged and only narrow the return type for chaining.
         */
        @Override
        public TripleUInt32MessageBuilder setField(final Descriptors.FieldDescriptor fieldDescriptor, final Object val) {
            return super.setField(fieldDescriptor, val);
        }
        public com.google.protobuf.UInt32Value.Builder getField1Builder() {
            // Marks field 1 present before any edit, so a later build writes it even if the caller
            // never changes the returned builder; the field then holds its default value.
            this.presenceBits |= 0x1;
            this.onChanged();
            return (com.google.protobuf.UInt32Value.Builder)this.getField1FieldBuilder().getBuilder();
        }
        @Override
        public TripleUInt32MessageBuilder setRepeatedField(final Descriptors.FieldDescriptor fieldDescriptor, final int n, final Object o) {
            return super.setRepeatedField(fieldDescriptor, n, o);
        }
        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TripleUInt32OuterClass.internal_static_Message_fieldAccessorTable.ensureFieldAccessorsInitialized(TripleUInt32Message.class, TripleUInt32MessageBuilder.class);
        }
        public com.google.protobuf.UInt32Value getField3() {
            // Reads from the nested builder if one exists, otherwise from the plain value, and
            // falls back to the default when both are absent.
            return (this.field3Builder == null) ? ((this.field3Value == null) ? UInt32Value.getDefaultInstance() : this.field3Value) : ((com.google.protobuf.UInt32Value)this.field3Builder.getMessage());
        }
        @Override
        public final TripleUInt32MessageBuilder setUnknownFields(final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }
        @Override
        public TripleUInt32MessageBuilder clear() {
            super.clear();
            // Both storage forms and the bits must be reset together. dispose detaches each nested
            // builder from this parent before it is dropped.
            this.presenceBits = 0;
            this.field1Value = null;
            if (this.field1Builder != null) {
                this.field1Builder.dispose();
                this.field1Builder = null;
            }
            this.field2Value = null;
            if (this.field2Builder != null) {
                this.field2Builder.dispose();
                this.field2Builder = null;
            }
            this.field3Value = null;
            if (this.field3Builder != null) {
                this.field3Builder.dispose();
                this.field3Builder = null;
            }
            return this;
        }
        @Override
        public TripleUInt32MessageBuilder addRepeatedField(final Descriptors.FieldDescriptor fieldDescriptor, final Object val) {
            return super.addRepeatedField(fieldDescriptor, val);
        }
        @Override
        public TripleUInt32Message build() {
            final TripleUInt32Message result = this.buildPartial();
            // isInitialized on this message cannot return false, so this exception is not reached.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }
        // Copies the set fields into the message and marks them present there.
        private void buildPartialFields(final TripleUInt32Message message) {
            // Takes a local copy of the bits and gathers the copied ones in n. Example: bits 0x5
            // copy fields 1 and 3, the message's bits become 0x5, and field2 stays null.
            final int presenceBits = this.presenceBits;
            int n = 0;
            if ((presenceBits & 0x1) != 0x0) {
                com.google.protobuf.UInt32Value value;
                if (this.field1Builder == null) {
                    value = this.field1Value;
                }
                else {
                    // Builds the nested builder's current value, so later edits to that builder do
                    // not reach this message.
                    value = (com.google.protobuf.UInt32Value)this.field1Builder.build();
                }
                message.field1 = value;
                n |= 0x1;
            }
            if ((presenceBits & 0x2) != 0x0) {
                com.google.protobuf.UInt32Value value2;
                if (this.field2Builder == null) {
                    value2 = this.field2Value;
                }
                else {
                    value2 = (com.google.protobuf.UInt32Value)this.field2Builder.build();
                }
                message.field2 = value2;
                n |= 0x2;
            }
            if ((presenceBits & 0x4) != 0x0) {
                com.google.protobuf.UInt32Value value3;
                if (this.field3Builder == null) {
                    value3 = this.field3Value;
                }
                else {
                    value3 = (com.google.protobuf.UInt32Value)this.field3Builder.build();
                }
                message.field3 = value3;
                n |= 0x4;
            }
            // ORed rather than assigned. The message comes in with no bits set, so the result
            // equals the copied set.
            message.presenceBits |= n;
        }
        @Override
        public TripleUInt32MessageBuilder clone() {
            return super.clone();
        }
        @Override
        public TripleUInt32Message buildPartial() {
            final TripleUInt32Message message = new TripleUInt32Message(this);
            // With no bits set there is nothing to copy, and the message keeps null fields that
            // read as defaults.
            if (this.presenceBits != 0) {
                this.buildPartialFields(message);
            }
            // Lets the base Builder reset its change tracking once a message has been produced
            // from it.
            this.onBuilt();
            return message;
        }
        @Override
        public TripleUInt32MessageBuilder clearField(final Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }
        @Override
        public TripleUInt32MessageBuilder clearOneof(final Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }
        public TripleUInt32MessageBuilder mergeMessage(final TripleUInt32Message message) {
            // Identity check: merging the empty default adds nothing, so it returns at once.
            if (message == TripleUInt32Message.getDefaultInstance()) {
                return this;
            }
            // Only present fields are merged, so an absent field in the source never clears a
            // field that is set here.
            if (message.hasField1()) {
                this.mergeField1(message.getField1());
            }
            if (message.hasField2()) {
                this.mergeField2(message.getField2());
            }
            if (message.hasField3()) {
                this.mergeField3(message.getField3());
            }
            this.mergeUnknownFields(message.getUnknownFields());
            this.onChanged();
            return this;
        }
        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return TripleUInt32OuterClass.internal_static_Message_descriptor;
        }
        @Override
        public TripleUInt32Message getDefaultInstanceForType() {
            return TripleUInt32Message.getDefaultInstance();
        }
        private TripleUInt32MessageBuilder() {
            // Nested field builders are normally created only when first needed; this call creates
            // them eagerly only when the library-wide alwaysUseFieldBuilders flag is on.
            this.maybeForceBuilderInitialization();
        }
        private TripleUInt32MessageBuilder(final GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }
        @Override
        public TripleUInt32MessageBuilder mergeFrom(final Message message) {
            // Another message type is merged field by field through the reflection-based
            // superclass path.
            if (message instanceof TripleUInt32Message) {
                return this.mergeMessage((TripleUInt32Message)message);
            }
            super.mergeFrom(message);
            return this;
        }
        @Override
        public TripleUInt32MessageBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
            // An explicit null check, so a missing registry fails before any input is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and the wire type as number shifted left by 3,
                    // ORed with the type. 10 = 1<<3|2, 18 = 2<<3|2 and 26 = 3<<3|2 are fields 1 to
                    // 3 in length-delimited form. 0 marks the end of input.
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // Reads into the nested builder, so a field that occurs twice in the
                            // input is merged into, not replaced. The presence bit is set only
                            // after the read returns normally.
                            input.readMessage(this.getField1FieldBuilder().getBuilder(), extensionRegistry);
                            this.presenceBits |= 0x1;
                            break;
                        case 18:
                            input.readMessage(this.getField2FieldBuilder().getBuilder(), extensionRegistry);
                            this.presenceBits |= 0x2;
                            break;
                        case 26:
                            input.readMessage(this.getField3FieldBuilder().getBuilder(), extensionRegistry);
                            this.presenceBits |= 0x4;
                            break;
                        default:
                            // Any other tag is kept as an unknown field. A false return, such as
                            // for an end-group tag, stops the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                // Rethrows the underlying IOException when the protobuf exception only wraps one,
                // and rethrows the protobuf exception itself otherwise.
                throw e.unwrapIOException();
            }
            finally {
                // Runs even when parsing fails, so a parent builder still hears about the fields
                // read before the error.
                this.onChanged();
            }
            return this;
        }
        
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                this.getField1FieldBuilder();
                this.getField2FieldBuilder();
                this.getField3FieldBuilder();
            }
        }
        public TripleUInt32MessageBuilder mergeField2(final com.google.protobuf.UInt32Value message) {
            // When field 2 already holds a non-default value, the incoming value is merged through
            // the nested builder using protobuf merge rules: a nonzero incoming value replaces the
            // old one, and a zero leaves it. Example: 7 merged with 0 stays 7, and 7 merged with 9
            // becomes 9. Otherwise the incoming message is simply stored.
            if (this.field2Builder == null) {
                if ((this.presenceBits & 0x2) != 0x0 && this.field2Value != null && this.field2Value != UInt32Value.getDefaultInstance()) {
                    this.getField2Builder().mergeFrom(message);
                }
                else {
                    this.field2Value = message;
                }
            }
            else {
                this.field2Builder.mergeFrom(message);
            }
            // Presence and change notice follow the plain value: when it is non-null after the
            // steps above, bit 0x2 is set.
            if (this.field2Value != null) {
                this.presenceBits |= 0x2;
                this.onChanged();
            }
            return this;
        }
        private SingleFieldBuilderV3 getField1FieldBuilder() {
            if (this.field1Builder == null) {
                // Seeds the nested builder with the current value, or the default, and links it to
                // this builder's parent so its edits are reported. Nulling the plain value keeps
                // one storage form per field.
                this.field1Builder = new SingleFieldBuilderV3(this.getField1(), this.getParentForChildren(), this.isClean());
                this.field1Value = null;
            }
            return this.field1Builder;
        }
        public TripleUInt32MessageBuilder mergeField1(final com.google.protobuf.UInt32Value message) {
            if (this.field1Builder == null) {
                // Same merge rule as mergeField2, for field 1 and bit 0x1.
                if ((this.presenceBits & 0x1) != 0x0 && this.field1Value != null && this.field1Value != UInt32Value.getDefaultInstance()) {
                    this.getField1Builder().mergeFrom(message);
                }
                else {
                    this.field1Value = message;
                }
            }
            else {
                this.field1Builder.mergeFrom(message);
            }
            if (this.field1Value != null) {
                this.presenceBits |= 0x1;
                this.onChanged();
            }
            return this;
        }
        public TripleUInt32MessageBuilder mergeField3(final com.google.protobuf.UInt32Value message) {
            // Same merge rule as mergeField2, for field 3 and bit 0x4.
            if (this.field3Builder == null) {
                if ((this.presenceBits & 0x4) != 0x0 && this.field3Value != null && this.field3Value != UInt32Value.getDefaultInstance()) {
                    this.getField3Builder().mergeFrom(message);
                }
                else {
                    this.field3Value = message;
                }
            }
            else {
                this.field3Builder.mergeFrom(message);
            }
            if (this.field3Value != null) {
                this.presenceBits |= 0x4;
                this.onChanged();
            }
            return this;
        }
        public com.google.protobuf.UInt32Value getField1() {
            // Same lookup order as getField3: the nested builder first, then the plain value, then
            // the default.
            return (this.field1Builder == null) ? ((this.field1Value == null) ? UInt32Value.getDefaultInstance() : this.field1Value) : ((com.google.protobuf.UInt32Value)this.field1Builder.getMessage());
        }
        @Override
        public final TripleUInt32MessageBuilder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder is always ready to build.
            return true;
        }
        public com.google.protobuf.UInt32Value.Builder getField2Builder() {
            // Like getField1Builder, this marks field 2 present before any edit is made.
            this.presenceBits |= 0x2;
            this.onChanged();
            return (com.google.protobuf.UInt32Value.Builder)this.getField2FieldBuilder().getBuilder();
        }
        public com.google.protobuf.UInt32Value.Builder getField3Builder() {
            // Like getField1Builder, this marks field 3 present before any edit is made.
            this.presenceBits |= 0x4;
            this.onChanged();
            return (com.google.protobuf.UInt32Value.Builder)this.getField3FieldBuilder().getBuilder();
        }
        private SingleFieldBuilderV3 getField3FieldBuilder() {
            if (this.field3Builder == null) {
                // Same switch to a nested builder as getField1FieldBuilder, for field 3.
                this.field3Builder = new SingleFieldBuilderV3(this.getField3(), this.getParentForChildren(), this.isClean());
                this.field3Value = null;
            }
            return this.field3Builder;
        }
        private SingleFieldBuilderV3 getField2FieldBuilder() {
            if (this.field2Builder == null) {
                // Same switch to a nested builder as getField1FieldBuilder, for field 2.
                this.field2Builder = new SingleFieldBuilderV3(this.getField2(), this.getParentForChildren(), this.isClean());
                this.field2Value = null;
            }
            return this.field2Builder;
        }
        public com.google.protobuf.UInt32Value getField2() {
            // Same lookup order as getField3, for field 2.
            return (this.field2Builder == null) ? ((this.field2Value == null) ? UInt32Value.getDefaultInstance() : this.field2Value) : ((com.google.protobuf.UInt32Value)this.field2Builder.getMessage());
        }
    }
}
