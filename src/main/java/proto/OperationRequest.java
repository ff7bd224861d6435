/*
 * Defines a protobuf message with a text operation (field 1) and an optional wrapped boolean flag
 * (field 2), plus a mutable builder that assembles it. Values reach the builder through
 * mergeOperation, mergeFlag, getFlagBuilder or the wire parser in mergeFrom. buildPartial then
 * copies them into a new message through copyInto. The builder tracks presence with bit 1 for the
 * operation and bit 2 for the flag. The message keeps one bit, bit 1, for the flag, and judges the
 * operation by whether it is empty. Serialized size and hash are cached after first use, and the
 * static parser reuses the builder so partial results travel with parse errors.
 */
package proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.BoolValue;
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
import java.util.Objects;

public final class OperationRequest extends GeneratedMessageV3 implements MessageOrBuilder {

  /**
   * Mutable counterpart that accumulates fields; the flag lives in flag_ until a nested builder is
   * requested, after which flagBuilder_ holds it and flag_ stays null until clear().
   */
  public static final class OperationRequestBuilder extends GeneratedMessageV3.Builder
    implements MessageOrBuilder {

    /**
     * Builder presence bits: 1 means operation_ was set, 2 means the flag was set; copyInto
     * translates these into the message's own bit layout.
     */
    private int bitField0_;
    /**
     * Typed Object so the raw value of another message's operation_ can be copied in
     * mergeOperation without decoding it first.
     */
    private Object operation_ = "";
    private BoolValue flag_;
    private SingleFieldBuilderV3 flagBuilder_;

    // Copies the set fields into the built message and marks which ones are present.
    private void copyInto(OperationRequest result) {
      int fromBits = this.bitField0_;
      // The operation is copied only when builder bit 1 is set; the message gets no presence bit
      // for it, since its presence is judged by emptiness.
      if ((fromBits & 1) != 0) {
        Object operation = this.operation_;
        result.operation_ = operation;
      }

      int toBits;
      if ((fromBits & 2) != 0) {
        // Reads from the nested builder when one exists, because getFlagFieldBuilder nulls flag_
        // once the builder takes over.
        SingleFieldBuilderV3 builder = this.flagBuilder_;
        if (builder == null) {
          result.flag_ = this.flag_;
        } else {
          result.flag_ = (BoolValue)builder.build();
        }
        // Builder bit 2 becomes message bit 1, which hasFlag reads; for example builder bits 3
        // (both fields set) yield message bits 1.
        toBits = 1;
      } else {
        toBits = 0;
      }

      // OR-ed into result rather than assigned, so any bits already on result are kept.
      result.bitField0_ |= toBits;
    }

    /**
     * Creates the nested builder lazily, seeded with the current flag, and passes this builder as
     * parent so edits to the nested one mark this one changed; flag_ is cleared so later reads go
     * through the builder.
     */
    private SingleFieldBuilderV3 getFlagFieldBuilder() {
      if (this.flagBuilder_ == null) {
        SingleFieldBuilderV3 builder = new SingleFieldBuilderV3<>(this.getFlag(), this.getParentForChildren(), this.isClean());
        this.flagBuilder_ = builder;
        this.flag_ = null;
      }
      return this.flagBuilder_;
    }

    /**
     * When the library's global alwaysUseFieldBuilders switch is on, the flag builder is created
     * eagerly at construction instead of on first use.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        this.getFlagFieldBuilder();
      }

    }

    @Override
    public OperationRequest.OperationRequestBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return (OperationRequest.OperationRequestBuilder)super.addRepeatedField(field, value);
    }

    @Override
    public OperationRequest build() {
      // The isInitialized check here has no required fields to verify, so in practice the
      // buildPartial result is returned.
      OperationRequest result = this.buildPartial();
      if (result.isInitialized()) {
        return result;
      } else {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
    }

    @Override
    public OperationRequest buildPartial() {
      // The builder-taking constructor lets the base class take the unknown fields; copyInto runs
      // only if some bit is set, so an untouched builder yields a message with default values.
      OperationRequest result = new OperationRequest(this);
      if (this.bitField0_ != 0) {
        this.copyInto(result);
      }

      this.onBuilt();
      return result;
    }

    @Override
    public OperationRequest.OperationRequestBuilder clear() {
      // Resets every field to its default; the nested flag builder is disposed so it detaches from
      // this parent before being dropped.
      super.clear();
      this.bitField0_ = 0;
      this.operation_ = "";
      this.flag_ = null;
      SingleFieldBuilderV3 builder = this.flagBuilder_;
      if (builder != null) {
        builder.dispose();
        this.flagBuilder_ = null;
      }

      return this;
    }

    @Override
    public OperationRequest.OperationRequestBuilder clearField(Descriptors.FieldDescriptor field) {
      return (OperationRequest.OperationRequestBuilder)super.clearField(field);
    }

    @Override
    public OperationRequest.OperationRequestBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
      return (OperationRequest.OperationRequestBuilder)super.clearOneof(oneof);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return OptionsProto.OPERATION_REQUEST_DESCRIPTOR;
    }

    @Override
    public OperationRequest.OperationRequestBuilder clone() {
      return (OperationRequest.OperationRequestBuilder)super.clone();
    }

    @Override
    public OperationRequest getDefaultInstanceForType() {
      return OperationRequest.getDefaultInstance();
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
      return OptionsProto.OPERATION_REQUEST_FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(OperationRequest.class, OperationRequest.OperationRequestBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Never returns null: reads through the nested builder when present, else the stored value,
     * else the BoolValue default instance.
     */
    public BoolValue getFlag() {
      SingleFieldBuilderV3 builder = this.flagBuilder_;
      if (builder == null) {
        BoolValue flag = this.flag_;
        if (flag == null) {
          flag = BoolValue.getDefaultInstance();
        }

        return flag;
      } else {
        return (BoolValue)builder.getMessage();
      }
    }

    /**
     * Marks the flag present and notifies before handing out a mutable nested builder; edits the
     * caller makes later are picked up at the next build.
     */
    public BoolValue.Builder getFlagBuilder(){
      this.bitField0_ |= 2;
      this.onChanged();
      return (BoolValue.Builder)this.getFlagFieldBuilder().getBuilder();
    }
    

    /**
     * Merges another message: a non-empty operation overwrites this one, an empty one leaves it,
     * the flag is merged rather than replaced, and unknown fields are appended. Example: merging
     * operation "" onto a builder holding "run" keeps "run".
     */
    public OperationRequest.OperationRequestBuilder mergeOperation(OperationRequest other) {
      // Identity check against the shared default skips all work when there is nothing to merge.
      if (other == OperationRequest.getDefaultInstance()) {
        return this;
      } else {
        if (!other.getOperation().isEmpty()) {
          this.operation_ = other.operation_;
          this.bitField0_ |= 1;
          this.onChanged();
        }

        if (other.hasFlag()) {
          this.mergeFlag(other.getFlag());
        }

        this.mergeUnknownFields(other.getUnknownFields());
        this.onChanged();
        return this;
      }
    }

    /**
     * Reads tags until the end marker 0, or until parseUnknownField declines a tag such as an
     * end-group. Tag 10 is field 1 with wire type 2 (length-delimited), and tag 18 is field 2 with
     * the same wire type. Any other tag is stored as an unknown field.
     */
    @Override
    public OperationRequest.OperationRequestBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      // A null registry fails fast before any input is consumed.
      Objects.requireNonNull(extensionRegistry);
      try {
        boolean done = false;

        while(!done) {
          int tag = input.readTag();
          if (tag != 0) {
            if (tag == 10) {
              // Rejects malformed UTF-8 with an InvalidProtocolBufferException, leaving fields
              // read earlier already set on the builder.
              this.operation_ = input.readStringRequireUtf8();
              this.bitField0_ |= 1;
              continue;
            }

            if (tag == 18) {
              // Reads into the existing nested flag builder, so a field 2 that appears twice on
              // the wire merges both values rather than keeping only the last.
              input.readMessage(this.getFlagFieldBuilder().getBuilder(), extensionRegistry);
              this.bitField0_ |= 2;
              continue;
            }

            if (super.parseUnknownField(input, extensionRegistry, tag)) {
              continue;
            }
          }

          done = true;
        }
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException surfaces the underlying IOException when the parse failure was caused
        // by one.
        throw e.unwrapIOException();
      } finally {
        // Runs even when parsing fails, so a parent builder learns of any partial changes.
        this.onChanged();
      }

      return this;
    }

