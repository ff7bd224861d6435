/*
 * Protocol buffer message with two optional sub-messages, options of type CacheOptions (field 1)
 * and policy of type ItemList (field 2), plus a mutable nested builder. Each field has its own
 * presence bit: value 1 for options and value 2 for policy. The builder records these bits as
 * fields are merged, read from a stream or opened through their sub-builders, and buildPartial
 * copies the set fields and their bits into an immutable message. equals, hashCode,
 * getSerializedSize and writeTo all consult those bits, so an unset field and a set but empty one
 * are told apart. Size and hash are cached once computed.
 */
package app.envelope;

import com.google.protobuf.AbstractMessage;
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
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import app.messages.CacheOptions;
import app.messages.ItemList;

public final class CacheSettings extends GeneratedMessageV3 implements MessageOrBuilder
{
    /**
     * Message with neither field set (bits 0). getDefaultInstance and newBuilder return it, and
     * toBuilder and mergeFromSettings compare against it by identity.
     */
    private static final CacheSettings DEFAULT_INSTANCE = new CacheSettings ();
    /**
     * Parses by merging the stream into a fresh builder; every failure path attaches the message
     * decoded so far to the thrown exception.
     */
    private static final Parser<CacheSettings> PARSER = new AbstractParser<CacheSettings> ()
    {
        public CacheSettings parsePartialFrom (final CodedInputStream input, final ExtensionRegistryLite extensions)
            throws InvalidProtocolBufferException
        {
            final CacheSettings.CacheSettingsBuilder builder = newBuilder ();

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
            catch (java.io.IOException e)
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

    public static CacheSettings getDefaultInstance ()
    {
        return DEFAULT_INSTANCE;
    }

    public static CacheSettings.CacheSettingsBuilder newBuilder ()
    {
        // Because it starts from the default instance, a new builder has neither field set.
        return DEFAULT_INSTANCE.toBuilder ();
    }

    /**
     * Schema descriptor from CacheProto; hashCode mixes its hash in, and reflection uses it.
     */
    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor ()
    {
        return CacheProto.descriptor;
    }

    /**
     * Same parser instance as getParserForType returns.
     */
    public static Parser<CacheSettings> parser ()
    {
        return PARSER;
    }

    /**
     * Presence bits: 1 for options, 2 for policy. With both fields set the value is 3.
     */
    private int bitField0;
    /**
     * Null until set; getOptions substitutes the default CacheOptions, so callers never receive
     * null.
     */
    private CacheOptions options;
    /**
     * Cache for isInitialized: -1 not yet checked, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;

    public CacheOptions getOptions ()
    {
        return this.options == null?CacheOptions.getDefaultInstance ():this.options;
    }

    /**
     * Checks options and then policy, each by presence first and then by value, and finally the
     * unknown fields. A message with an explicitly set empty policy is not equal to one without
     * policy, even though both return an empty ItemList from getPolicy.
     */
    public boolean equals (final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (! (obj instanceof CacheSettings))
        {
            // Objects of other types fall back to the base class comparison.
            return super.equals (obj);
        }
        else
        {
            CacheSettings other = (CacheSettings) obj;
            if (this.hasOptions () != other.hasOptions ())
            {
                return false;
            }
            else if (this.hasOptions () && !this.getOptions ().equals (other.getOptions ()))
            {
                return false;
            }
            else if (this.hasPolicy () != other.hasPolicy ())
            {
                return false;
            }
            else if (this.hasPolicy () && !this.getPolicy ().equals (other.getPolicy ()))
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

    public CacheSettings getDefaultInstanceForType ()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null until set; getPolicy substitutes the default ItemList.
     */
    private ItemList policy;

    public ItemList getPolicy ()
    {
        return this.policy == null?ItemList.getDefaultInstance ():this.policy;
    }

    public Parser<CacheSettings> getParserForType ()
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
                // Each set field adds its tag, a length prefix and its encoded bytes. Example:
                // options and policy both set but empty give 2 + 2 = 4 bytes before unknown
                // fields.
                size += CodedOutputStream.computeMessageSize (1, this.getOptions ());
            }

            if ((this.bitField0 & 2) != 0)
            {
                size += CodedOutputStream.computeMessageSize (2, this.getPolicy ());
            }

            size += this.getUnknownFields ().getSerializedSize ();
            this.memoizedSize = size;
            return size;
        }
    }

    public boolean hasOptions ()
    {
        return (this.bitField0 & 1) != 0;
    }

    public int hashCode ()
    {
        // A stored hash of 0 means not yet computed, so a hash that works out to exactly 0 is
        // recomputed on every call.
        if (this.memoizedHashCode != 0)
        {
            return this.memoizedHashCode;
        }
        else
        {
            int hash = 41;
            // Mixes in the same parts equals checks, in order: the descriptor, options with its
            // field number 1 if present, policy with its field number 2 if present, then the
            // unknown fields. Including the field number keeps a lone options and an equally
            // hashing lone policy from colliding by position alone.
            hash = 19 * hash + getDescriptor ().hashCode ();
            if (this.hasOptions ())
            {
                hash = 53 * (37 * hash + 1) + this.getOptions ().hashCode ();
            }

            if (this.hasPolicy ())
            {
                hash = 53 * (37 * hash + 2) + this.getPolicy ().hashCode ();
            }

            hash = 29 * hash + this.getUnknownFields ().hashCode ();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    public boolean hasPolicy ()
    {
        return (this.bitField0 & 2) != 0;
    }

    /**
     * Binds the descriptor's fields to this class and its builder for reflective access; the
     * binding is set up on first use.
     */
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable ()
    {
        return CacheProto.fieldAccessorTable.ensureFieldAccessorsInitialized (CacheSettings.class, CacheSettings.CacheSettingsBuilder.class);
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

    public CacheSettings.CacheSettingsBuilder newBuilderForType ()
    {
        return newBuilder ();
    }

    /**
     * Creates a builder that reports its changes to parent, for use as a child of another builder.
     */
    protected CacheSettings.CacheSettingsBuilder newBuilderForType (BuilderParent parent)
    {
        return new CacheSettings.CacheSettingsBuilder (parent);
    }

    /**
     * The default instance yields an empty builder; any other message is copied in through
     * mergeFromSettings.
     */
    public CacheSettings.CacheSettingsBuilder toBuilder ()
    {
        return this == DEFAULT_INSTANCE ?new CacheSettings.CacheSettingsBuilder ():new CacheSettings.CacheSettingsBuilder ().mergeFromSettings (this);
    }

    /**
     * Hook the protobuf runtime calls to get an empty instance of this type.
     */
    @SuppressWarnings({"unused"})
    protected Object newInstance (final UnusedPrivateParameter unused)
    {
        return new CacheSettings ();
    }

    /**
     * Writes exactly what getSerializedSize counts: field 1, then field 2, each only when its bit
     * is set, then any unknown fields kept from parsing.
     */
    public void writeTo (final CodedOutputStream output)
        throws java.io.IOException
    {
        if ((this.bitField0 & 1) != 0)
        {
            output.writeMessage (1, this.getOptions ());
        }

        if ((this.bitField0 & 2) != 0)
        {
            output.writeMessage (2, this.getPolicy ());
        }

        this.getUnknownFields ().writeTo (output);
    }

    /**
     * Used by buildPartial. The base constructor takes the builder's unknown fields, and
     * buildPartialInto then copies options and policy.
     */
    private CacheSettings (final GeneratedMessageV3.Builder builder)
    {
        super (builder);
    }

    /**
     * Creates the empty default instance; both fields stay null and no bits are set.
     */
    private CacheSettings ()
    {
    }

    /**
     * Mutable side of the message. Each field is held either in its plain field or, once its
     * nested builder exists, in that builder; the builder accessors clear the plain field when
     * they take over.
     */
    public static final class CacheSettingsBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder
    {
        /**
         * Same bit layout as the message: 1 for options, 2 for policy.
         */
        private int bitField0;
        private CacheOptions options;
        private SingleFieldBuilderV3 optionsFieldBuilder;
        private ItemList policy;
        private SingleFieldBuilderV3 policyFieldBuilder;

        /**
         * Copies each field only when its bit is set, taking a built copy from its nested builder
         * if one exists, and ORs the matching bits into the result. Example: with only policy set,
         * the result gets policy and bits 2.
         */
        private void buildPartialInto (final CacheSettings result)
        {
            int from_bitField0 = this.bitField0;
            int to_bitField0 = 0;
            if ((from_bitField0 & 1) != 0)
            {
                result.options = this.optionsFieldBuilder == null?this.options:(CacheOptions) this.optionsFieldBuilder.build ();
                to_bitField0 |= 1;
            }

            if ((from_bitField0 & 2) != 0)
            {
                result.policy = this.policyFieldBuilder == null?this.policy:(ItemList) this.policyFieldBuilder.build ();
                to_bitField0 |= 2;
            }

            result.bitField0 |= to_bitField0;
        }

        /**
         * Lazily creates the nested options builder seeded with the current value and clears the
         * plain field, so only one storage form holds options at a time.
         */
        private SingleFieldBuilderV3 optionsFieldBuilder ()
        {
            if (this.optionsFieldBuilder == null)
            {
                this.optionsFieldBuilder = new SingleFieldBuilderV3<> (this.getOptions (), this.getParentForChildren (), this.isClean ());
                this.options = null;
            }

            return this.optionsFieldBuilder;
        }

        /**
         * With the runtime's alwaysUseFieldBuilders flag set, both nested builders are created at
         * construction instead of on demand.
         */
        private void maybeForceBuilderInitialization ()
        {
            if (GeneratedMessageV3.alwaysUseFieldBuilders)
            {
                this.optionsFieldBuilder ();
                this.policyFieldBuilder ();
            }
        }

        /**
         * Same hand-over as for options: the nested builder is seeded from the current policy and
         * the plain field is cleared.
         */
        private SingleFieldBuilderV3 policyFieldBuilder ()
        {
            if (this.policyFieldBuilder == null)
            {
                this.policyFieldBuilder = new SingleFieldBuilderV3<> (this.getPolicy (), this.getParentForChildren (), this.isClean ());
                this.policy = null;
            }

            return this.policyFieldBuilder;
        }

        /**
         * This and the other reflective setters below only delegate to the base class and narrow
         * the return type for chaining.
         */
        public CacheSettings.CacheSettingsBuilder addRepeatedField (final Descriptors.FieldDescriptor field, final Object value)
        {
            return (CacheSettings.CacheSettingsBuilder) super.addRepeatedField (field, value);
        }

        /**
         * buildPartial plus the initialization check; the check passes for every message of this
         * type.
         */
        public CacheSettings build ()
        {
            CacheSettings result = this.buildPartial ();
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
         * When no bit is set the copy is skipped, so both fields of the result stay null and read
         * back as defaults. onBuilt then tells the runtime a message was built from this builder.
         */
        public CacheSettings buildPartial ()
        {
            CacheSettings result = new CacheSettings (this);
            if (this.bitField0 != 0)
            {
                this.buildPartialInto (result);
            }

            this.onBuilt ();
            return result;
        }

        /**
         * Resets both bits and drops every storage form. Each nested builder is disposed so it no
         * longer reports changes to this builder.
         */
        public CacheSettings.CacheSettingsBuilder clear ()
        {
            super.clear ();
            this.bitField0 = 0;
            this.options = null;
            if (this.optionsFieldBuilder != null)
            {
                this.optionsFieldBuilder.dispose ();
                this.optionsFieldBuilder = null;
            }

            this.policy = null;
            if (this.policyFieldBuilder != null)
            {
                this.policyFieldBuilder.dispose ();
                this.policyFieldBuilder = null;
            }

            return this;
        }

        public CacheSettings.CacheSettingsBuilder clearField (final Descriptors.FieldDescriptor field)
        {
            return (CacheSettings.CacheSettingsBuilder) super.clearField (field);
        }

        public CacheSettings.CacheSettingsBuilder clearOneof (final Descriptors.OneofDescriptor oneof)
        {
            return (CacheSettings.CacheSettingsBuilder) super.clearOneof (oneof);
        }

        public Descriptors.Descriptor getDescriptorForType ()
        {
            return CacheProto.descriptor;
        }

        public CacheSettings.CacheSettingsBuilder clone ()
        {
            return (CacheSettings.CacheSettingsBuilder) super.clone ();
        }

        /**
         * Reads whichever storage currently holds options, falling back to the default
         * CacheOptions.
         */
        public CacheOptions getOptions ()
        {
            if (this.optionsFieldBuilder == null)
            {
                return this.options == null?CacheOptions.getDefaultInstance ():this.options;
            }
            else
            {
                return (CacheOptions) this.optionsFieldBuilder.getMessage ();
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable ()
        {
            return CacheProto.fieldAccessorTable.ensureFieldAccessorsInitialized (CacheSettings.class, CacheSettings.CacheSettingsBuilder.class);
        }

        /**
         * No required fields, so any builder state can be built.
         */
        public final boolean isInitialized ()
        {
            return true;
        }

        /**
         * Sets bit 1 before returning the nested builder, so after build the options field counts
         * as set even if the returned builder was never changed.
         */
        public CacheOptions.CacheOptionsBuilder getOptionsBuilder ()
        {
            this.bitField0 |= 1;
            this.onChanged ();
            return (CacheOptions.CacheOptionsBuilder) this.optionsFieldBuilder ().getBuilder ();
        }

        public CacheSettings getDefaultInstanceForType ()
        {
            return CacheSettings.getDefaultInstance ();
        }

        /**
         * Reads whichever storage currently holds policy, falling back to the default ItemList.
         */
        public ItemList getPolicy ()
        {
            if (this.policyFieldBuilder == null)
            {
                return this.policy == null?ItemList.getDefaultInstance ():this.policy;
            }
            else
            {
                return (ItemList) this.policyFieldBuilder.getMessage ();
            }
        }

        /**
         * Sets bit 2 before returning the nested builder, with the same effect on presence as
         * getOptionsBuilder.
         */
        public ItemList.Builder getPolicyBuilder ()
        {
            this.bitField0 |= 2;
            this.onChanged ();
            return (ItemList.Builder) this.policyFieldBuilder ().getBuilder ();
        }

        /**
         * If non-default options are already set in the plain field, the new value's fields are
         * merged into them through the nested builder; otherwise value replaces the plain field.
         */
        public CacheSettings.CacheSettingsBuilder mergeOptions (final CacheOptions value)
        {
            if (this.optionsFieldBuilder == null)
            {
                if ((this.bitField0 & 1) != 0 && this.options != null && this.options != CacheOptions.getDefaultInstance ())
                {
                    this.getOptionsBuilder ().mergeFrom (value);
                }
                else
                {
                    this.options = value;
                }
            }
            else
            {
                this.optionsFieldBuilder.mergeFrom (value);
            }

            // Sets presence here only when the plain field holds the value. After a merge through
            // getOptionsBuilder the plain field is null, and that call has already set bit 1.
            if (this.options != null)
            {
                this.bitField0 |= 1;
                this.onChanged ();
            }

            return this;
        }

        /**
         * Merging the default instance changes nothing. Otherwise each field present in other is
         * merged separately, so fields absent in other leave this builder's values untouched, and
         * other's unknown fields are merged in too.
         */
        public CacheSettings.CacheSettingsBuilder mergeFromSettings (final CacheSettings other)
        {
            if (other == CacheSettings.getDefaultInstance ())
            {
                return this;
            }
            else
            {
                if (other.hasOptions ())
                {
                    this.mergeOptions (other.getOptions ());
                }

                if (other.hasPolicy ())
                {
                    this.mergePolicy (other.getPolicy ());
                }

                this.mergeUnknownFields (other.getUnknownFields ());
                this.onChanged ();
                return this;
            }
        }

        /**
         * Reads tags until the end of input (tag 0) or until parseUnknownField returns false. Both
         * fields use the length-delimited wire type: tag 10 is (1 << 3) | 2 for options and tag 18
         * is (2 << 3) | 2 for policy.
         */
        public CacheSettings.CacheSettingsBuilder mergeFrom (final CodedInputStream input, final ExtensionRegistryLite extensions)
            throws java.io.IOException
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
                                // Reading into the nested builder merges with any value already
                                // present, so a field repeated in the stream is combined rather
                                // than replaced.
                                input.readMessage (this.optionsFieldBuilder ().getBuilder (), extensions);
                                this.bitField0 |= 1;
                                break;
                            case 18:
                                input.readMessage (this.policyFieldBuilder ().getBuilder (), extensions);
                                this.bitField0 |= 2;
                                break;
                            default:
                                // Unrecognised tags are kept as unknown fields, so writeTo emits
                                // them again.
                                if (! super.parseUnknownField (input, extensions, tag))
                                {
                                    done = true;
                                }
                                break;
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
        public CacheSettings.CacheSettingsBuilder mergeFrom (final Message other)
        {
            if (other instanceof CacheSettings)
            {
                return this.mergeFromSettings ((CacheSettings) other);
            }
            else
            {
                super.mergeFrom (other);
                return this;
            }
        }

        /**
         * Same rule as mergeOptions for field 2. Example: the first mergePolicy(p) stores p
         * itself, and a second call merges the new list's fields into p through the nested
         * builder.
         */
        public CacheSettings.CacheSettingsBuilder mergePolicy (final ItemList value)
        {
            if (this.policyFieldBuilder == null)
            {
                if ((this.bitField0 & 2) != 0 && this.policy != null && this.policy != ItemList.getDefaultInstance ())
                {
                    this.getPolicyBuilder ().mergeFrom (value);
                }
                else
                {
                    this.policy = value;
                }
            }
            else
            {
                this.policyFieldBuilder.mergeFrom (value);
            }

            // Sets bit 2 here only when the plain field holds the value; a merge through
            // getPolicyBuilder has already set it.
            if (this.policy != null)
            {
                this.bitField0 |= 2;
                this.onChanged ();
            }

            return this;
        }

        public final CacheSettings.CacheSettingsBuilder mergeUnknownFields (final UnknownFieldSet unknownFields)
        {
            return (CacheSettings.CacheSettingsBuilder) super.mergeUnknownFields (unknownFields);
        }

        public CacheSettings.CacheSettingsBuilder setField (final Descriptors.FieldDescriptor field, final Object value)
        {
            return (CacheSettings.CacheSettingsBuilder) super.setField (field, value);
        }

        public CacheSettings.CacheSettingsBuilder setRepeatedField (final Descriptors.FieldDescriptor field, final int index, final Object value)
        {
            return (CacheSettings.CacheSettingsBuilder) super.setRepeatedField (field, index, value);
        }

        public final CacheSettings.CacheSettingsBuilder setUnknownFields (final UnknownFieldSet unknownFields)
        {
            return (CacheSettings.CacheSettingsBuilder) super.setUnknownFields (unknownFields);
        }

        /**
         * Private; builders come from newBuilder, toBuilder or newBuilderForType.
         */
        private CacheSettingsBuilder ()
        {
            this.maybeForceBuilderInitialization ();
        }

        /**
         * Form used as a child builder: changes made here are reported to parent.
         */
        private CacheSettingsBuilder (final BuilderParent parent)
        {
            super (parent);
            this.maybeForceBuilderInitialization ();
        }
    }
}
