/*
 * Protocol buffer message with one optional field, payload of type Any (field 1), plus a mutable
 * nested builder. Builders come from the shared default instance through toBuilder. They are
 * filled by mergePayload, by the stream or message forms of mergeFrom, or by getPayloadBuilder.
 * buildPartial then copies the payload and its presence bit into an immutable message. The parser
 * runs the builder's stream merge and attaches the partly built message to any error it throws.
 * Serialized size and hash code are computed once and cached on the built message.
 */
package app.envelope;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.Any;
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

public final class CacheMetadata extends GeneratedMessageV3 implements MessageOrBuilder
{
    /**
     * Empty message with no presence bits set. getDefaultInstance and newBuilder return it, and
     * toBuilder and mergeFromMetadata compare against it by identity.
     */
    private static final CacheMetadata DEFAULT_INSTANCE = new CacheMetadata ();

    /**
     * Parses by merging the stream into a fresh builder; on failure the message decoded so far is
     * attached to the thrown exception.
     */
    private static final Parser<CacheMetadata> PARSER = new AbstractParser<CacheMetadata> ()
    {
        public CacheMetadata parsePartialFrom (final CodedInputStream input, final ExtensionRegistryLite extensions)
            throws InvalidProtocolBufferException
        {
            final CacheMetadata.CacheMetadataBuilder builder = newBuilder ();

            try
            {
                builder.mergeFrom (input, extensions);
            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage (builder.buildPartial ());
            }
            catch (UninitializedMessageException e)
            {
                // Converted to the parser's checked exception type, so callers only handle
                // InvalidProtocolBufferException.
                throw e.asInvalidProtocolBufferException ().setUnfinishedMessage (builder.buildPartial ());
            }
            catch (final java.io.IOException e)
            {
                // Any other I/O failure is wrapped the same way, again carrying the partial
                // message.
                throw new InvalidProtocolBufferException (e).setUnfinishedMessage (builder.buildPartial ());
            }

            // buildPartial skips the initialization check; for this type isInitialized has no
            // failing condition anyway.
            return builder.buildPartial ();
        }
    };


    public static CacheMetadata getDefaultInstance ()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Because it starts from the default instance, a new builder has no payload set and no
     * presence bit.
     */
    public static CacheMetadata.CacheMetadataBuilder newBuilder ()
    {
        return DEFAULT_INSTANCE.toBuilder ();
    }

    /**
     * Schema descriptor from MetadataProto; hashCode mixes its hash in, and reflection uses it.
     */
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor ()
    {
        return MetadataProto.descriptor;
    }