    @Override
    public OperationRequest.OperationRequestBuilder mergeFrom(Message other) {
      // Instances of this type take the field-aware merge; anything else goes through the base
      // class's descriptor-driven merge.
      return other instanceof OperationRequest ? this.mergeOperation((OperationRequest)other) : (OperationRequest.OperationRequestBuilder)super.mergeFrom(other);
    }

    /**
     * With no nested builder, a non-default stored flag is merged with value through
     * getFlagBuilder, while an absent or default one is simply replaced by value. With a nested
     * builder, the merge goes through it.
     */
    public OperationRequest.OperationRequestBuilder mergeFlag(BoolValue value) {
      SingleFieldBuilderV3 builder = this.flagBuilder_;
      if (builder == null) {
        if ((this.bitField0_ & 2) != 0) {
          if (this.flag_ != null && this.flag_ != BoolValue.getDefaultInstance()) {
            this.getFlagBuilder().mergeFrom(value);
          } else {
            this.flag_ = value;
          }
        } else {
          this.flag_ = value;
        }
      } else {
        builder.mergeFrom(value);
      }
      // On the direct-storage paths flag_ is now non-null, so the presence bit is set and the
      // parent notified.
      if (this.flag_ != null) {
        this.bitField0_ |= 2;
        this.onChanged();
      }
      return this;
    }

