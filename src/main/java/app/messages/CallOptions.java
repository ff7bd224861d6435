/*
 * Holds four optional sub-messages (deadline, timeout and grace as Duration, plus a Settings2) as
 * an immutable protobuf message, and provides a nested builder that assembles them. Each field has
 * a presence bit in an int mask; the bit, not the field reference, decides whether the field is
 * written, hashed, compared or merged. Construction flows through the builder: parsing, merging
 * and setters fill builder fields, and buildPartial copies only the present ones into a new
 * message together with their bits. The message caches its encoded size, hash and initialization
 * result, which is sound only because built instances are not mutated afterwards.
 */
package app.messages;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Duration;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import config.proto.Settings2;

import java.io.IOException;

/**
 * Fields are read-only after construction; the builder and the parser are the only code that fills
 * them, through buildPartialInto and the static accessor.
 */
public final class CallOptions extends GeneratedMessageV3 implements MessageOrBuilder {
   /**
    * Presence mask: bit 1 is deadline, 2 is timeout, 4 is settings and 8 is grace; with deadline
    * and settings set the value is 1|4 = 5.
    */
   private int presentBits;
   private Duration deadline;
   private Duration timeout;
   private Settings2 settings;
   private Duration grace;
   /**
    * Tri-state cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
    */
   private byte memoizedInitialized;
   /**
    * Shared parser that builds instances by merging wire data into a fresh builder; see the static
    * initializer.
    */
   private static final Parser PARSER;
   /**
    * Empty instance with no presence bits; getters and merges compare against it by reference to
    * short-circuit work.
    */
   private static final CallOptions defaultInstance;

   /**
    * Used by the builder's buildPartial; field values and presence bits are filled in afterwards
    * by buildPartialInto.
    */
   private CallOptions(GeneratedMessageV3.Builder builder) {
      super(builder);
      this.memoizedInitialized = -1;
   }

   /**
    * Only used for the default instance and by newInstance, so every field starts null and no bit
    * is set.
    */
   private CallOptions() {
      this.memoizedInitialized = -1;
   }

   /**
    * ORs the given bits into the presence mask and returns the new mask; the mask can only gain
    * bits this way, never lose them.
    */
   static int access$6900(CallOptions message, int bits) {
      return message.presentBits |= bits;
   }

   public static CallOptions getDefaultInstance() {
      return defaultInstance;
   }

   public CallOptions getDefaultInstanceForType() {
      return defaultInstance;
   }

