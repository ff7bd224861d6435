/*
 * Defines an immutable protocol-buffer message with three optional sub-message fields, plus its
 * mutable builder and parser: a Header at field number 5, a RetryOptions body at 7 and a Payload
 * footer at 8. Each field's presence is tracked in bitField0_ with bits 1, 2 and 4, and writeTo,
 * getSerializedSize, equals and hashCode test those bits rather than null references. A message is
 * made by filling an EnvelopeBuilder (through the getXBuilder and mergeX methods, mergeFromProto,
 * or mergeFrom on a CodedInputStream) and then calling build or buildPartial. Those copy each
 * present field and its bit into a new Envelope. PARSER runs that builder path, so a failed parse
 * still carries the partly read message.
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

import java.io.IOException;

import app.messages.Header;
import app.messages.Payload;

public final class Envelope extends GeneratedMessageV3
        implements MessageOrBuilder
{
    /**
     * Presence mask: bit 1 header, bit 2 body, bit 4 footer. A new message gets it from the
     * builder's bits in buildPartialFields by way of access$6800.
     */
    private int bitField0_;
    private app.messages.Header header;
    private RetryOptions body;
    private app.messages.Payload footer;
    /**
     * Cached isInitialized result: -1 means not yet computed, 1 initialized, 0 not initialized.
     * Both constructors start it at -1.
     */
    private byte memoizedIsInitialized;

    /**
     * Shared empty message with no presence bits, so each getter on it returns the sub-type's
     * default instance. toBuilder and mergeFromProto compare against it by identity to skip
     * needless work.
     */
    private static final Envelope DEFAULT_INSTANCE = new Envelope();

    public static Envelope getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static EnvelopeBuilder newBuilder()
    {
        // Goes through toBuilder on the default instance, which returns a fresh empty builder
        // rather than merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return EnvelopeProto.descriptor;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable()
    {
        // Binds reflective field access for both the message and its builder class; the table is
        // set up on first use and reused afterwards.
        return EnvelopeProto.fieldAccessorTable.ensureFieldAccessorsInitialized(Envelope.class, EnvelopeBuilder.class);
    }

    public final boolean isInitialized()
    {
        // No field is checked here. The first call sees -1, stores 1 and returns true, and later
        // calls read the cached byte.
        byte b = memoizedIsInitialized;
        if(b == 1)
        {
            return true;
        } else
        if(b == 0)
        {
            return false;
        } else
        {
            memoizedIsInitialized = 1;
            return true;
        }
    }

    public boolean hasHeader()
    {
        // Presence comes from bit 1 alone, not from whether header is null.
        return (bitField0_ & 1) != 0;
    }

    public boolean hasBody()
    {
        return (bitField0_ & 2) != 0;
    }

    public boolean hasFooter()
    {
        return (bitField0_ & 4) != 0;
    }

    public EnvelopeBuilder newBuilderForType()
    {
        return newBuilder();
    }

    protected EnvelopeBuilder newBuilderForType(BuilderParent builderparent)
    {
        // Used when this message sits inside another builder, so edits made here are reported to
        // that parent.
        return new EnvelopeBuilder(builderparent);
    }

    protected Object newInstance(UnusedPrivateParameter unusedprivateparameter)
    {
        // Hook the library uses to create a fresh empty instance.
        return new Envelope();
    }

    public EnvelopeBuilder toBuilder()
    {
        // The default instance has nothing to copy, so it gets a plain new builder; any other
        // message is merged field by field into the new builder.
        return this != DEFAULT_INSTANCE ? (new EnvelopeBuilder()).mergeFromProto(this) : new EnvelopeBuilder();
    }

    public void writeTo(CodedOutputStream codedoutputstream)
            throws IOException
    {
        // Fields go out in ascending field-number order (5, 7, 8), each as a length-delimited
        // sub-message, followed by any unknown fields kept from parsing.
        if((bitField0_ & 1) != 0)
        {
            codedoutputstream.writeMessage(5, getHeader());
        }
        if((bitField0_ & 2) != 0)
        {
            codedoutputstream.writeMessage(7, getBody());
        }
        if((bitField0_ & 4) != 0)
        {
            codedoutputstream.writeMessage(8, getFooter());
        }
        getUnknownFields().writeTo(codedoutputstream);
    }

    public int getSerializedSize()
    {
        // memoizedSize is -1 until the first call. Because the message is immutable, the computed
        // size is stored and returned directly after that.
        int i = memoizedSize;
        if(i != -1)
        {
            return i;
        }
        i = 0;
        if((bitField0_ & 1) != 0)
        {
            i = 0 + CodedOutputStream.computeMessageSize(5, getHeader());
        }
        // i and j alternate as running totals. With only the footer present, i and j stay 0 and
        // the result is computeMessageSize(8, footer) plus the unknown-field size.
        int j = i;
        if((bitField0_ & 2) != 0)
        {
            j = i + CodedOutputStream.computeMessageSize(7, getBody());
        }
        i = j;
        if((bitField0_ & 4) != 0)
        {
            i = j + CodedOutputStream.computeMessageSize(8, getFooter());
        }
        i += getUnknownFields().getSerializedSize();
        memoizedSize = i;
        return i;
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
        if(!(obj instanceof Envelope))
        {
            // A non-Envelope argument is left to the generic reflective comparison.
            return super.equals(obj);
        }
        obj = (Envelope)obj;
        // Presence must match before values are compared, so an absent field never equals a field
        // that is set to its default value.
        if(hasHeader() != ((Envelope) (obj)).hasHeader())
        {
            return false;
        }
        if(hasHeader() && !getHeader().equals(((Envelope) (obj)).getHeader()))
        {
            return false;
        }
        if(hasBody() != ((Envelope) (obj)).hasBody())
        {
            return false;
        }
        if(hasBody() && !getBody().equals(((Envelope) (obj)).getBody()))
        {
            return false;
        }
        if(hasFooter() != ((Envelope) (obj)).hasFooter())
        {
            return false;
        }
        if(hasFooter() && !getFooter().equals(((Envelope) (obj)).getFooter()))
        {
            return false;
        } else
        {
            // Unknown fields count too, so two messages with the same known fields but different
            // unrecognized data are not equal.
            return getUnknownFields().equals(((Envelope) (obj)).getUnknownFields());
        }
    }

    public int hashCode()
    {
        // 0 marks "not yet computed". If the computed hash is itself 0, it is recomputed on each
        // call.
        int j = memoizedHashCode;
        if(j != 0)
        {
            return j;
        }
        // Each present field mixes in its field number and then its value. With only a header
        // present, the result is ((779 + d) * 37 + 5) * 53 + h, then times 29 plus the
        // unknown-fields hash, where d is the descriptor hash and h the header hash.
        j = 779 + getDescriptor().hashCode();
        int i = j;
        if(hasHeader())
        {
            i = (j * 37 + 5) * 53 + getHeader().hashCode();
        }
        int hashCode = i;
        if(hasBody())
        {
            hashCode = (i * 37 + 7) * 53 + getBody().hashCode();
        }
        i = hashCode;
        if(hasFooter())
        {
            i = (hashCode * 37 + 8) * 53 + getFooter().hashCode();
        }
        i = i * 29 + getUnknownFields().hashCode();
        memoizedHashCode = i;
        return i;
    }

    private Envelope(Builder builder)
    {
        super(builder);
        // Starts the initialization cache at "unknown", so the first isInitialized call computes
        // it.
        memoizedIsInitialized = -1;
    }

    private Envelope()
    {
        memoizedIsInitialized = -1;
    }

    public Envelope getDefaultInstanceForType()
    {
        return DEFAULT_INSTANCE;
    }

    public app.messages.Header getHeader()
    {
        // Never returns null. An unset field reads as the Header default instance, so callers must
        // use hasHeader to tell absence from a default value.
        if(header == null)
        {
            return app.messages.Header.getDefaultInstance();
        } else
        {
            return header;
        }
    }

    public Parser getParserForType()
    {
        return PARSER;
    }

    static boolean access$200()
    {
        // Returns the library flag that, when true, makes new builders create all three field
        // builders at once in maybeForceBuilderInitialization.
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    // Marks the given fields as present on a built message
    static int access$6800(Envelope envelope, int i)
    {
        return envelope.bitField0_ = i | envelope.bitField0_;
    }

    public RetryOptions getBody()
    {
        // Same fallback as getHeader: an unset body reads as the RetryOptions default instance.
        if(body == null)
        {
            return RetryOptions.getDefaultInstance();
        } else
        {
            return body;
        }
    }

    public Payload getFooter()
    {
        if(footer == null)
        {
            return Payload.getDefaultInstance();
        } else
        {
            return footer;
        }
    }

    /**
     * Parses by filling a fresh builder and returning buildPartial, so the result is not checked
     * by isInitialized.
     */
    private static final Parser PARSER = new AbstractParser() {

        public Envelope parsePartialFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite)
                throws InvalidProtocolBufferException
        {
            EnvelopeBuilder builder = Envelope.newBuilder();
            try
            {
                // Reads tags until the end of input or an end-group tag. Fields seen more than
                // once are merged, not replaced.
                builder.mergeFrom(codedinputstream, extensionregistrylite);
            }
            catch(InvalidProtocolBufferException invalidprotocolbufferexception)
            {
                // Each failure path attaches whatever was read so far, letting callers inspect the
                // partial message from the exception.
                throw invalidprotocolbufferexception.setUnfinishedMessage(builder.buildPartial());
            }
            catch(UninitializedMessageException uninitializedmessageexception)
            {
                throw uninitializedmessageexception.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            }
            catch(IOException ioexception)
            {
                // Plain I/O errors are wrapped so that callers only have to handle
                // InvalidProtocolBufferException.
                throw (new InvalidProtocolBufferException(ioexception)).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }

    }
            ;

    /**
     * Mutable counterpart of Envelope. Each field is held either as a plain message (header_,
     * body_, footer_) or, once a nested builder has been asked for, inside a SingleFieldBuilderV3,
     * and the getters read whichever is active.
     */
    public static final class EnvelopeBuilder extends
            com.google.protobuf.GeneratedMessageV3.Builder<EnvelopeBuilder>
            implements MessageOrBuilder
    {
        /**
         * Builder-side presence bits with the same layout as the message's. The getXBuilder
         * methods, the mergeX methods and stream mergeFrom set them, and buildPartialFields copies
         * them.
         */
        private int bitField0_;
        /**
         * Holds the header only while headerBuilder_ is null. getHeaderFieldBuilder clears it,
         * after which the field builder alone holds the value.
         */
        private app.messages.Header header_;
        private SingleFieldBuilderV3 headerBuilder_;
        private RetryOptions body_;
        private SingleFieldBuilderV3 bodyBuilder_;
        private app.messages.Payload footer_;
        private SingleFieldBuilderV3 footerBuilder_;

        protected FieldAccessorTable internalGetFieldAccessorTable()
        {
            return EnvelopeProto.fieldAccessorTable.ensureFieldAccessorsInitialized(Envelope.class, EnvelopeBuilder.class);
        }

        public final boolean isInitialized()
        {
            // No required fields are checked, so build never fails on initialization from this
            // side.
            return true;
        }

        public app.messages.Header getHeader()
        {
            // The field builder, once it exists, wins over header_, which is null by then anyway.
            if(headerBuilder_ == null)
            {
                if(header_ == null)
                {
                    return app.messages.Header.getDefaultInstance();
                } else
                {
                    return header_;
                }
            } else
            {
                return (app.messages.Header)headerBuilder_.getMessage();
            }
        }

        public Header.HeaderBuilder getHeaderBuilder()
        {
            // Marks the header present even if the caller never edits it. Calling this and then
            // building yields a header that is present but has default contents.
            bitField0_ |= 1;
            onChanged();
            return (Header.HeaderBuilder)getHeaderFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3 getHeaderFieldBuilder()
        {
            if(headerBuilder_ == null)
            {
                // Seeds the field builder with the current value and links it to this builder, so
                // nested edits trigger onChanged here. isClean tells it whether this builder has
                // pending changes.
                headerBuilder_ = new SingleFieldBuilderV3(getHeader(), getParentForChildren(), isClean());
                header_ = null;
            }
            return headerBuilder_;
        }

        private void maybeForceBuilderInitialization()
        {
            // With the library flag set, all three field builders exist from the start, so later
            // access never has to switch storage from the plain value to the field builder.
            if(Envelope.access$200())
            {
                getHeaderFieldBuilder();
                getBodyFieldBuilder();
                getFooterFieldBuilder();
            }
        }

        public RetryOptions getBody()
        {
            if(bodyBuilder_ == null)
            {
                if(body_ == null)
                {
                    return RetryOptions.getDefaultInstance();
                } else
                {
                    return body_;
                }
            } else
            {
                return (RetryOptions)bodyBuilder_.getMessage();
            }
        }

        public RetryOptions.RetryOptionsBuilder getBodyBuilder()
        {
            // Same as getHeaderBuilder, but for bit 2 and the body.
            bitField0_ |= 2;
            onChanged();
            return (RetryOptions.RetryOptionsBuilder)getBodyFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3 getBodyFieldBuilder()
        {
            if(bodyBuilder_ == null)
            {
                // Same switch as for the header: body_ is dropped once bodyBuilder_ takes over.
                bodyBuilder_ = new SingleFieldBuilderV3(getBody(), getParentForChildren(), isClean());
                body_ = null;
            }
            return bodyBuilder_;
        }

        public app.messages.Payload getFooter()
        {
            if(footerBuilder_ == null)
            {
                if(footer_ == null)
                {
                    return app.messages.Payload.getDefaultInstance();
                } else
                {
                    return footer_;
                }
            } else
            {
                return (app.messages.Payload)footerBuilder_.getMessage();
            }
        }

        public Payload.PayloadBuilder getFooterBuilder()
        {
            // Same as getHeaderBuilder, but for bit 4 and the footer.
            bitField0_ |= 4;
            onChanged();
            return (Payload.PayloadBuilder)getFooterFieldBuilder().getBuilder();
        }

        private SingleFieldBuilderV3 getFooterFieldBuilder()
        {
            if(footerBuilder_ == null)
            {
                // Same switch as for the header: footer_ is dropped once footerBuilder_ takes
                // over.
                footerBuilder_ = new SingleFieldBuilderV3(getFooter(), getParentForChildren(), isClean());
                footer_ = null;
            }
            return footerBuilder_;
        }

        public EnvelopeBuilder setField(Descriptors.FieldDescriptor fielddescriptor, Object obj)
        {
            // These reflective setters only narrow the return type so calls can keep chaining on
            // EnvelopeBuilder.
            return (EnvelopeBuilder)super.setField(fielddescriptor, obj);
        }

        public EnvelopeBuilder setRepeatedField(Descriptors.FieldDescriptor fielddescriptor, int i, Object obj)
        {
            return (EnvelopeBuilder)super.setRepeatedField(fielddescriptor, i, obj);
        }

        public final EnvelopeBuilder setUnknownFields(UnknownFieldSet unknownfieldset)
        {
            return (EnvelopeBuilder)super.setUnknownFields(unknownfieldset);
        }

        public EnvelopeBuilder addRepeatedField(Descriptors.FieldDescriptor fielddescriptor, Object obj)
        {
            return (EnvelopeBuilder)super.addRepeatedField(fielddescriptor, obj);
        }

        public Envelope build()
        {
            // Builds without checks, then throws UninitializedMessageException if the new message
            // reports itself uninitialized.
            Envelope envelope = buildPartial();
            if(!envelope.isInitialized())
            {
                throw AbstractMessage.Builder.newUninitializedMessageException(envelope);
            } else
            {
                return envelope;
            }
        }

        public Envelope buildPartial()
        {
            Envelope envelope = new Envelope(this);
            // With no bits set there is nothing to copy, so the message keeps null fields and an
            // empty mask.
            if(bitField0_ != 0)
            {
                buildPartialFields(envelope);
            }
            // Tells the library a message was built from this builder's current state.
            onBuilt();
            return envelope;
        }

        private void buildPartialFields(Envelope envelope)
        {
            // j and k collect the bits that were actually copied. With the header and footer set
            // (mask 5), j becomes 1, k stays 1, then j becomes 5, which is ORed into the message.
            int k = bitField0_;
            int i = 0;
            int j = i;
            if((k & 1) != 0)
            {
                if(headerBuilder_ == null)
                {
                    envelope.header = header_;
                } else
                {
                    // Building the nested builder creates an immutable snapshot, so later edits to
                    // this builder do not reach the built message.
                    envelope.header = (app.messages.Header)headerBuilder_.build();
                }
                j = 1;
            }
            k = j;
            if((bitField0_ & 2) != 0)
            {
                if(bodyBuilder_ == null)
                {
                    envelope.body = body_;
                } else
                {
                    envelope.body = (RetryOptions)bodyBuilder_.build();
                }
                k = j | 2;
            }
            j = k;
            if((bitField0_ & 4) != 0)
            {
                if(footerBuilder_ == null)
                {
                    envelope.footer = footer_;
                } else
                {
                    envelope.footer = (app.messages.Payload)footerBuilder_.build();
                }
                j = k | 4;
            }
            Envelope.access$6800(envelope, j);
        }

        public EnvelopeBuilder clear()
        {
            // Resets unknown fields through super, then every presence bit and every stored value.
            super.clear();
            bitField0_ = 0;
            header_ = null;
            if(headerBuilder_ != null)
            {
                // Detaches the field builder from this builder before it is dropped, so it no
                // longer reports changes here.
                headerBuilder_.dispose();
                headerBuilder_ = null;
            }
            body_ = null;
            if(bodyBuilder_ != null)
            {
                bodyBuilder_.dispose();
                bodyBuilder_ = null;
            }
            footer_ = null;
            if(footerBuilder_ != null)
            {
                footerBuilder_.dispose();
                footerBuilder_ = null;
            }
            return this;
        }

        public EnvelopeBuilder clearField(Descriptors.FieldDescriptor fielddescriptor)
        {
            return (EnvelopeBuilder)super.clearField(fielddescriptor);
        }

        public EnvelopeBuilder clearOneof(Descriptors.OneofDescriptor oneofdescriptor)
        {
            return (EnvelopeBuilder)super.clearOneof(oneofdescriptor);
        }

        public Descriptors.Descriptor getDescriptorForType()
        {
            return EnvelopeProto.descriptor;
        }

        public EnvelopeBuilder clone()
        {
            return (EnvelopeBuilder)super.clone();
        }

        public Envelope getDefaultInstanceForType()
        {
            return Envelope.getDefaultInstance();
        }

        public EnvelopeBuilder mergeHeader(app.messages.Header header)
        {
            if(headerBuilder_ == null)
            {
                // Merges only when a non-default header is already stored. Otherwise the incoming
                // header simply replaces header_, which also covers the case where nothing was
                // set.
                if((bitField0_ & 1) != 0 && header_ != null && header_ != app.messages.Header.getDefaultInstance())
                {
                    // Going through getHeaderBuilder moves storage into the field builder and sets
                    // bit 1 there, which leaves header_ null for the check below.
                    getHeaderBuilder().mergeFrom(header);
                } else
                {
                    header_ = header;
                }
            } else
            {
                headerBuilder_.mergeFrom(header);
            }
            // Marks presence when the header was stored as a plain value.
            if(header_ != null)
            {
                bitField0_ |= 1;
                onChanged();
            }
            return this;
        }

        public EnvelopeBuilder mergeFromProto(Envelope envelope)
        {
            // Merging the empty default instance changes nothing, so the early return also skips
            // onChanged.
            if(envelope == Envelope.getDefaultInstance())
            {
                return this;
            }
            // Only present fields are merged, so an absent field in the source never clears a
            // field already set here.
            if(envelope.hasHeader())
            {
                mergeHeader(envelope.getHeader());
            }
            if(envelope.hasBody())
            {
                mergeBody(envelope.getBody());
            }
            if(envelope.hasFooter())
            {
                mergeFooter(envelope.getFooter());
            }
            // Unknown fields from the source are added to this builder's own.
            mergeUnknownFields(envelope.getUnknownFields());
            onChanged();
            return this;
        }

        public EnvelopeBuilder mergeFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite)
                throws IOException
        {
            // A null registry is rejected up front, before any bytes are read.
            if(extensionregistrylite == null)
            {
                throw new NullPointerException();
            }
            boolean flag = false;
            do
            {
                if(flag)
                {
                    break;
                }
                try
                {
                    try
                    {
                        // Each tag is the field number shifted left by 3, ORed with wire type 2:
                        // 42 is field 5, 58 is field 7 and 66 is field 8. Tag 0 means the input
                        // has ended.
                        int i = codedinputstream.readTag();
                        if(i == 0)
                        {
                            flag = true;
                        } else
                        if(i == 42)
                        {
                            // Reads straight into the field builder, so a repeated field 5 merges
                            // into the earlier value instead of replacing it.
                            codedinputstream.readMessage(getHeaderFieldBuilder().getBuilder(), extensionregistrylite);
                            bitField0_ |= 1;
                        } else
                        if(i == 58)
                        {
                            codedinputstream.readMessage(getBodyFieldBuilder().getBuilder(), extensionregistrylite);
                            bitField0_ |= 2;
                        } else
                        if(i == 66)
                        {
                            codedinputstream.readMessage(getFooterFieldBuilder().getBuilder(), extensionregistrylite);
                            bitField0_ |= 4;
                        } else
                        if(!super.parseUnknownField(codedinputstream, extensionregistrylite, i))
                        {
                            // parseUnknownField returns false on an end-group tag, which ends this
                            // message's data.
                            flag = true;
                        }
                    }
                    catch(InvalidProtocolBufferException invalidprotocolbufferexception)
                    {
                        // Turns the library exception back into the underlying IOException when
                        // one is wrapped inside it.
                        throw invalidprotocolbufferexception.unwrapIOException();
                    }
                }
                catch(Throwable throwable)
                {
                    // Any failure still reports the fields read so far as a change before the
                    // error propagates.
                    onChanged();
                    throw throwable;
                }
            } while(true);
            onChanged();
            return this;
        }

        public EnvelopeBuilder mergeFrom(Message message)
        {
            // An Envelope takes the typed path. Any other message goes through the library's
            // reflective, descriptor-based merge.
            if(message instanceof Envelope)
            {
                return mergeFromProto((Envelope)message);
            } else
            {
                super.mergeFrom(message);
                return this;
            }
        }

        public EnvelopeBuilder mergeBody(RetryOptions retryoptions)
        {
            if(bodyBuilder_ == null)
            {
                // Same rule as mergeHeader: merge into the existing non-default body, otherwise
                // replace it.
                if((bitField0_ & 2) != 0 && body_ != null && body_ != RetryOptions.getDefaultInstance())
                {
                    // The merge is done by mergeOptions on the body's own builder.
                    getBodyBuilder().mergeOptions(retryoptions);
                } else
                {
                    body_ = retryoptions;
                }
            } else
            {
                bodyBuilder_.mergeFrom(retryoptions);
            }
            // Marks presence when the body was stored as a plain value; the getBodyBuilder branch
            // sets bit 2 itself.
            if(body_ != null)
            {
                bitField0_ |= 2;
                onChanged();
            }
            return this;
        }

        public EnvelopeBuilder mergeFooter(app.messages.Payload payload)
        {
            if(footerBuilder_ == null)
            {
                // Same rule as mergeHeader, applied to the footer and bit 4.
                if((bitField0_ & 4) != 0 && footer_ != null && footer_ != app.messages.Payload.getDefaultInstance())
                {
                    getFooterBuilder().mergeFrom(payload);
                } else
                {
                    footer_ = payload;
                }
            } else
            {
                footerBuilder_.mergeFrom(payload);
            }
            if(footer_ != null)
            {
                bitField0_ |= 4;
                onChanged();
            }
            return this;
        }

        public final EnvelopeBuilder mergeUnknownFields(UnknownFieldSet unknownfieldset)
        {
            return (EnvelopeBuilder)super.mergeUnknownFields(unknownfieldset);
        }

        private EnvelopeBuilder()
        {
            // Builders start empty, and the library flag may create all three field builders at
            // once.
            maybeForceBuilderInitialization();
        }

        private EnvelopeBuilder(BuilderParent builderparent)
        {
            // Records the parent builder first, so field builders created below link to it.
            super(builderparent);
            maybeForceBuilderInitialization();
        }
    }

}