    @Override
    public final OperationRequest.OperationRequestBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return (OperationRequest.OperationRequestBuilder)super.mergeUnknownFields(unknownFields);
    }

    @Override
    public OperationRequest.OperationRequestBuilder setField(Descriptors.FieldDescriptor field, Object value) {
      return (OperationRequest.OperationRequestBuilder)super.setField(field, value);
    }

    @Override
    public OperationRequest.OperationRequestBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return (OperationRequest.OperationRequestBuilder)super.setRepeatedField(field, index, value);
    }

    @Override
    public final OperationRequest.OperationRequestBuilder setUnknownFields(UnknownFieldSet unknownFields) {
      return (OperationRequest.OperationRequestBuilder)super.setUnknownFields(unknownFields);
    }

    private OperationRequestBuilder() {
      this.maybeForceBuilderInitialization();
    }

    /**
     * The parent form lets a containing builder be notified when this one changes.
     */
    private OperationRequestBuilder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      this.maybeForceBuilderInitialization();
    }
  }

  /**
   * Shared empty message; toBuilder and mergeOperation compare against it by identity to skip
   * work.
   */
  private static final OperationRequest DEFAULT_INSTANCE;
  private static final Parser<OperationRequest> PARSER;
  public static Parser<OperationRequest> parser() {
    return PARSER;
  }
  public static OperationRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static final Descriptors.Descriptor getDescriptor() {
    return OptionsProto.OPERATION_REQUEST_DESCRIPTOR;
  }
  public static OperationRequestBuilder newBuilder() {
    // Goes through toBuilder on the default, which returns a fresh empty builder without merging.
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Message bit 1 records flag presence only; the operation has no bit.
   */
  private int bitField0_;
  /**
   * Either a decoded String or a ByteString; volatile so a String cached by getOperation is seen
   * by other threads.
   */
  private volatile Object operation_ = "";
  private BoolValue flag_;
  /**
   * -1 means not yet computed; isInitialized stores 1 on first call.
   */
  private byte memoizedIsInitialized = -1;

  @Override
  public OperationRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Compares operation text, flag presence, the flag value only when both have one, and unknown
   * fields; objects of other types fall back to the base comparison.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof OperationRequest)) {
      return super.equals(obj);
    } else {
      OperationRequest other = (OperationRequest)obj;
      if (!this.getOperation().equals(other.getOperation())) {
        return false;
      } else if (this.hasFlag() != other.hasFlag()) {
        return false;
      } else if (this.hasFlag() && !this.getFlag().equals(other.getFlag())) {
        return false;
      } else {
        return this.getUnknownFields().equals(other.getUnknownFields());
      }
    }
  }


  /**
   * Decodes a ByteString as UTF-8 once and stores the String back into operation_, so later calls
   * skip decoding.
   */
  public String getOperation() {
    Object operation = this.operation_;
    if (operation instanceof String) {
      return (String)operation;
    } else {
      String decoded = ((ByteString)operation).toStringUtf8();
      this.operation_ = decoded;
      return decoded;
    }
  }

  @Override
  public Parser<OperationRequest> getParserForType() {
    return PARSER;
  }


  /**
   * Never null; an absent flag reads as the BoolValue default, so use hasFlag to tell absence from
   * a present false.
   */
  public BoolValue getFlag() {
    BoolValue flag = this.flag_;
    if (flag == null) {
      flag = BoolValue.getDefaultInstance();
    }
    return flag;
  }

  @Override
  public int getSerializedSize() {
    // Cached in memoizedSize, with -1 meaning uncomputed; the operation counts only when non-empty
    // and the flag only when present, matching writeTo.
    int size = this.memoizedSize;
    if (size != -1) {
      return size;
    } else {
      int total = 0;
      if (!GeneratedMessageV3.isStringEmpty(this.operation_)) {
        total = 0 + GeneratedMessageV3.computeStringSize(1, this.operation_);
      }

      if ((this.bitField0_ & 1) != 0) {
        total += CodedOutputStream.computeMessageSize(2, this.getFlag());
      }

      total += this.getUnknownFields().getSerializedSize();
      this.memoizedSize = total;
      return total;
    }
  }

  public boolean hasFlag() {
    return (this.bitField0_ & 1) != 0;
  }

  /**
   * Zero means not yet computed, so a hash that truly works out to 0 is recomputed on each call;
   * each counted field mixes in its field number, then its value hash.
   */
  @Override
  public int hashCode() {
    int hash = this.memoizedHashCode;
    if (hash != 0) {
      return hash;
    } else {
      hash = 779 + getDescriptor().hashCode();
      hash = (hash * 37 + 1) * 53 + this.getOperation().hashCode();
      // The flag contributes only when present, consistent with equals ignoring the value of an
      // absent flag.
      if (this.hasFlag()) {
        hash = (hash * 37 + 2) * 53 + this.getFlag().hashCode();
      }

      hash = hash * 29 + this.getUnknownFields().hashCode();
      this.memoizedHashCode = hash;
      return hash;
    }
  }

  @Override
  protected GeneratedMessageV3.FieldAccessorTable
  internalGetFieldAccessorTable() {
    return OptionsProto.OPERATION_REQUEST_FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(OperationRequest.class, OperationRequest.OperationRequestBuilder.class);
  }

  /**
   * The first call records 1 and returns true; later calls return the cached answer.
   */
  @Override
  public final boolean isInitialized() {
    byte initialized = this.memoizedIsInitialized;
    if (initialized == 1) {
      return true;
    } else if (initialized == 0) {
      return false;
    } else {
      this.memoizedIsInitialized = 1;
      return true;
    }
  }

  @Override
  public OperationRequestBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  protected OperationRequestBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    return new OperationRequestBuilder(parent);
  }

 /**
  * The default instance gets a fresh builder with nothing merged; any other instance is copied in
  * through mergeOperation.
  */
 @Override
 public OperationRequestBuilder toBuilder() {
    return this == DEFAULT_INSTANCE ? new OperationRequestBuilder() : (new OperationRequestBuilder()).mergeOperation(this);
  }


  @Override
  protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new OperationRequest();
  }

  /**
   * Writes field 1 only when non-empty and field 2 only when present, then the unknown fields, in
   * the same order getSerializedSize counts them.
   */
  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if (!GeneratedMessageV3.isStringEmpty(this.operation_)) {
      GeneratedMessageV3.writeString(output, 1, this.operation_);
    }

    if ((this.bitField0_ & 1) != 0) {
      output.writeMessage(2, this.getFlag());
    }

    this.getUnknownFields().writeTo(output);
  }

  private OperationRequest(GeneratedMessageV3.Builder builder) {
    super(builder);
  }

  /**
   * Used for the default instance and for newInstance; starts with an empty operation.
   */
  private OperationRequest() {
    this.operation_ = "";
  }

  static {
    // DEFAULT_INSTANCE is assigned before the parser exists, since parsing starts from newBuilder,
    // which reads it.
    DEFAULT_INSTANCE = new OperationRequest();
    PARSER = new AbstractParser<OperationRequest>() {
      @Override
      public OperationRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Every failure path attaches the partially built message to the thrown exception, so
        // callers can see what was read before the error; plain IOExceptions are wrapped first.
        OperationRequest.OperationRequestBuilder builder = OperationRequest.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
        }

        // buildPartial rather than build, so parsed data is returned without an initialization
        // check.
        return builder.buildPartial();
      }
    };
  }
}
