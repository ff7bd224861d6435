/*
 * Holds one content record as a protocol buffers message: at most one of three format values (a
 * text string, a Struct or a SourceData message) picked by a oneof case number, plus an enabled
 * flag, a content type string and a list of Payload parts. Builder collects values through
 * setters, merge calls or wire parsing in mergeFrom(CodedInputStream, ...), and buildPartial
 * copies them into a ContentBody. PARSER drives that same builder path when reading bytes. In the
 * builder, presence is tracked by bits in bitField, and nested values live either directly in
 * data_ and parts or inside field builders once one has been requested. The message side writes,
 * sizes, hashes and compares fields in field-number order, and it caches size and hash after the
 * first computation.
 */
package app.messages;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.Struct;
import com.google.protobuf.StructOrBuilder;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message form read by callers; its fields are set by Builder.buildPartial or by the no-argument
 * constructor used for the default instance.
 */
public final class ContentBody extends
        GeneratedMessageV3 implements
        MessageOrBuilder {

    /**
     * Mutable builder whose presence bits in bitField mean: 0x08 enabled was set, 0x10 contentType
     * was set, 0x20 parts is a list this builder owns and may change in place.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            MessageOrBuilder {
        /**
         * Oneof case number: 0 none, 1 text, 2 Struct, 5 SourceData; these match DataCase and the
         * wire field numbers.
         */
        private int dataCase_ = 0;
        // Value of whichever format field is set; dataCase_ tells which one.
        private Object data_;

        private int bitField;

        /**
         * Created lazily by getStructFieldBuilder; once it exists, the Struct value lives here and
         * data_ is null while case 2 is active.
         */
        private SingleFieldBuilderV3<
                Struct, Struct.Builder, StructOrBuilder> structBuilder;

        /**
         * Created lazily by getSourceDataFieldBuilder; once it exists, the SourceData value lives
         * here and data_ is null while case 5 is active.
         */
        private SingleFieldBuilderV3 sourceDataBuilder;

        private boolean enabled;

        /**
         * Holds a String, or whatever other.contentType held when it was merged in.
         */
        private Object contentType = "";

        /**
         * Starts as the shared empty list, so it must go through ensurePartsIsMutable before any
         * add.
         */
        private List<Payload> parts = Collections.emptyList();

        /**
         * When non-null, it owns the parts and the parts field is null.
         */
        private RepeatedFieldBuilderV3 partsBuilder;

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ContentProto.contentBodyFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ContentBody.class, ContentBody.Builder.class);
        }

        private Builder() {

        }

        /**
         * Builder attached to a parent builder, so its changes are reported upward through
         * onChanged.
         */
        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);

        }

        /**
         * Resets every field to its default; field builders that already exist are cleared in
         * place and kept rather than dropped, so later reads still go through them.
         */
        public Builder clear() {
            super.clear();
            bitField = 0;

            if (structBuilder != null) {
                structBuilder.clear();
            }

            if (sourceDataBuilder != null) {
                sourceDataBuilder.clear();
            }
            enabled = false;

            contentType = "";

            if (partsBuilder == null) {
                parts = Collections.emptyList();
            } else {
                // With a parts builder active, the list field stays null because reads go through
                // the builder.
                parts = null;
                partsBuilder.clear();
            }
            bitField = (bitField & ~0x00000020);
            dataCase_ = 0;
            data_ = null;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return ContentProto.contentBodyDescriptor;
        }

        public ContentBody getDefaultInstanceForType() {
            return ContentBody.getDefaultInstance();
        }

        /**
         * Same as buildPartial, but throws if the built message reports itself uninitialized.
         */
        public ContentBody build() {
            ContentBody result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies builder state into a new message: the oneof value comes from its field builder
         * when one exists and otherwise from data_. Enabled and contentType are copied only when
         * their presence bits are set, so the message keeps false and "" otherwise.
         */
        public ContentBody buildPartial() {
            ContentBody result = new ContentBody(this);
            int from_bitField = bitField;
            if (dataCase_ == 1) {
                result.data_ = data_;
            }
            if (dataCase_ == 2) {
                if (structBuilder == null) {
                    result.data_ = data_;
                } else {
                    result.data_ = structBuilder.build();
                }
            }
            if (dataCase_ == 5) {
                if (sourceDataBuilder == null) {
                    result.data_ = data_;
                } else {
                    result.data_ = sourceDataBuilder.build();
                }
            }
            if (((from_bitField & 0x00000008) != 0)) {
                result.enabled = enabled;
            }
            if (((from_bitField & 0x00000010) != 0)) {
                result.contentType = contentType;
            }
            // Freezing the list and clearing bit 0x20 lets the message and builder share it; a
            // later add in the builder first copies it through ensurePartsIsMutable, leaving the
            // message's list unchanged.
            if (partsBuilder == null) {
                if (((bitField & 0x00000020) != 0)) {
                    parts = Collections.unmodifiableList(parts);
                    bitField = (bitField & ~0x00000020);
                }
                result.parts = parts;
            } else {
                result.parts = partsBuilder.build();
            }
            result.dataCase_ = dataCase_;
            onBuilt();
            return result;
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.setField(field, value);
        }

        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        /**
         * Takes the typed path for a ContentBody and falls back to the reflective merge for other
         * message types.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof ContentBody) {
                return mergeFrom((ContentBody) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges field by field: a scalar is copied only when non-default (enabled true,
         * contentType non-empty), parts are appended, and the oneof follows other's case. Example:
         * a builder with parts [a] merged with other holding [b, c] ends with [a, b, c].
         */
        public Builder mergeFrom(ContentBody other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == ContentBody.getDefaultInstance()) return this;
            if (other.getEnabled() != false) {
                setEnabled(other.getEnabled());
            }
            if (!other.getContentType().isEmpty()) {
                contentType = other.contentType;
                bitField |= 0x00000010;
                onChanged();
            }
                if (partsBuilder == null) {
                    if (!other.parts.isEmpty()) {
                        // Adopts other's list without copying; bit 0x20 stays clear, so the next
                        // write copies it.
                        if (parts.isEmpty()) {
                            parts = other.parts;
                            bitField = (bitField & ~0x00000020);
                        } else {
                            ensurePartsIsMutable();
                            parts.addAll(other.parts);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.parts.isEmpty()) {
                        // An empty parts builder is dropped and other's list is adopted as is; a
                        // new builder is made again only when
                        // GeneratedMessageV3.alwaysUseFieldBuilders is set.
                        if (partsBuilder.isEmpty()) {
                            partsBuilder.dispose();
                            partsBuilder = null;
                            parts = other.parts;
                            bitField = (bitField & ~0x00000020);
                            partsBuilder =
                                    GeneratedMessageV3.alwaysUseFieldBuilders
                                            ? getPartsFieldBuilder() : null;
                        } else {
                            partsBuilder.addAllMessages(other.parts);
                        }
                    }
                }
            switch (other.getDataCase()) {
                // The text case replaces the current oneof value; the two message cases below
                // merge into it when the same case is already set.
                case TEXT_FORMAT: {
                    dataCase_ = 1;
                    data_ = other.data_;
                    onChanged();
                    break;
                }
                case JSON_FORMAT: {
                    mergeStruct(other.getStruct());
                    break;
                }
                case TEXT_FORMAT_SOURCE: {
                    mergeSourceData(other.getSourceData());
                    break;
                }
                case FORMAT_NOT_SET: {
                    break;
                }
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * No required fields are checked, so every builder state counts as initialized.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tag by tag until the end of input (tag 0) or an end-group tag, merging each field
         * into the builder. A tag is the field number shifted left by three plus the wire type, so
         * 10 is field 1 length-delimited, 24 is field 3 varint and 50 is field 6 length-delimited.
         */
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            String s = input.readStringRequireUtf8();
                            dataCase_ = 1;
                            data_ = s;
                            break;
                        }
                        case 18: {
                            // Parsing into the field builder merges with any Struct already held
                            // in case 2, so a repeated field 2 on the wire combines rather than
                            // replaces; getStructFieldBuilder switches the case to 2 before the
                            // read.
                            input.readMessage(
                                    getStructFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            dataCase_ = 2;
                            break;
                        }
                        case 24: {
                            enabled = input.readBool();
                            bitField |= 0x00000008;
                            break;
                        }
                        case 34: {
                            contentType = input.readStringRequireUtf8();
                            bitField |= 0x00000010;
                            break;
                        }
                        case 42: {
                            input.readMessage(
                                    getSourceDataFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            dataCase_ = 5;
                            break;
                        }
                        case 50: {
                            Payload m =
                                    (Payload) input.readMessage(
                                            Payload.parser(),
                                            extensionRegistry);
                            if (partsBuilder == null) {
                                ensurePartsIsMutable();
                                parts.add(m);
                            } else {
                                partsBuilder.addMessage(m);
                            }
                            break;
                        }
                        default: {
                            // Unrecognized fields are kept in the unknown-field set, and writeTo
                            // writes them back out.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // Hands the caller the underlying IOException when one was wrapped; the finally
                // block still reports the change when parsing stops part way.
                throw e.unwrapIOException();
            } finally {
                onChanged();
            }
            return this;
        }

        /**
         * Without a field builder, an existing non-default Struct in case 2 is merged with value
         * into a new Struct; otherwise value replaces whatever oneof value was set. Example: with
         * case 1 text set, mergeStruct(s) discards the text and leaves case 2 holding s.
         */
        public Builder mergeStruct(Struct value) {
            if (structBuilder == null) {
                if (dataCase_ == 2 &&
                        data_ != Struct.getDefaultInstance()) {
                    data_ = Struct.newBuilder((Struct) data_)
                            .mergeFrom(value).buildPartial();
                } else {
                    data_ = value;
                }
                onChanged();
            } else {
                if (dataCase_ == 2) {
                    structBuilder.mergeFrom(value);
                } else {
                    structBuilder.setMessage(value);
                }
            }
            dataCase_ = 2;
            return this;
        }

        /**
         * Moves the current Struct, or the default one if another case is active, into a new
         * SingleFieldBuilderV3 and nulls data_, so the value is edited through the builder from
         * then on; calling it selects case 2 as a side effect.
         */
        private SingleFieldBuilderV3<
                Struct, Struct.Builder, StructOrBuilder>
        getStructFieldBuilder() {
            if (structBuilder == null) {
                if (!(dataCase_ == 2)) {
                    data_ = Struct.getDefaultInstance();
                }
                structBuilder = new SingleFieldBuilderV3<
                        Struct, Struct.Builder, StructOrBuilder>(
                        (Struct) data_,
                        getParentForChildren(),
                        isClean());
                data_ = null;
            }
            dataCase_ = 2;
            onChanged();
            return structBuilder;
        }

        /**
         * Same merge rules as mergeStruct, applied to case 5 and SourceData.
         */
        public Builder mergeSourceData(SourceData value) {
            if (sourceDataBuilder == null) {
                if (dataCase_ == 5 &&
                        data_ != SourceData.getDefaultInstance()) {
                    data_ = SourceData.newBuilder((SourceData) data_)
                            .mergeFrom(value).buildPartial();
                } else {
                    data_ = value;
                }
                onChanged();
            } else {
                if (dataCase_ == 5) {
                    sourceDataBuilder.mergeFrom(value);
                } else {
                    sourceDataBuilder.setMessage(value);
                }
            }
            dataCase_ = 5;
            return this;
        }

        /**
         * Counterpart of getStructFieldBuilder for SourceData; calling it selects case 5.
         */
        private SingleFieldBuilderV3
        getSourceDataFieldBuilder() {
            if (sourceDataBuilder == null) {
                if (!(dataCase_ == 5)) {
                    data_ = SourceData.getDefaultInstance();
                }
                sourceDataBuilder = new SingleFieldBuilderV3(
                        (SourceData) data_,
                        getParentForChildren(),
                        isClean());
                data_ = null;
            }
            dataCase_ = 5;
            onChanged();
            return sourceDataBuilder;
        }

        /**
         * Sets the presence bit so that buildPartial copies the value, even when it is false.
         */
        public Builder setEnabled(boolean value) {

            enabled = value;
            bitField |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * When bit 0x20 is clear, parts may be the shared empty list or another message's list, so
         * it is copied into a private ArrayList before any change. Example: after adopting a
         * two-element list in mergeFrom, the first parsed field 6 copies those two elements and
         * then adds the third.
         */
        private void ensurePartsIsMutable() {
            if (!((bitField & 0x00000020) != 0)) {
                parts = new ArrayList<Payload>(parts);
                bitField |= 0x00000020;
            }
        }

        /**
         * Hands the current list to a repeated field builder, telling it whether the list is
         * already privately owned, then nulls parts so that every later access goes through the
         * builder.
         */
        private RepeatedFieldBuilderV3
        getPartsFieldBuilder() {
            if (partsBuilder == null) {
                partsBuilder = new RepeatedFieldBuilderV3(
                        parts,
                        ((bitField & 0x00000020) != 0),
                        getParentForChildren(),
                        isClean());
                parts = null;
            }
            return partsBuilder;
        }

        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message returned by getDefaultInstance; mergeFrom and toBuilder compare against
     * it by identity.
     */
    private static final ContentBody DEFAULT_INSTANCE;
    /**
     * Parses by filling a fresh builder; on any failure the thrown exception carries whatever was
     * read so far as its unfinished message.
     */
    private static final com.google.protobuf.Parser<ContentBody>
            PARSER = new com.google.protobuf.AbstractParser<ContentBody>() {
        public ContentBody parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    static {
        DEFAULT_INSTANCE = new ContentBody();
    }

    /**
     * Uses the same numbering as Builder.dataCase_ and is set by buildPartial.
     */
    private int dataCase_ = 0;
    // Value of whichever format field is set; dataCase_ tells which one.
    private Object data_;
    private boolean enabled;
    /**
     * -1 means not yet checked and 1 means initialized; isInitialized sets it.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Holds a String or a ByteString; getContentType replaces a ByteString with its decoded
     * String, and volatile makes that stored String visible to other threads.
     */
    private volatile Object contentType = "";
    /**
     * Filled by buildPartial or by the no-argument constructor; the constructor that takes a
     * builder leaves it for buildPartial.
     */
    private List<Payload> parts;

    // Use ContentBody.newBuilder() to construct.
    private ContentBody(
            GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private ContentBody() {
        contentType = "";
        parts = Collections.emptyList();
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return ContentProto.contentBodyDescriptor;
    }

    public static ContentBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Starts from the default instance, which toBuilder turns into an empty builder without a
     * merge.
     */
    public static ContentBody.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ContentProto.contentBodyFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ContentBody.class, ContentBody.Builder.class);
    }

    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ContentBody();
    }

    /**
     * Caches the check result; with no required fields to test, the first call stores 1 and
     * returns true.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Compares scalars, parts and the oneof case first and stops at the first mismatch; only then
     * does it compare the value of the active oneof field, then the unknown fields. Objects of
     * other types go to the superclass comparison.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ContentBody)) {
            return super.equals(obj);
        }
        ContentBody other = (ContentBody) obj;

        boolean result = true;
        result = result && (getEnabled()
                == other.getEnabled());
        result = result && getContentType()
                .equals(other.getContentType());
        result = result && getPartsList()
                .equals(other.getPartsList());
        result = result && getDataCase().equals(
                other.getDataCase());
        if (!result) return false;
        switch (dataCase_) {
            case 1:
                result = result && getTextFormat()
                        .equals(other.getTextFormat());
                break;
            case 2:
                result = result && getStruct()
                        .equals(other.getStruct());
                break;
            case 5:
                result = result && getSourceData()
                        .equals(other.getSourceData());
                break;
            case 0:
            default:
        }
        result = result && getUnknownFields().equals(other.getUnknownFields());
        return result;
    }

    /**
     * Starts from 41 and the descriptor hash, then mixes each field as 37*hash plus its field
     * number followed by 53*hash plus the value's hash. Example: for enabled, hash = 37*hash + 3,
     * then hash = 53*hash + Internal.hashBoolean(enabled). Parts count only when non-empty, only
     * the active oneof field is mixed, and a result of 0 is recomputed on each call because 0
     * means not cached.
     */
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + 3;
        hash = (53 * hash) + Internal.hashBoolean(
                getEnabled());
        hash = (37 * hash) + 4;
        hash = (53 * hash) + getContentType().hashCode();
        if (getPartsCount() > 0) {
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getPartsList().hashCode();
        }
        switch (dataCase_) {
            case 1:
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getTextFormat().hashCode();
                break;
            case 2:
                hash = (37 * hash) + 2;
                hash = (53 * hash) + getStruct().hashCode();
                break;
            case 5:
                hash = (37 * hash) + 5;
                hash = (53 * hash) + getSourceData().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public Parser<ContentBody> getParserForType() {
        return PARSER;
    }

    /**
     * Writes fields in number order and skips defaults: false enabled, empty contentType and oneof
     * fields that are not selected. Unknown fields go last, and getSerializedSize must count
     * exactly the same fields.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (dataCase_ == 1) {
            GeneratedMessageV3.writeString(output, 1, data_);
        }
        if (dataCase_ == 2) {
            output.writeMessage(2, (Struct) data_);
        }
        if (enabled != false) {
            output.writeBool(3, enabled);
        }
        if (!GeneratedMessageV3.isStringEmpty(contentType)) {
            GeneratedMessageV3.writeString(output, 4, contentType);
        }
        if (dataCase_ == 5) {
            output.writeMessage(5, (SourceData) data_);
        }
        for (int i = 0; i < parts.size(); i++) {
            output.writeMessage(6, parts.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * memoizedSize is -1 until the first call; the sum mirrors writeTo field for field and is then
     * cached.
     */
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (dataCase_ == 1) {
            size += GeneratedMessageV3.computeStringSize(1, data_);
        }
        if (dataCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (Struct) data_);
        }
        if (enabled != false) {
            size += CodedOutputStream
                    .computeBoolSize(3, enabled);
        }
        if (!GeneratedMessageV3.isStringEmpty(contentType)) {
            size += GeneratedMessageV3.computeStringSize(4, contentType);
        }
        if (dataCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (SourceData) data_);
        }
        for (int i = 0; i < parts.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(6, parts.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        return memoizedSize = size;
    }

    public ContentBody.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a builder attached to a parent builder for nested editing.
     */
    protected ContentBody.Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        ContentBody.Builder builder = new ContentBody.Builder(parent);
        return builder;
    }

    /**
     * The default instance gets a fresh builder directly; any other message is copied in through
     * mergeFrom.
     */
    public ContentBody.Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new ContentBody.Builder() : new ContentBody.Builder().mergeFrom(this);
    }

    public ContentBody getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public DataCase getDataCase() {
        return DataCase.forNumber(
                dataCase_);
    }

    /**
     * Returns empty text unless case 1 is active; a ByteString value is decoded as UTF-8 and
     * stored back as a String, so later calls skip the decode.
     */
    public String getTextFormat() {
        Object ref = "";
        if (dataCase_ == 1) {
            ref = data_;
        }
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        if (dataCase_ == 1) {
            data_ = s;
        }
        return s;
    }

    /**
     * Returns the default Struct rather than null when another case is active.
     */
    public Struct getStruct() {
        if (dataCase_ == 2) {
            return (Struct) data_;
        }
        return Struct.getDefaultInstance();
    }

    /**
     * Returns the default SourceData rather than null when another case is active.
     */
    public SourceData getSourceData() {
        if (dataCase_ == 5) {
            return (SourceData) data_;
        }
        return SourceData.getDefaultInstance();
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Decodes a ByteString as UTF-8 once and keeps the String for later calls.
     */
    public String getContentType() {
        Object ref = contentType;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            contentType = s;
            return s;
        }
    }

    /**
     * Returns the message's list itself, which buildPartial set to either an unmodifiable list or
     * the field builder's built list.
     */
    public List<Payload> getPartsList() {
        return parts;
    }

    public int getPartsCount() {
        return parts.size();
    }

    /**
     * Oneof selector whose numbers equal the wire field numbers, with 0 meaning no field is set.
     */
    public enum DataCase
            implements Internal.EnumLite,
            AbstractMessageLite.
                    InternalOneOfEnum {
        TEXT_FORMAT(1),
        JSON_FORMAT(2),
        TEXT_FORMAT_SOURCE(5),
        FORMAT_NOT_SET(0);
        private final int value;

        private DataCase(int value) {
            this.value = value;
        }

        /**
         * Returns null for any number other than 0, 1, 2 and 5.
         */
        public static DataCase forNumber(int value) {
            switch (value) {
                case 1:
                    return TEXT_FORMAT;
                case 2:
                    return JSON_FORMAT;
                case 5:
                    return TEXT_FORMAT_SOURCE;
                case 0:
                    return FORMAT_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }
}