   /**
    * Binds descriptor fields to this class and its builder for reflective access; the table is
    * initialized lazily on first use.
    */
   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return OptionsProto.callOptionsFieldAccessorTable.ensureFieldAccessorsInitialized(CallOptions.class, CallOptionsBuilder.class);
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return OptionsProto.callOptionsDescriptor;
   }

   /**
    * Presence comes only from the mask, so a deadline explicitly set to a zero Duration still
    * reports true here.
    */
   public boolean hasDeadline() {
      return (this.presentBits & 1) != 0;
   }

   /**
    * Never returns null: an absent field yields the shared default Duration, so callers must use
    * hasDeadline to tell absent from zero.
    */
   public Duration getDeadline() {
      return this.deadline == null ? Duration.getDefaultInstance() : this.deadline;
   }

   public boolean hasTimeout() {
      return (this.presentBits & 2) != 0;
   }

   public Duration getTimeout() {
      return this.timeout == null ? Duration.getDefaultInstance() : this.timeout;
   }

   public boolean hasSettings() {
      return (this.presentBits & 4) != 0;
   }

   public Settings2 getSettings() {
      return this.settings == null ? Settings2.getDefaultInstance() : this.settings;
   }

   public boolean hasGrace() {
      return (this.presentBits & 8) != 0;
   }

   public Duration getGrace() {
      return this.grace == null ? Duration.getDefaultInstance() : this.grace;
   }

   /**
    * No field is required, so the only computed outcome is true; the 0 branch can only be hit if
    * the cache was stored as 0 elsewhere.
    */
   public final boolean isInitialized() {
      byte initialized = this.memoizedInitialized;
      if (initialized == 1) {
         return true;
      } else if (initialized == 0) {
         return false;
      } else {
         // Caches the result so later calls, such as those from build, skip recomputation.
         this.memoizedInitialized = 1;
         return true;
      }
   }

   /**
    * Writes present fields in field-number order, each as a length-delimited sub-message, then
    * re-emits unknown fields that were kept during parsing.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if ((this.presentBits & 1) != 0) {
         output.writeMessage(1, this.getDeadline());
      }

      if ((this.presentBits & 2) != 0) {
         output.writeMessage(2, this.getTimeout());
      }

      if ((this.presentBits & 4) != 0) {
         output.writeMessage(3, this.getSettings());
      }

      if ((this.presentBits & 8) != 0) {
         output.writeMessage(4, this.getGrace());
      }

      // Unknown fields go last so that data from other schema versions survives a parse and
      // re-serialize round trip.
      this.getUnknownFields().writeTo(output);
   }

   /**
    * Cached in memoizedSize, where -1 means not yet computed; caching is valid only because the
    * message does not change after being built.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if ((this.presentBits & 1) != 0) {
            // Each term counts tag, length prefix and body; for example a deadline of 5 seconds
            // has a 2-byte body (tag plus varint 5), so it adds 1 + 1 + 2 = 4 bytes.
            size = 0 + CodedOutputStream.computeMessageSize(1, this.getDeadline());
         }

         if ((this.presentBits & 2) != 0) {
            size += CodedOutputStream.computeMessageSize(2, this.getTimeout());
         }

         if ((this.presentBits & 4) != 0) {
            size += CodedOutputStream.computeMessageSize(3, this.getSettings());
         }

         if ((this.presentBits & 8) != 0) {
            size += CodedOutputStream.computeMessageSize(4, this.getGrace());
         }

         // Unknown fields are counted too, which keeps the total consistent with what writeTo
         // emits.
         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Two messages are equal only if the same fields are present, present values are equal and
    * unknown fields match; an absent field never equals a present default.
    */
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof CallOptions)) {
         // Other message types fall back to the generic descriptor-based comparison in the
         // superclass.
         return super.equals(other);
      } else {
         CallOptions that = (CallOptions)other;
         if (this.hasDeadline() != that.hasDeadline()) {
            return false;
         } else if (this.hasDeadline() && !this.getDeadline().equals(that.getDeadline())) {
            return false;
         } else if (this.hasTimeout() != that.hasTimeout()) {
            return false;
         } else if (this.hasTimeout() && !this.getTimeout().equals(that.getTimeout())) {
            return false;
         } else if (this.hasSettings() != that.hasSettings()) {
            return false;
         } else if (this.hasSettings() && !this.getSettings().equals(that.getSettings())) {
            return false;
         } else if (this.hasGrace() != that.hasGrace()) {
            return false;
         } else if (this.hasGrace() && !this.getGrace().equals(that.getGrace())) {
            return false;
         } else {
            return this.getUnknownFields().equals(that.getUnknownFields());
         }
      }
   }

   /**
    * Zero marks the cache as empty, so a hash that happens to compute to 0 is recomputed on every
    * call.
    */
   public int hashCode() {
      int hash = this.memoizedHashCode;
      if (hash != 0) {
         return hash;
      } else {
         // The seed mixes in the descriptor so that messages of different types with the same
         // contents tend to hash differently.
         hash = 779 + getDescriptor().hashCode();
         if (this.hasDeadline()) {
            // Each present field mixes in its field number and its value hash: for deadline this
            // is (hash * 37 + 1) * 53 + deadlineHash, so absent fields leave the hash unchanged.
            hash = (hash * 37 + 1) * 53 + this.getDeadline().hashCode();
         }

         if (this.hasTimeout()) {
            hash = (hash * 37 + 2) * 53 + this.getTimeout().hashCode();
         }

         if (this.hasSettings()) {
            hash = (hash * 37 + 3) * 53 + this.getSettings().hashCode();
         }

         if (this.hasGrace()) {
            hash = (hash * 37 + 4) * 53 + this.getGrace().hashCode();
         }

         // Unknown fields take part in the hash, in line with equals comparing them.
         hash = hash * 29 + this.getUnknownFields().hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * Starts from the default instance, which toBuilder turns into an empty builder.
    */
   public static CallOptionsBuilder newBuilder() {
       return defaultInstance.toBuilder();
    }

   protected CallOptionsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new CallOptionsBuilder(parent);
   }

   /**
    * Used by the reflective machinery to create a blank message.
    */
   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new CallOptions();
   }

   public CallOptionsBuilder newBuilderForType() {
      return newBuilder();
   }

   /**
    * For the default instance there is nothing to copy, so merging is skipped; any other instance
    * is merged field by field into a new builder.
    */
   public CallOptionsBuilder toBuilder() {
      return this == defaultInstance ? new CallOptionsBuilder() : (new CallOptionsBuilder()).mergeCallOptions(this);
   }

   public Parser getParserForType() {
      return PARSER;
   }

   /**
    * Reports the library-wide flag that makes new builders create nested field builders eagerly.
    */
   static boolean access$200() {
      return GeneratedMessageV3.alwaysUseFieldBuilders;
   }

    static {
      // The default instance must exist before the parser runs, because parsing starts from
      // newBuilder, which reads defaultInstance.
      defaultInstance = new CallOptions();
      // Parsing merges the input into a fresh builder and returns buildPartial, so the result is
      // not checked with isInitialized here.
      PARSER = new AbstractParser() {
         public CallOptions parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            CallOptionsBuilder builder = CallOptions.newBuilder();

            try {
               builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               // On a malformed input the exception carries whatever fields were read before the
               // failure.
               throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
               // Converts a missing-field error into a parse error while still attaching the
               // partial message.
               throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
               // A plain I/O failure is wrapped as a parse error so that callers handle one
               // exception type, again with the partial message attached.
               throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
            }

            return builder.buildPartial();
         }
       };
   }

    /**
     * Mutable counterpart of CallOptions; each field is held either as a plain message or, once a
     * nested builder is requested, only inside a SingleFieldBuilderV3, never both.
     */
    public static final class CallOptionsBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder {
       /**
        * Builder presence mask using the same bit layout as the message's presentBits (1, 2, 4,
        * 8).
        */
       private int bitField0;
       private Duration deadline;
       /**
        * Created on demand by getDeadlineFieldBuilder; once it exists it owns the deadline value
        * and the plain deadline field is null.
        */
       private SingleFieldBuilderV3 deadlineBuilder;
       private Duration timeout;
       private SingleFieldBuilderV3 timeoutBuilder;
       private Settings2 settings;
       private SingleFieldBuilderV3 settingsBuilder;
       private Duration grace;
       private SingleFieldBuilderV3 graceBuilder;

       /**
        * Builders come from newBuilder, toBuilder or newBuilderForType rather than being
        * constructed directly.
        */
       private CallOptionsBuilder() {
          this.maybeForceBuilderInitialization();
       }

       private CallOptionsBuilder(GeneratedMessageV3.BuilderParent parent) {
          super(parent);
          this.maybeForceBuilderInitialization();
       }

       protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
          return OptionsProto.callOptionsFieldAccessorTable.ensureFieldAccessorsInitialized(CallOptions.class, CallOptionsBuilder.class);
       }

       /**
        * When the library flag is on, all four nested builders are created up front, which moves
        * the values out of the plain fields.
        */
       private void maybeForceBuilderInitialization() {
          if (CallOptions.access$200()) {
             this.getDeadlineFieldBuilder();
             this.getTimeoutFieldBuilder();
             this.getSettingsFieldBuilder();
             this.getGraceFieldBuilder();
          }

       }

       /**
        * Resets all fields and presence bits; nested builders are disposed so they detach from
        * this parent and stop sending change notifications.
        */
       public CallOptionsBuilder clear() {
          super.clear();
          this.bitField0 = 0;
          this.deadline = null;
          if (this.deadlineBuilder != null) {
             this.deadlineBuilder.dispose();
             this.deadlineBuilder = null;
          }

          this.timeout = null;
          if (this.timeoutBuilder != null) {
             this.timeoutBuilder.dispose();
             this.timeoutBuilder = null;
          }

          this.settings = null;
          if (this.settingsBuilder != null) {
             this.settingsBuilder.dispose();
             this.settingsBuilder = null;
          }

          this.grace = null;
          if (this.graceBuilder != null) {
             this.graceBuilder.dispose();
             this.graceBuilder = null;
          }

          return this;
       }

       public Descriptors.Descriptor getDescriptorForType() {
          return OptionsProto.callOptionsDescriptor;
       }

       public CallOptions getDefaultInstanceForType() {
          return CallOptions.getDefaultInstance();
       }

       /**
        * Same as buildPartial but rejects uninitialized results; since isInitialized always ends
        * up true here, this never throws in practice.
        */
       public CallOptions build() {
          CallOptions result = this.buildPartial();
          if (!result.isInitialized()) {
             throw AbstractMessage.Builder.newUninitializedMessageException(result);
          } else {
             return result;
          }
       }

       /**
        * Creates a new message on every call; with no presence bits set, it skips copying and the
        * result has no fields present.
        */
       public CallOptions buildPartial() {
          CallOptions result = new CallOptions(this);
          if (this.bitField0 != 0) {
             this.buildPartialInto(result);
          }

          this.onBuilt();
          return result;
       }

       /**
        * Copies only fields whose builder bit is set, taking the built value from a nested builder
        * when one exists and otherwise the plain field.
        */
       private void buildPartialInto(CallOptions result) {
          int toBits = 0;
          int fromBits = this.bitField0;
          if ((fromBits & 1) != 0) {
             SingleFieldBuilderV3 fieldBuilder = this.deadlineBuilder;
             // Either source can yield the value: after getDeadlineFieldBuilder runs, the plain
             // field is null and only the nested builder holds it.
             result.deadline = fieldBuilder == null ? this.deadline : (Duration)fieldBuilder.build();
             toBits = 0 | 1;
          }

          if ((fromBits & 2) != 0) {
             SingleFieldBuilderV3 fieldBuilder = this.timeoutBuilder;
             result.timeout = fieldBuilder == null ? this.timeout : (Duration)fieldBuilder.build();
             toBits |= 2;
          }

          if ((fromBits & 4) != 0) {
             SingleFieldBuilderV3 fieldBuilder = this.settingsBuilder;
             result.settings = fieldBuilder == null ? this.settings : (Settings2)fieldBuilder.build();
             toBits |= 4;
          }

          if ((fromBits & 8) != 0) {
             SingleFieldBuilderV3 fieldBuilder = this.graceBuilder;
             result.grace = fieldBuilder == null ? this.grace : (Duration)fieldBuilder.build();
             toBits |= 8;
          }

          // ORs into the result's mask, so a result that starts with no bits ends up with exactly
          // the bits copied here.
          result.presentBits |= toBits;
       }

       public CallOptionsBuilder clone() {
          return (CallOptionsBuilder)super.clone();
       }

       public CallOptionsBuilder setField(Descriptors.FieldDescriptor field, Object value) {
          return (CallOptionsBuilder)super.setField(field, value);
       }

       public CallOptionsBuilder clearField(Descriptors.FieldDescriptor field) {
          return (CallOptionsBuilder)super.clearField(field);
       }

       public CallOptionsBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
          return (CallOptionsBuilder)super.clearOneof(oneof);
       }

       public CallOptionsBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
          return (CallOptionsBuilder)super.setRepeatedField(field, index, value);
       }

       public CallOptionsBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
          return (CallOptionsBuilder)super.addRepeatedField(field, value);
       }

       /**
        * A CallOptions is merged through typed code; any other Message goes through reflective
        * merging in the superclass.
        */
       public CallOptionsBuilder mergeFrom(Message other) {
          if (other instanceof CallOptions) {
             return this.mergeCallOptions((CallOptions)other);
          } else {
             super.mergeFrom(other);
             return this;
          }
       }

       /**
        * Merges only fields present in other: sub-messages are merged into existing values rather
        * than replacing them, and unknown fields are appended.
        */
       public CallOptionsBuilder mergeCallOptions(CallOptions other) {
          // Reference check: merging the default instance cannot change anything, so it returns at
          // once without notifying listeners.
          if (other == CallOptions.getDefaultInstance()) {
             return this;
          } else {
             if (other.hasDeadline()) {
                this.mergeDeadline(other.getDeadline());
             }

             if (other.hasTimeout()) {
                this.mergeTimeout(other.getTimeout());
             }

             if (other.hasSettings()) {
                this.mergeSettings(other.getSettings());
             }

             if (other.hasGrace()) {
                this.mergeGrace(other.getGrace());
             }

             this.mergeUnknownFields(other.getUnknownFields());
             this.onChanged();
             return this;
          }
       }

       /**
        * No required fields exist, so a builder is always considered complete.
        */
       public final boolean isInitialized() {
          return true;
       }

       /**
        * Reads tag-value pairs until end of input; a field seen more than once is merged into the
        * existing nested builder, matching protobuf's rule for repeated sub-message fields.
        */
       public CallOptionsBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
          // Throws NullPointerException for a null registry before any input is consumed.
          extensionRegistry.getClass();
          boolean done = false;

          while (!done) {
             try {
                try {
                   // A tag is (fieldNumber << 3) | wireType, so tag 10 is field 1 with wire type 2
                   // (length-delimited), 18 is field 2, 26 is field 3 and 34 is field 4.
                   int tag = input.readTag();
                   // A zero tag means the input is exhausted and ends the loop through the done
                   // flag.
                   if (tag != 0) {
                      if (tag == 10) {
                         // Reading into the nested builder forces it to be created, which moves
                         // any existing deadline into it so that the incoming bytes merge with it.
                         input.readMessage(this.getDeadlineFieldBuilder().getBuilder(), extensionRegistry);
                         this.bitField0 |= 1;
                         continue;
                      }

                      if (tag == 18) {
                         input.readMessage(this.getTimeoutFieldBuilder().getBuilder(), extensionRegistry);
                         this.bitField0 |= 2;
                         continue;
                      }

                      if (tag == 26) {
                         input.readMessage(this.getSettingsFieldBuilder().getBuilder(), extensionRegistry);
                         this.bitField0 |= 4;
                         continue;
                      }

                      if (tag == 34) {
                         input.readMessage(this.getGraceFieldBuilder().getBuilder(), extensionRegistry);
                         this.bitField0 |= 8;
                         continue;
                      }

                      // Unrecognized tags are stored as unknown fields; a false return means an
                      // end-group tag, which also ends parsing.
                      if (super.parseUnknownField(input, extensionRegistry, tag)) {
                         continue;
                      }
                   }

                   done = true;
                } catch (InvalidProtocolBufferException e) {
                   // Rethrows the underlying IOException if the parse error merely wrapped one,
                   // otherwise the parse error itself.
                   throw e.unwrapIOException();
                }
             } catch (Throwable e) {
                // Listeners are notified even on failure, because fields read before the error
                // have already changed this builder.
                this.onChanged();
                throw e;
             }
          }

          this.onChanged();
          return this;
       }

       /**
        * Reads from the nested builder if it exists, otherwise from the plain field, falling back
        * to the default Duration when neither holds a value.
        */
       public Duration getDeadline() {
          SingleFieldBuilderV3 fieldBuilder = this.deadlineBuilder;
          if (fieldBuilder == null) {
             Duration value = this.deadline;
             return value == null ? Duration.getDefaultInstance() : value;
          } else {
             return (Duration)fieldBuilder.getMessage();
          }
       }

       /**
        * If no deadline is present, or the current one is null or the default instance, the
        * argument replaces it; otherwise the two are merged field by field via a nested builder.
        */
       public CallOptionsBuilder mergeDeadline(Duration value) {
          SingleFieldBuilderV3 fieldBuilder = this.deadlineBuilder;
          if (fieldBuilder == null) {
             // An absent field is replaced outright even if a stale plain value remains from
             // earlier state.
             if ((this.bitField0 & 1) != 0) {
                Duration current = this.deadline;
                // Comparing by reference to the default instance avoids creating a nested builder
                // just to merge into an empty value.
                if (current != null && current != Duration.getDefaultInstance()) {
                   this.getDeadlineBuilder().mergeFrom(value);
                } else {
                   this.deadline = value;
                }
             } else {
                this.deadline = value;
             }
          } else {
             fieldBuilder.mergeFrom(value);
          }

          // Once the plain field holds a value, the deadline bit is set and listeners are
          // notified.
          if (this.deadline != null) {
             this.bitField0 |= 1;
             this.onChanged();
          }

          return this;
       }

       /**
        * Returning a mutable builder marks the field present right away, even if the caller never
        * changes it, so it will be serialized.
        */
       public Duration.Builder getDeadlineBuilder() {
          this.bitField0 |= 1;
          this.onChanged();
          return (Duration.Builder)this.getDeadlineFieldBuilder().getBuilder();
       }

       /**
        * Creates the nested builder lazily, seeded with the current value and linked to this
        * builder's parent, so edits made through it propagate change notifications.
        */
       private SingleFieldBuilderV3 getDeadlineFieldBuilder() {
          if (this.deadlineBuilder == null) {
             this.deadlineBuilder = new SingleFieldBuilderV3(this.getDeadline(), this.getParentForChildren(), this.isClean());
             // Clears the plain field so that the nested builder is the single owner of the value
             // from now on.
             this.deadline = null;
          }

          return this.deadlineBuilder;
       }

       /**
        * Same lookup order as getDeadline: nested builder first, then the plain field, then the
        * default Duration.
        */
       public Duration getTimeout() {
          SingleFieldBuilderV3 fieldBuilder = this.timeoutBuilder;
          if (fieldBuilder == null) {
             Duration value = this.timeout;
             return value == null ? Duration.getDefaultInstance() : value;
          } else {
             return (Duration)fieldBuilder.getMessage();
          }
       }

       /**
        * Follows the same replace-or-merge rule as mergeDeadline, using presence bit 2.
        */
       public CallOptionsBuilder mergeTimeout(Duration value) {
          SingleFieldBuilderV3 fieldBuilder = this.timeoutBuilder;
          if (fieldBuilder == null) {
             if ((this.bitField0 & 2) != 0) {
                Duration current = this.timeout;
                if (current != null && current != Duration.getDefaultInstance()) {
                   this.getTimeoutBuilder().mergeFrom(value);
                } else {
                   this.timeout = value;
                }
             } else {
                this.timeout = value;
             }
          } else {
             fieldBuilder.mergeFrom(value);
          }

          if (this.timeout != null) {
             this.bitField0 |= 2;
             this.onChanged();
          }

          return this;
       }

       public Duration.Builder getTimeoutBuilder() {
          this.bitField0 |= 2;
          this.onChanged();
          return (Duration.Builder)this.getTimeoutFieldBuilder().getBuilder();
       }

       private SingleFieldBuilderV3 getTimeoutFieldBuilder() {
          if (this.timeoutBuilder == null) {
             this.timeoutBuilder = new SingleFieldBuilderV3(this.getTimeout(), this.getParentForChildren(), this.isClean());
             this.timeout = null;
          }

          return this.timeoutBuilder;
       }

       /**
        * Same lookup order as the other getters, falling back to the default Settings2.
        */
       public Settings2 getSettings() {
          SingleFieldBuilderV3 fieldBuilder = this.settingsBuilder;
          if (fieldBuilder == null) {
             Settings2 value = this.settings;
             return value == null ? Settings2.getDefaultInstance() : value;
          } else {
             return (Settings2)fieldBuilder.getMessage();
          }
       }

       /**
        * Follows the same replace-or-merge rule as mergeDeadline, using presence bit 4 and the
        * Settings2 default instance.
        */
       public CallOptionsBuilder mergeSettings(Settings2 value) {
          SingleFieldBuilderV3 fieldBuilder = this.settingsBuilder;
          if (fieldBuilder == null) {
             if ((this.bitField0 & 4) != 0) {
                Settings2 current = this.settings;
                if (current != null && current != Settings2.getDefaultInstance()) {
                   this.getSettingsBuilder().mergeFrom(value);
                } else {
                   this.settings = value;
                }
             } else {
                this.settings = value;
             }
          } else {
             fieldBuilder.mergeFrom(value);
          }

          if (this.settings != null) {
             this.bitField0 |= 4;
             this.onChanged();
          }

          return this;
       }

       /**
        * Like getDeadlineBuilder, marks settings present (bit 4) as soon as the mutable builder is
        * handed out.
        */
       public Settings2.Builder getSettingsBuilder() {
          this.bitField0 |= 4;
          this.onChanged();
          return (Settings2.Builder)this.getSettingsFieldBuilder().getBuilder();
       }

       private SingleFieldBuilderV3 getSettingsFieldBuilder() {
          if (this.settingsBuilder == null) {
             this.settingsBuilder = new SingleFieldBuilderV3(this.getSettings(), this.getParentForChildren(), this.isClean());
             this.settings = null;
          }

          return this.settingsBuilder;
       }

       /**
        * Same lookup order as the other getters, falling back to the default Duration.
        */
       public Duration getGrace() {
          SingleFieldBuilderV3 fieldBuilder = this.graceBuilder;
          if (fieldBuilder == null) {
             Duration value = this.grace;
             return value == null ? Duration.getDefaultInstance() : value;
          } else {
             return (Duration)fieldBuilder.getMessage();
          }
       }

       /**
        * Follows the same replace-or-merge rule as mergeDeadline, using presence bit 8.
        */
       public CallOptionsBuilder mergeGrace(Duration value) {
          SingleFieldBuilderV3 fieldBuilder = this.graceBuilder;
          if (fieldBuilder == null) {
             if ((this.bitField0 & 8) != 0) {
                Duration current = this.grace;
                if (current != null && current != Duration.getDefaultInstance()) {
                   this.getGraceBuilder().mergeFrom(value);
                } else {
                   this.grace = value;
                }
             } else {
                this.grace = value;
             }
          } else {
             fieldBuilder.mergeFrom(value);
          }

          if (this.grace != null) {
             this.bitField0 |= 8;
             this.onChanged();
          }

          return this;
       }

       public Duration.Builder getGraceBuilder() {
          this.bitField0 |= 8;
          this.onChanged();
          return (Duration.Builder)this.getGraceFieldBuilder().getBuilder();
       }

       /**
        * Like getDeadlineFieldBuilder, moves the grace value into a lazily created nested builder
        * and nulls the plain field.
        */
       private SingleFieldBuilderV3 getGraceFieldBuilder() {
          if (this.graceBuilder == null) {
             this.graceBuilder = new SingleFieldBuilderV3(this.getGrace(), this.getParentForChildren(), this.isClean());
             this.grace = null;
          }

          return this.graceBuilder;
       }

       /**
        * Replaces any unknown fields collected so far; the cast keeps the builder's own type for
        * call chaining.
        */
       public final CallOptionsBuilder setUnknownFields(UnknownFieldSet unknownFields) {
          return (CallOptionsBuilder)super.setUnknownFields(unknownFields);
       }

       /**
        * Combines the given unknown fields with those already held, unlike setUnknownFields, which
        * replaces them.
        */
       public final CallOptionsBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
          return (CallOptionsBuilder)super.mergeUnknownFields(unknownFields);
       }
    }
}
