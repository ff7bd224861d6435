/*
 * Defines a protobuf message with an optional nested Payload (field 1) and a boolean enabled
 * switch (field 2), plus a builder that collects values and builds instances. Data enters the
 * builder through mergeOptions, mergeInner, getInnerBuilder, setEnabled or the wire parser in
 * mergeFrom. buildPartial then copies it into a new message through copyInto. Payload presence is
 * tracked by bit 1 in both builder and message, while enabled is written only when true.
 * Serialized size and hash are cached after first use, and the static parser wraps the builder so
 * partial results accompany parse errors.
 */
package proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

import app.messages.Payload;

public final class Options extends GeneratedMessageV3 implements MessageOrBuilder {

  /**
   * Mutable counterpart; the Payload lives in inner_ until a nested builder is requested, after
   * which innerBuilder_ holds it and inner_ stays null until clear().
   */
  public static final class OptionsBuilder extends GeneratedMessageV3.Builder
    implements MessageOrBuilder {

    /**
     * Bit 1 means the Payload was set and bit 2 means enabled was set; only bit 1 is carried into
     * the message.
     */
    private int bitField0_;
    private Payload inner_;
    private SingleFieldBuilderV3 innerBuilder_;
    private boolean enabled_;

    // Copies the set fields into the built message and marks which ones are present.
    private void copyInto(Options result) {
      int fromBits = this.bitField0_;
      int toBits = 0;
      // Takes the Payload from the nested builder when present, since getInnerFieldBuilder nulls
      // inner_ once the builder takes over.
      if ((fromBits & 1) != 0) {
        SingleFieldBuilderV3 builder = this.innerBuilder_;
        Payload inner;
        if (builder == null) {
          inner = this.inner_;
        } else {
          inner = (Payload)builder.build();
        }

        result.inner_ = inner;
        // Builder bit 1 stays bit 1 in the message, where hasInner reads it.
        toBits = 1;
      }

      // enabled is copied without a message bit; the message judges it by value alone.
      if ((fromBits & 2) != 0) {
        boolean enabled = this.enabled_;
        result.enabled_ = enabled;
      }

      // OR-ed into result rather than assigned, so any bits already on result are kept.
      result.bitField0_ |= toBits;
    }

    /**
     * Lazily creates the nested Payload builder seeded with the current value, with this builder
     * as parent so nested edits mark it changed; inner_ is cleared so later reads go through the
     * builder.
     */
    private SingleFieldBuilderV3 getInnerFieldBuilder() {
      if (this.innerBuilder_ == null) {
        SingleFieldBuilderV3 builder = new SingleFieldBuilderV3<>(this.getInner(), this.getParentForChildren(), this.isClean());
        this.innerBuilder_ = builder;
        this.inner_ = null;
      }
      return this.innerBuilder_;
    }

    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        this.getInnerFieldBuilder();
      }

    }

    @Override
    public Options.OptionsBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return (Options.OptionsBuilder)super.addRepeatedField(field, value);
    }

    @Override
    public Options build() {
      // No required fields are checked, so in practice the buildPartial result is returned.
      Options result = this.buildPartial();
      if (result.isInitialized()) {
        return result;
      } else {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
    }

    @Override
    public Options buildPartial() {
      // Fields are copied only if some bit is set, so an untouched builder yields a message with
      // default values.
      Options result = new Options(this);
      if (this.bitField0_ != 0) {
        this.copyInto(result);
      }

      this.onBuilt();
      return result;
    }

    @Override
    public Options.OptionsBuilder clear() {
      // Disposes the nested Payload builder so it detaches from this parent, and resets enabled to
      // false.
      super.clear();
      this.bitField0_ = 0;
      this.inner_ = null;
      SingleFieldBuilderV3 builder = this.innerBuilder_;
      if (builder != null) {
        builder.dispose();
        this.innerBuilder_ = null;
      }

      this.enabled_ = false;
      return this;
    }

    @Override
    public Options.OptionsBuilder clearField(Descriptors.FieldDescriptor field) {
      return (Options.OptionsBuilder)super.clearField(field);
    }

    @Override
    public Options.OptionsBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
      return (Options.OptionsBuilder)super.clearOneof(oneof);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return OptionsProto.OPTIONS_DESCRIPTOR;
    }

    @Override
    public Options.OptionsBuilder clone() {
      return (Options.OptionsBuilder)super.clone();
    }

    @Override
    public Options getDefaultInstanceForType() {
      return Options.getDefaultInstance();
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
      return OptionsProto.OPTIONS_FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(Options.class, Options.OptionsBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Never returns null: reads through the nested builder when present, else the stored Payload,
     * else Payload's default instance.
     */
    public Payload getInner() {
      SingleFieldBuilderV3 builder = this.innerBuilder_;
      if (builder == null) {
        Payload inner = this.inner_;
        if (inner == null) {
          inner = Payload.getDefaultInstance();
        }

        return inner;
      } else {
        return (Payload)builder.getMessage();
      }
    }

    /**
     * Marks the Payload present and notifies before returning a mutable nested builder whose later
     * edits are picked up at the next build.
     */
    public Payload.PayloadBuilder getInnerBuilder() {
      this.bitField0_ |= 1;
      this.onChanged();
      return (Payload.PayloadBuilder)this.getInnerFieldBuilder().getBuilder();
    }

    /**
     * With no nested builder, a non-default stored Payload is merged with value, while an absent
     * or default one is replaced. With a nested builder, the merge goes through it. The bit is
     * then set when inner_ is non-null.
     */
    public Options.OptionsBuilder mergeInner(Payload value) {
      SingleFieldBuilderV3 builder = this.innerBuilder_;
      if (builder == null) {
        if ((this.bitField0_ & 1) != 0) {
          if (this.inner_ != null && this.inner_ != Payload.getDefaultInstance()) {
            this.getInnerBuilder().mergeFrom(value);
          } else {
            this.inner_ = value;
          }
        } else {
          this.inner_ = value;
        }
      } else {
        builder.mergeFrom(value);
      }

      if (this.inner_ != null) {
        this.bitField0_ |= 1;
        this.onChanged();
      }

      return this;
    }

    /**
     * A false enabled cannot be told from unset, so it never overwrites; a true one is copied.
     * Example: merging enabled=false onto a builder holding true leaves true.
     */
    public Options.OptionsBuilder mergeOptions(Options other) {
      if (other == Options.getDefaultInstance()) {
        return this;
      } else {
        if (other.hasInner()) {
          this.mergeInner(other.getInner());
        }

        if (other.getEnabled()) {
          this.setEnabled(other.getEnabled());
        }

        this.mergeUnknownFields(other.getUnknownFields());
        this.onChanged();
        return this;
      }
    }

    /**
     * Tag 10 is field 1 with wire type 2 (length-delimited), read into the nested Payload builder.
     * Tag 16 is field 2 with wire type 0 (varint), read as a bool. Other tags become unknown
     * fields until the end marker 0.
     */
    @Override
    public Options.OptionsBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      Objects.requireNonNull(extensionRegistry);
      try {
        boolean done = false;

        while(!done) {
          int tag = input.readTag();
          if (tag != 0) {
            if (tag == 10) {
              // Reading into the existing nested builder makes a repeated field 1 on the wire
              // merge into one Payload.
              input.readMessage(this.getInnerFieldBuilder().getBuilder(), extensionRegistry);
              this.bitField0_ |= 1;
              continue;
            }

            if (tag == 16) {
              // A later tag 16 overwrites an earlier one, so the last value wins.
              this.enabled_ = input.readBool();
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
        this.onChanged();
      }

      return this;
    }

    @Override
    public Options.OptionsBuilder mergeFrom(Message other) {
      // Options instances take the field-aware merge; other message types go through the base
      // class's descriptor-driven merge.
      return other instanceof Options ? this.mergeOptions((Options)other) : (Options.OptionsBuilder)super.mergeFrom(other);
    }

    @Override
    public final Options.OptionsBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return (Options.OptionsBuilder)super.mergeUnknownFields(unknownFields);
    }

    @Override
    public Options.OptionsBuilder setField(Descriptors.FieldDescriptor field, Object value) {
      return (Options.OptionsBuilder)super.setField(field, value);
    }

    /**
     * Sets bit 2 even for false, so copyInto copies the value into the next built message.
     */
    public Options.OptionsBuilder setEnabled(boolean value) {
      this.enabled_ = value;
      this.bitField0_ |= 2;
      this.onChanged();
      return this;
    }

    @Override
    public Options.OptionsBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return (Options.OptionsBuilder)super.setRepeatedField(field, index, value);
    }

    @Override
    public final Options.OptionsBuilder setUnknownFields(UnknownFieldSet unknownFields) {
      return (Options.OptionsBuilder)super.setUnknownFields(unknownFields);
    }

    private OptionsBuilder() {
      this.maybeForceBuilderInitialization();
    }

    /**
     * The parent form lets a containing builder be notified when this one changes.
     */
    private OptionsBuilder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      this.maybeForceBuilderInitialization();
    }
  }

  /**
   * Shared empty message; toBuilder and mergeOptions compare against it by identity to skip work.
   */
  private static final Options DEFAULT_INSTANCE;
  private static final Parser<Options> PARSER;
  public static Parser<Options> parser() {
    return PARSER;
  }
  public static Options getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return OptionsProto.OPTIONS_DESCRIPTOR;
  }
  public static OptionsBuilder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Starts from an empty builder and merges prototype under mergeOptions' rules, so a default
   * prototype yields an empty builder.
   */
  public static OptionsBuilder newBuilderFrom(Options prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeOptions(prototype);
  }

  /**
   * Message bit 1 marks Payload presence; enabled has no bit.
   */
  private int bitField0_;
  private Payload inner_;
  private boolean enabled_ = false;
  private byte memoizedIsInitialized = -1;

  @Override
  public Options getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Compares Payload presence, the Payload only when both have one, enabled by value, and unknown
   * fields; other types fall back to the base comparison.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof Options)) {
      return super.equals(obj);
    } else {
      Options other = (Options)obj;
      if (this.hasInner() != other.hasInner()) {
        return false;
      } else if (this.hasInner() && !this.getInner().equals(other.getInner())) {
        return false;
      } else if (this.getEnabled() != other.getEnabled()) {
        return false;
      } else {
        return this.getUnknownFields().equals(other.getUnknownFields());
      }
    }
  }

  /**
   * Never null; an absent Payload reads as the default instance, so use hasInner to tell absence
   * apart.
   */
  public Payload getInner() {
    Payload inner = this.inner_;
    if (inner == null) {
      inner = Payload.getDefaultInstance();
    }
    return inner;
  }

  public boolean getEnabled() {
    return this.enabled_;
  }

  @Override
  public Parser<Options> getParserForType() {
    return PARSER;
  }

  @Override
  public int getSerializedSize() {
    // Cached in memoizedSize, with -1 meaning uncomputed. Example: no Payload, enabled true and no
    // unknown fields gives one tag byte plus one value byte, total 2.
    int size = this.memoizedSize;
    if (size != -1) {
      return size;
    } else {
      int total = 0;
      if ((this.bitField0_ & 1) != 0) {
        total = CodedOutputStream.computeMessageSize(1, this.getInner()) + 0;
      }

      boolean enabled = this.enabled_;
      if (enabled) {
        total += CodedOutputStream.computeBoolSize(2, enabled);
      }

      total += this.getUnknownFields().getSerializedSize();
      this.memoizedSize = total;
      return total;
    }
  }

  public boolean hasInner() {
    return (this.bitField0_ & 1) != 0;
  }

  /**
   * Zero means not yet computed; enabled is mixed in on every call, while the Payload contributes
   * only when present, matching equals.
   */
  @Override
  public int hashCode() {
    int hash = this.memoizedHashCode;
    if (hash != 0) {
      return hash;
    } else {
      hash = 779 + getDescriptor().hashCode();
      if (this.hasInner()) {
        hash = hash * 37 + 1;
        hash = hash * 53 + this.getInner().hashCode();
      }

      hash = (hash * 37 + 2) * 53 + Internal.hashBoolean(this.getEnabled());
      hash = hash * 29 + this.getUnknownFields().hashCode();
      this.memoizedHashCode = hash;
      return hash;
    }
  }

  @Override
  protected GeneratedMessageV3.FieldAccessorTable
  internalGetFieldAccessorTable() {
    return OptionsProto.OPTIONS_FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(Options.class, Options.OptionsBuilder.class);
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
  public OptionsBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  protected OptionsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    return new OptionsBuilder(parent);
  }

  /**
   * The default instance gets a fresh builder; any other instance is copied in through
   * mergeOptions.
   */
  @Override
  public OptionsBuilder toBuilder() {
    return this == DEFAULT_INSTANCE ? new OptionsBuilder() : (new OptionsBuilder()).mergeOptions(this);
  }

  @Override
  protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new Options();
  }

  /**
   * Writes the Payload only when present and enabled only when true, then unknown fields, in the
   * order getSerializedSize counts them.
   */
  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    if ((this.bitField0_ & 1) != 0) {
      output.writeMessage(1, this.getInner());
    }

    boolean enabled = this.enabled_;
    if (enabled) {
      output.writeBool(2, enabled);
    }

    this.getUnknownFields().writeTo(output);
  }

  private Options(GeneratedMessageV3.Builder builder) {
    super(builder);
  }

  private Options() {
  }

  static {
    // DEFAULT_INSTANCE is assigned before the parser exists, since parsing starts from newBuilder,
    // which reads it.
    DEFAULT_INSTANCE = new Options();
    PARSER = new AbstractParser<Options>() {
      @Override
      public Options parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Every failure path attaches the partial message to the thrown exception; plain
        // IOExceptions are wrapped first.
        Options.OptionsBuilder builder = Options.newBuilder();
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