    /**
     * Presence bits: value 1 records that payload was set, even when the payload equals the
     * default Any.
     */
    private int bitField0;
    /**
     * Null until set; getPayload substitutes the default Any, so callers never receive null.
     */
    private Any payload;
    /**
     * Cache for isInitialized: -1 not yet checked, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;

    public Any getPayload ()
    {
        return this.payload == null?Any.getDefaultInstance ():this.payload;
    }

    public CacheMetadata getDefaultInstanceForType ()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Compares presence first, then payload value, then unknown fields. A message with an
     * explicitly set empty payload is therefore not equal to one with no payload, although both
     * return an empty Any from getPayload.
     */
    public boolean equals (final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (!(obj instanceof CacheMetadata))
        {
            // Objects of other types fall back to the base class comparison.
            return super.equals (obj);
        }
        else
        {
            CacheMetadata other = (CacheMetadata) obj;
            if (this.hasPayload () != other.hasPayload ())
            {
                return false;
            }
            else if (this.hasPayload () && !this.getPayload ().equals (other.getPayload ()))
            {
                return false;
            }
            else if (!this.getUnknownFields ().equals (other.getUnknownFields ()))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    public boolean hasPayload ()
    {
        return (this.bitField0 & 1) != 0;
    }

    public Parser<CacheMetadata> getParserForType ()
    {
        return PARSER;
    }

    /**
     * memoizedSize starts at -1, which means not yet computed; caching is valid because a built
     * message does not change.
     */
    public int getSerializedSize ()
    {
        int size = this.memoizedSize;
        if (size != -1)
        {
            return size;
        }
        else
        {
            size = 0;
            if ((this.bitField0 & 1) != 0)
            {
                // Counts the tag, the length prefix and the encoded Any. Example: a set but empty
                // payload adds 1 tag byte plus 1 length byte holding 0, so 2 bytes. An absent
                // payload adds nothing.
                size += CodedOutputStream.computeMessageSize (1, this.getPayload ());
            }

            size += this.getUnknownFields ().getSerializedSize ();
            this.memoizedSize = size;
            return size;
        }

    }

    public CacheMetadata.CacheMetadataBuilder newBuilderForType ()
    {
        return newBuilder ();
    }

    /**
     * A stored hash of 0 means not yet computed, so a hash that works out to exactly 0 is
     * recomputed on every call.
     */
    public int hashCode ()
    {
        if (this.memoizedHashCode != 0)
        {
            return this.memoizedHashCode;
        }
        else
        {
            int hash = 41;
            // Mixes in the same parts equals checks: the descriptor, then field number 1 and the
            // payload hash only when it is present, then the unknown fields. Equal messages
            // therefore hash equally.
            hash = 19 * hash + getDescriptor ().hashCode ();
            if (this.hasPayload ())
            {
                hash = 53 * (37 * hash + 1) + this.getPayload ().hashCode ();
            }

            hash = 29 * hash + this.getUnknownFields ().hashCode ();
            this.memoizedHashCode = hash;
            return hash;
        }

    }

    protected CacheMetadata.CacheMetadataBuilder newBuilderForType (final BuilderParent parent)
    {
        return new CacheMetadata.CacheMetadataBuilder (parent);
    }

    /**
     * Binds the descriptor's fields to this class and its builder for reflective access; the
     * binding is set up on first use.
     */
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable ()
    {
        return MetadataProto.fieldAccessorTable.ensureFieldAccessorsInitialized (CacheMetadata.class, CacheMetadata.CacheMetadataBuilder.class);
    }

    /**
     * The message has no required fields, so the first call records 1 and returns true.
     */
    public final boolean isInitialized ()
    {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1)
        {
            return true;
        }
        else if (isInitialized == 0)
        {
            return false;
        }
        else
        {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    /**
     * The default instance yields an empty builder; any other message is copied in through
     * mergeFromMetadata.
     */
    public CacheMetadata.CacheMetadataBuilder toBuilder ()
    {
        return this == DEFAULT_INSTANCE ?new CacheMetadata.CacheMetadataBuilder ():new CacheMetadata.CacheMetadataBuilder ().mergeFromMetadata (this);
    }

    /**
     * Hook the protobuf runtime calls to get an empty instance of this type.
     */
    @SuppressWarnings({"unused"})
    protected Object newInstance (final UnusedPrivateParameter unused)
    {
        return new CacheMetadata ();
    }

    /**
     * Writes exactly what getSerializedSize counts: field 1 only when its presence bit is set,
     * then any unknown fields kept from parsing.
     */
    public void writeTo (final CodedOutputStream output)
        throws java.io.IOException
    {
        if ((this.bitField0 & 1) != 0)
        {
            output.writeMessage (1, this.getPayload ());
        }

        this.getUnknownFields ().writeTo (output);
    }


    /**
     * Used by buildPartial. The base constructor takes the builder's unknown fields, and
     * buildPartialInto then copies the payload.
     */
    private CacheMetadata (final GeneratedMessageV3.Builder builder)
    {
        super (builder);
    }


    /**
     * Creates the empty default instance; payload stays null and no bits are set.
     */
    private CacheMetadata ()
    {
    }


    /**
     * Mutable side of the message. The payload is held either in the plain field or, once a nested
     * builder exists, in payloadFieldBuilder, whose accessor nulls the plain field when it takes
     * over.
     */
    public static final class CacheMetadataBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder
    {
        /**
         * Bit 1 marks payload as set; buildPartialInto copies it to the message's own bits.
         */
        private int bitField0;
        private Any payload;
        private SingleFieldBuilderV3 payloadFieldBuilder;

        /**
         * Copies the payload only when bit 1 is set, taking a built copy from the nested builder
         * if one exists, and ORs the same bit into the result.
         */
        private void buildPartialInto (final CacheMetadata result)
        {
            int from_bitField0 = this.bitField0;
            int to_bitField0 = 0;
            if ((from_bitField0 & 1) != 0)
            {
                result.payload = this.payloadFieldBuilder == null?this.payload:(Any) this.payloadFieldBuilder.build ();
                to_bitField0 |= 1;
            }

            result.bitField0 |= to_bitField0;
        }

        /**
         * Lazily creates the nested builder seeded with the current payload and hands the value
         * over to it by clearing the plain field; the getters check the nested builder first.
         */
        private SingleFieldBuilderV3 payloadFieldBuilder ()
        {
            if (this.payloadFieldBuilder == null)
            {
                this.payloadFieldBuilder = new SingleFieldBuilderV3<> (this.getPayload (), this.getParentForChildren (), this.isClean ());
                this.payload = null;
            }

            return this.payloadFieldBuilder;
        }

        /**
         * With the runtime's alwaysUseFieldBuilders flag set, the nested builder is created at
         * construction instead of on demand.
         */
        private void maybeForceBuilderInitialization ()
        {
            if (GeneratedMessageV3.alwaysUseFieldBuilders)
            {
                this.payloadFieldBuilder ();
            }

        }

        /**
         * This and the other reflective setters below only delegate to the base class and narrow
         * the return type for chaining.
         */
        public CacheMetadata.CacheMetadataBuilder addRepeatedField (final Descriptors.FieldDescriptor field, final Object value)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.addRepeatedField (field, value);
        }

        /**
         * buildPartial plus the initialization check; the check passes for every message of this
         * type.
         */
        public CacheMetadata build ()
        {
            CacheMetadata result = this.buildPartial ();
            if (!result.isInitialized ())
            {
                throw AbstractMessage.Builder.newUninitializedMessageException (result);
            }
            else
            {
                return result;
            }
        }

        /**
         * When no bit is set the copy is skipped, so the result's payload stays null and reads
         * back as the default Any. onBuilt then tells the runtime a message was built from this
         * builder.
         */
        public CacheMetadata buildPartial ()
        {
            CacheMetadata result = new CacheMetadata (this);
            if (this.bitField0 != 0)
            {
                this.buildPartialInto (result);
            }

            this.onBuilt ();
            return result;
        }

        /**
         * Resets presence and drops both storage forms. The nested builder is disposed so it no
         * longer reports changes to this builder.
         */
        public CacheMetadata.CacheMetadataBuilder clear ()
        {
            super.clear ();
            this.bitField0 = 0;
            this.payload = null;
            if (this.payloadFieldBuilder != null)
            {
                this.payloadFieldBuilder.dispose ();
                this.payloadFieldBuilder = null;
            }

            return this;
        }

        public CacheMetadata.CacheMetadataBuilder clearField (final Descriptors.FieldDescriptor field)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.clearField (field);
        }

        public CacheMetadata.CacheMetadataBuilder clearOneof (final Descriptors.OneofDescriptor oneof)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.clearOneof (oneof);
        }

        public Descriptors.Descriptor getDescriptorForType ()
        {
            return MetadataProto.descriptor;
        }

        public CacheMetadata.CacheMetadataBuilder clone ()
        {
            return (CacheMetadata.CacheMetadataBuilder) super.clone ();
        }

        /**
         * Reads whichever storage currently holds the value, falling back to the default Any when
         * neither does.
         */
        public Any getPayload ()
        {
            if (this.payloadFieldBuilder == null)
            {
                return this.payload == null?Any.getDefaultInstance ():this.payload;
            }
            else
            {
                return (Any) this.payloadFieldBuilder.getMessage ();
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable ()
        {
            return MetadataProto.fieldAccessorTable.ensureFieldAccessorsInitialized (CacheMetadata.class, CacheMetadata.CacheMetadataBuilder.class);
        }

        /**
         * No required fields, so any builder state can be built.
         */
        public final boolean isInitialized ()
        {
            return true;
        }

        /**
         * Sets presence before returning the nested builder. Calling this and then building,
         * without touching the returned builder, still yields a message whose payload is set and
         * empty.
         */
        public Any.Builder getPayloadBuilder ()
        {
            this.bitField0 |= 1;
            this.onChanged ();
            return (Any.Builder) this.payloadFieldBuilder ().getBuilder ();
        }

        public CacheMetadata getDefaultInstanceForType ()
        {
            return CacheMetadata.getDefaultInstance ();
        }

        /**
         * If a non-default payload is already set in the plain field, the new value's fields are
         * merged into it through the nested builder; otherwise value replaces the plain field.
         * Example: the first mergePayload(x) stores x itself, and a second call merges the new
         * value's fields into x.
         */
        public CacheMetadata.CacheMetadataBuilder mergePayload (final Any value)
        {
            if (this.payloadFieldBuilder == null)
            {
                if ((this.bitField0 & 1) != 0 && this.payload != null && this.payload != Any.getDefaultInstance ())
                {
                    this.getPayloadBuilder ().mergeFrom (value);
                }
                else
                {
                    this.payload = value;
                }
            }
            else
            {
                this.payloadFieldBuilder.mergeFrom (value);
            }

            // Sets presence here only when the plain field holds the value. After a merge through
            // getPayloadBuilder the plain field is null, and that call has already set the bit.
            if (this.payload != null)
            {
                this.bitField0 |= 1;
                this.onChanged ();
            }

            return this;
        }

        /**
         * Merging the default instance changes nothing. Otherwise the payload is merged only when
         * other has one, and other's unknown fields are merged in too.
         */
        public CacheMetadata.CacheMetadataBuilder mergeFromMetadata (final CacheMetadata other)
        {
            if (other == CacheMetadata.getDefaultInstance ())
            {
                return this;
            }
            else
            {
                if (other.hasPayload ())
                {
                    this.mergePayload (other.getPayload ());
                }

                this.mergeUnknownFields (other.getUnknownFields ());
                this.onChanged ();
                return this;
            }
        }

        /**
         * Reads tags until the end of input (tag 0) or until parseUnknownField returns false. Tag
         * 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
         */
        public CacheMetadata.CacheMetadataBuilder mergeFrom (final CodedInputStream input, final ExtensionRegistryLite extensions)
            throws IOException
        {
            // The extension registry must be non-null even though this message reads no
            // extensions.
            if (extensions == null)
            {
                throw new NullPointerException ();
            }
            else
            {
                boolean done = false;

                try
                {
                    while (!done)
                    {
                        int tag = input.readTag ();
                        switch (tag)
                        {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Reading into the nested builder merges with any payload already
                                // present, so a field 1 that appears twice in the stream is
                                // combined rather than replaced.
                                input.readMessage (this.payloadFieldBuilder ().getBuilder (), extensions);
                                this.bitField0 |= 1;
                                break;
                            default:
                                // Unrecognised tags are kept as unknown fields, so writeTo emits
                                // them again.
                                if (!super.parseUnknownField (input, extensions, tag))
                                {
                                    done = true;
                                }
                        }
                    }
                }
                catch (InvalidProtocolBufferException e)
                {
                    // An exception that only wraps an IOException is rethrown as that IOException.
                    throw e.unwrapIOException ();
                }
                finally
                {
                    // Runs on success and on failure alike, so fields read before an error still
                    // count as a change.
                    this.onChanged ();
                }

                return this;
            }
        }

        /**
         * Messages of this type take the typed merge; any other message goes through the base
         * class's descriptor-based merge.
         */
        public CacheMetadata.CacheMetadataBuilder mergeFrom (final Message other)
        {
            if (other instanceof CacheMetadata)
            {
                return this.mergeFromMetadata ((CacheMetadata) other);
            }
            else
            {
                super.mergeFrom (other);
                return this;
            }
        }

        public final CacheMetadata.CacheMetadataBuilder mergeUnknownFields (final UnknownFieldSet unknownFields)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.mergeUnknownFields (unknownFields);
        }

        public CacheMetadata.CacheMetadataBuilder setField (final Descriptors.FieldDescriptor field, final Object value)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.setField (field, value);
        }

        public CacheMetadata.CacheMetadataBuilder setRepeatedField (final Descriptors.FieldDescriptor field, final int index, final Object value)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.setRepeatedField (field, index, value);
        }

        public final CacheMetadata.CacheMetadataBuilder setUnknownFields (final UnknownFieldSet unknownFields)
        {
            return (CacheMetadata.CacheMetadataBuilder) super.setUnknownFields (unknownFields);
        }

        /**
         * Private; builders come from newBuilder, toBuilder or newBuilderForType.
         */
        private CacheMetadataBuilder ()
        {
            this.maybeForceBuilderInitialization ();
        }

        /**
         * Form used as a child builder: changes made here are reported to parent.
         */
        private CacheMetadataBuilder (final BuilderParent parent)
        {
            super (parent);
            this.maybeForceBuilderInitialization ();
        }
    }
}
