/*
 * Defines an immutable protocol-buffer message that pairs an optional ExtraValue message (field 1)
 * with a UTF-8 string (field 2), together with its builder. The builder reads wire data tag by
 * tag, flags each field it fills in bitField, and buildPartial copies just the flagged fields into
 * a new message. newBuilder(prototype) and toBuilder go the other way, merging a message into a
 * builder. Field 1 counts as present through a bit in presenceBits, and field 2 only by being
 * non-empty. The size computation and writeTo rely on exactly those tests, so their results agree.
 * Size and hash are cached once computed.
 */
package app.messages;

import com.google.protobuf.AbstractMessage;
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

import values.ExtraValue;

public final class DefaultValueOption extends GeneratedMessageV3 implements MessageOrBuilder
{
    // Bit 0 is set when defaultValue is present.
    private int presenceBits;
    /**
     * Stays null unless the builder assigned field 1. Readers go through getDefaultValue, which
     * substitutes the default ExtraValue.
     */
    private ExtraValue defaultValue;
    /**
     * Either a String or a ByteString. The first getValue call on a ByteString swaps in the
     * decoded String, and volatile publishes that swap across threads.
     */
    private volatile Object value = "";
    /**
     * Cache for isInitialized: -1 unchecked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Empty message shared by every caller. Identity checks against it let toBuilder and
     * mergeFromOption skip copying.
     */
    private static final DefaultValueOption DEFAULT_INSTANCE = new DefaultValueOption();

    @SuppressWarnings("serial")
    private static final Parser PARSER = new AbstractParser()
    {
        @Override
        public DefaultValueOption parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
        {
            DefaultValueOptionBuilder builder = DefaultValueOption.newBuilder();
            try
            {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e)
            {
                // An uninitialized-message error is turned into InvalidProtocolBufferException, so
                // callers handle one exception type.
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e)
            {
                // Other I/O failures are wrapped with the partial message too.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // Returns without the initialization check that build applies.
            return builder.buildPartial();
        }
    };

    public static DefaultValueOption getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return CountedLabelProto.defaultValueOptionDescriptor;
    }

    public static DefaultValueOptionBuilder newBuilder()
    {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static DefaultValueOptionBuilder newBuilder(final DefaultValueOption prototype)
    {
        // Merges prototype into a blank builder. Passing the shared empty instance yields a blank
        // builder, because mergeFromOption returns early for it.
        return DEFAULT_INSTANCE.toBuilder().mergeFromOption(prototype);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (o == this) return true;
        // Objects that are not a DefaultValueOption are compared by the superclass.
        if (!(o instanceof final DefaultValueOption other)) return super.equals(o);
        // Explicit presence matters. A message whose field 1 was set to the default ExtraValue is
        // unequal to one with field 1 absent.
        if (hasDefaultValue() != other.hasDefaultValue()) return false;
        if (hasDefaultValue() && !getDefaultValue().equals(other.getDefaultValue())) return false;
        // The string is compared as decoded text, so String and ByteString storage of the same
        // text are equal.
        if (!getValue().equals(other.getValue())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public DefaultValueOption getDefaultInstanceForType()
    {
        return DEFAULT_INSTANCE;
    }

    public ExtraValue getDefaultValue()
    {
        ExtraValue result = defaultValue;
        // Callers never receive null. An unset field yields the default ExtraValue.
        return result == null ? ExtraValue.getDefaultInstance() : result;
    }

    @Override
    public Parser<DefaultValueOption> getParserForType()
    {
        return PARSER;
    }

    @Override
    public int getSerializedSize()
    {
        int size = memoizedSize;
        // A cached value of -1 means the size is still unknown.
        if (size != -1) return size;

        size = 0;
        if (((presenceBits & 0x00000001) != 0)) size += CodedOutputStream.computeMessageSize(1, getDefaultValue());
        // For example, a value of "abc" adds 5 bytes (one tag byte, one length byte and three data
        // bytes), while an empty value adds none.
        if (!isStringEmpty(value)) size += computeStringSize(2, value);
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    public String getValue()
    {
        Object ref = value;
        if (ref instanceof String) return (String) ref;
        // Decode the UTF-8 bytes once and cache the resulting string.
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // Threads racing here may each decode, but all of them store an equal String.
        value = s;
        return s;
    }

    public boolean hasDefaultValue()
    {
        return ((presenceBits & 0x00000001) != 0);
    }

    @Override
    public int hashCode()
    {
        int hash = memoizedHashCode;
        // A zero cache means not computed, so a hash that works out to 0 is rebuilt on each call.
        if (hash != 0) return hash;

        hash = 779 + getDescriptor().hashCode();
        if (hasDefaultValue())
        {
            // Mixing in the field number first keeps identical values in different fields from
            // hashing alike.
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getDefaultValue().hashCode();
        }
        // The string always contributes, even when empty, since equals also compares it
        // unconditionally.
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getValue().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable()
    {
        return CountedLabelProto.defaultValueOptionFieldAccessorTable
                .ensureFieldAccessorsInitialized(DefaultValueOption.class, DefaultValueOptionBuilder.class);
    }

    @Override
    public final boolean isInitialized()
    {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is required, so the first call caches 1 and returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public DefaultValueOptionBuilder newBuilderForType()
    {
        return newBuilder();
    }

    @Override
    protected DefaultValueOptionBuilder newBuilderForType(BuilderParent parent)
    {
        return new DefaultValueOptionBuilder(parent);
    }

    @Override
    public DefaultValueOptionBuilder toBuilder()
    {
        // The shared empty instance maps to a blank builder. Any other message is merged field by
        // field into a new builder.
        return (this == DEFAULT_INSTANCE) ? new DefaultValueOptionBuilder() : new DefaultValueOptionBuilder().mergeFromOption(this);
    }

    @Override
    protected Object newInstance(UnusedPrivateParameter unused)
    {
        // Lets the GeneratedMessageV3 runtime obtain a fresh empty message.
        return new DefaultValueOption();
    }

    @Override
    public void writeTo(final CodedOutputStream output) throws IOException
    {
        // Writes field 1, then field 2, then unknown fields. The conditions mirror
        // getSerializedSize, so the byte count equals the cached size.
        if (((presenceBits & 0x00000001) != 0)) output.writeMessage(1, getDefaultValue());
        if (!isStringEmpty(value)) writeString(output, 2, value);
        getUnknownFields().writeTo(output);
    }

    private DefaultValueOption(final GeneratedMessageV3.Builder<?> builder)
    {
        // The base constructor takes unknown fields from the builder. The declared fields are set
        // afterwards by buildPartialFields.
        super(builder);
    }

    private DefaultValueOption()
    {
        value = "";
    }

    /**
     * Field 1 is held in defaultValue until a nested builder is created, after which
     * defaultValueBuilder owns it and defaultValue is null. bitField records what was assigned.
     */
    public static final class DefaultValueOptionBuilder extends GeneratedMessageV3.Builder<DefaultValueOptionBuilder> implements MessageOrBuilder
    {
        // Bit 0: defaultValue set, bit 1: value set.
        private int bitField;
        private ExtraValue defaultValue;
        /**
         * Created lazily by getDefaultValueFieldBuilder. While non-null, it is the only holder of
         * field 1.
         */
        private SingleFieldBuilderV3<ExtraValue, ExtraValue.ExtraValueBuilder, MessageOrBuilder> defaultValueBuilder;
        private Object value = "";

        /**
         * Copies only fields whose bit is set. Field 1 also raises bit 0 of the message's
         * presenceBits, while field 2 needs no bit because it is judged by emptiness.
         */
        private void buildPartialFields(final DefaultValueOption result)
        {
            int presenceBits = 0;
            final int from_bitField = bitField;
            if (((from_bitField & 0x00000001) != 0))
            {
                // A nested builder, if present, is built into the message. Otherwise the plain
                // value is copied.
                result.defaultValue = defaultValueBuilder == null ? defaultValue : defaultValueBuilder.build();
                presenceBits |= 0x00000001;
            }
            if (((from_bitField & 0x00000002) != 0))
            {
                // With bit 1 clear, the message's value stays at its empty-string initializer.
                result.value = value;
            }
            result.presenceBits |= presenceBits;
        }

        private SingleFieldBuilderV3<ExtraValue, ExtraValue.ExtraValueBuilder, MessageOrBuilder> getDefaultValueFieldBuilder()
        {
            if (defaultValueBuilder == null)
            {
                // Seeds the nested builder with the current value, hooks it to this builder's
                // change notifications and passes the clean state on.
                defaultValueBuilder = new SingleFieldBuilderV3<>(getDefaultValue(), getParentForChildren(), isClean());
                // The nested builder now owns field 1, so the plain field is cleared.
                defaultValue = null;
            }
            return defaultValueBuilder;
        }

        private void maybeForceBuilderInitialization()
        {
            // The runtime flag forces eager creation of the nested builder.
            if (GeneratedMessageV3.alwaysUseFieldBuilders)
            {
                getDefaultValueFieldBuilder();
            }
        }

        @Override
        public DefaultValueOptionBuilder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value)
        {
            // Like the other delegating overrides, this only casts the base result so that calls
            // chain with this builder type.
            return (DefaultValueOptionBuilder) super.addRepeatedField(field, value);
        }

        @Override
        public DefaultValueOption build()
        {
            DefaultValueOption result = buildPartial();
            if (!result.isInitialized()) throw AbstractMessage.Builder.newUninitializedMessageException(result);
            return result;
        }

        @Override
        public DefaultValueOption buildPartial()
        {
            DefaultValueOption result = new DefaultValueOption(this);
            // No assigned fields means nothing to copy, leaving an empty message with just unknown
            // fields.
            if (bitField != 0) buildPartialFields(result);
            // Marks this builder clean so that later edits notify any parent again.
            onBuilt();
            return result;
        }

        @Override
        public DefaultValueOptionBuilder clear()
        {
            // The base class resets unknown fields. The following lines reset both fields and all
            // assignment bits.
            super.clear();
            bitField = 0;
            defaultValue = null;
            if (defaultValueBuilder != null)
            {
                // The nested builder is disposed so it no longer reports changes. Nulling it
                // returns field 1 to plain storage.
                defaultValueBuilder.dispose();
                defaultValueBuilder = null;
            }
            value = "";
            return this;
        }

        @Override
        public DefaultValueOptionBuilder clearField(final Descriptors.FieldDescriptor field)
        {
            return (DefaultValueOptionBuilder) super.clearField(field);
        }

        @Override
        public DefaultValueOptionBuilder clearOneof(final Descriptors.OneofDescriptor oneof)
        {
            return (DefaultValueOptionBuilder) super.clearOneof(oneof);
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType()
        {
            return CountedLabelProto.defaultValueOptionDescriptor;
        }

        @Override
        public DefaultValueOptionBuilder clone()
        {
            return (DefaultValueOptionBuilder) super.clone();
        }

        @Override
        public DefaultValueOption getDefaultInstanceForType()
        {
            return DefaultValueOption.getDefaultInstance();
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
        {
            return CountedLabelProto.defaultValueOptionFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DefaultValueOption.class, DefaultValueOptionBuilder.class);
        }

        @Override
        public final boolean isInitialized()
        {
            // With no required fields, the builder always reports itself initialized.
            return true;
        }

        public ExtraValue getDefaultValue()
        {
            // Picks the current holder of field 1 and falls back to the default ExtraValue when
            // neither holds a value.
            if (defaultValueBuilder == null)
            {
                ExtraValue result = defaultValue;
                return result == null ? ExtraValue.getDefaultInstance() : result;
            } else
            {
                return defaultValueBuilder.getMessage();
            }
        }

        public ExtraValue.ExtraValueBuilder getDefaultValueBuilder()
        {
            // Setting bit 0 first means that fetching this builder alone makes field 1 present in
            // the next build.
            bitField |= 0x00000001;
            onChanged();
            return ((ExtraValue.ExtraValueBuilder) getDefaultValueFieldBuilder().getBuilder());
        }

        public DefaultValueOptionBuilder mergeDefaultValue(final ExtraValue value)
        {
            if (defaultValueBuilder == null)
            {
                // An assigned, non-default value is merged into. In every other case the incoming
                // value replaces the field.
                if (((bitField & 0x00000001) != 0) && defaultValue != null && defaultValue != ExtraValue.getDefaultInstance())
                {
                    // getDefaultValueBuilder sets bit 0 and moves the value into the nested
                    // builder, which clears defaultValue.
                    getDefaultValueBuilder().mergeFrom(value);
                } else
                {
                    defaultValue = value;
                }
            } else
            {
                defaultValueBuilder.mergeFrom(value);
            }
            // Bit 0 is raised here only if the plain field still holds a value after the merge.
            if (defaultValue != null)
            {
                bitField |= 0x00000001;
                onChanged();
            }
            return this;
        }

        @Override
        public DefaultValueOptionBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException
        {
            // A null registry fails with NullPointerException before reading begins.
            extensionRegistry.getClass();
            try
            {
                boolean done = false;
                while (!done)
                {
                    // Tag 0 ends the input. Tag 10 is field 1 ((1 << 3) | 2, length-delimited),
                    // and tag 18 is field 2 ((2 << 3) | 2).
                    final int tag = input.readTag();
                    if (tag == 0)
                    {
                        done = true;
                    } else if (tag == 10)
                    {
                        // A repeated field 1 is merged into the existing nested value rather than
                        // replacing it.
                        input.readMessage(getDefaultValueFieldBuilder().getBuilder(), extensionRegistry);
                        bitField |= 0x00000001;
                    } else if (tag == 18)
                    {
                        // A later field 2 overwrites an earlier one. Bytes that are not valid
                        // UTF-8 cause an exception.
                        value = input.readStringRequireUtf8();
                        bitField |= 0x00000002;
                    } else if (!super.parseUnknownField(input, extensionRegistry, tag)) done = true;
                }
            } catch (InvalidProtocolBufferException e)
            {
                // Rethrows the underlying IOException when the exception wraps one.
                throw e.unwrapIOException();
            } finally
            {
                // Notifies listeners even when reading failed, since fields may already have been
                // merged.
                onChanged();
            }
            return this;
        }

        @Override
        public DefaultValueOptionBuilder mergeFrom(final Message other)
        {
            // Messages of this type use the typed merge. All others fall back to the base class's
            // descriptor-based merge.
            if (other instanceof final DefaultValueOption optionValue) return mergeFromOption(optionValue);
            else super.mergeFrom(other);
            return this;
        }

        public DefaultValueOptionBuilder mergeFromOption(final DefaultValueOption other)
        {
            // The shared empty instance carries nothing to merge.
            if (other == DefaultValueOption.getDefaultInstance()) return this;
            if (other.hasDefaultValue()) mergeDefaultValue(other.getDefaultValue());
            // An empty string in other leaves this builder's value untouched.
            if (!other.getValue().isEmpty())
            {
                // Copies the stored object, String or ByteString, without decoding it.
                value = other.value;
                bitField |= 0x00000002;
                onChanged();
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final DefaultValueOptionBuilder mergeUnknownFields(final UnknownFieldSet unknownFields)
        {
            return (DefaultValueOptionBuilder) super.mergeUnknownFields(unknownFields);
        }

        @Override
        public DefaultValueOptionBuilder setField(final Descriptors.FieldDescriptor field, final Object value)
        {
            return (DefaultValueOptionBuilder) super.setField(field, value);
        }

        @Override
        public DefaultValueOptionBuilder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, final Object value)
        {
            return (DefaultValueOptionBuilder) super.setRepeatedField(field, index, value);
        }

        @Override
        public final DefaultValueOptionBuilder setUnknownFields(final UnknownFieldSet unknownFields)
        {
            return (DefaultValueOptionBuilder) super.setUnknownFields(unknownFields);
        }


        private DefaultValueOptionBuilder()
        {
            maybeForceBuilderInitialization();
        }

        private DefaultValueOptionBuilder(final BuilderParent parent)
        {
            // A builder with a parent forwards its change notifications to that parent.
            super(parent);
            maybeForceBuilderInitialization();
        }
    }
}
