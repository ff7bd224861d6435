/*
 * Holds an immutable protobuf message of twenty-two fields, twenty-one of them wrapped values
 * (UInt32Value or Duration) and one a plain boolean, together with the mutable nested builder that
 * produces it. Bytes come in through PARSER, which runs the builder's tag-reading loop and then
 * buildPartial. Bytes go out through writeTo and getSerializedSize, which emit present fields in
 * field-number order 1 to 22 and then any unknown fields. Presence of each wrapped field is kept
 * in an int bitmask, one bit per field, while the boolean has no presence and is written only when
 * true. The builder keeps its own bitmask with a different bit layout and translates it when it
 * builds.
 */
package config;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Duration;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UInt32Value;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Field values are assigned only by the builder's buildPartialFields; after that, only the
 * memoized size, hash and initialization flag change, so one instance can be shared freely once
 * built.
 */
public final class ThrottleConfig extends GeneratedMessageV3 implements MessageOrBuilder {
   /**
    * A null reference means the field was never set. Getters substitute the shared default
    * instance, and hasLimit reads bit 1 of presenceBits rather than testing for null.
    */
   private UInt32Value limit;
   private Duration initialDelay;
   private Duration retryDelay;
   private UInt32Value batchSize;
   private UInt32Value maxCount;
   private UInt32Value queueSize;
   private UInt32Value windowSize;
   private UInt32Value threshold;
   private UInt32Value minCount;
   private UInt32Value ceiling;
   private UInt32Value sampleCount;
   /**
    * Plain proto3 boolean with no presence bit, so false and unset cannot be told apart; writeTo,
    * equals and hashCode all treat it by value alone.
    */
   private boolean enabled;
   private UInt32Value pollCount;
   private UInt32Value pollLimit;
   private UInt32Value timeoutCount;
   private UInt32Value cooldown;
   private UInt32Value burstCount;
   private UInt32Value burstLimit;
   private UInt32Value idleTimeout;
   private UInt32Value idleCount;
   private Duration maxDelay;
   private Duration flushDelay;
   /**
    * Bits 0 to 10 (values 1 to 1024) cover fields 1 to 11, and bits 11 to 20 (2048 to 1048576)
    * cover fields 13 to 22; field 12, the boolean, has no bit. Example: idleCount is field 20 and
    * uses 262144, which is 1 << 18.
    */
   private int presenceBits;
   /**
    * -1 means not yet checked and 1 means checked and initialized; isInitialized stores 1 on its
    * first call.
    */
   private byte memoizedIsInitialized;
   /**
    * Shared empty message with presenceBits 0, enabled false and every field reference null.
    * newBuilder starts from it, and mergeFromConfig and toBuilder compare against it by identity
    * to skip work.
    */
   private static final ThrottleConfig DEFAULT_INSTANCE = new ThrottleConfig();
   /**
    * Reads a message by running a fresh builder's mergeFrom over the stream and returning
    * buildPartial, so no initialization check runs. On each failure path the thrown exception
    * carries whatever fields were read before the error, attached with setUnfinishedMessage, so
    * callers can still inspect the partial result.
    */
   private static final Parser PARSER = new AbstractParser() {
      public ThrottleConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         ThrottleConfig.ThrottleConfigBuilder builder = ThrottleConfig.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // Parse errors already have the right type; the partial message is attached and the
            // same exception is rethrown.
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            // Converted to the parse-exception type so that callers of the parser only have to
            // handle one exception type.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            // Any other I/O failure is wrapped as a parse exception, again with the partial
            // message attached.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         return builder.buildPartial();
      }
   };

   /**
    * Used by buildPartial. The inherited constructor takes the builder so the message picks up its
    * unknown fields; field values are copied in afterwards by buildPartialFields.
    */
   private ThrottleConfig(GeneratedMessageV3.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
   }

   /**
    * Builds the empty default instance: all wrapped fields stay null, presenceBits stays 0 and the
    * boolean is false.
    */
   private ThrottleConfig() {
      this.memoizedIsInitialized = -1;
      this.enabled = false;
      this.memoizedIsInitialized = -1;
   }

   /**
    * Hook the protobuf runtime calls to create a blank instance; it returns a new empty message
    * rather than the shared default.
    */
   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new ThrottleConfig();
   }

   /**
    * Descriptor and accessor table both come from the ThrottleConfigProto holder; reflective
    * operations such as setField and the inherited equals path depend on them.
    */
   public static final Descriptors.Descriptor getDescriptor() {
      return ThrottleConfigProto.descriptor;
   }

   /**
    * Binds the descriptor's fields to this class and its builder for reflective access,
    * initializing the table on first use.
    */
   protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ThrottleConfigProto.fieldAccessorTable.ensureFieldAccessorsInitialized(ThrottleConfig.class, ThrottleConfig.ThrottleConfigBuilder.class);
   }

   /**
    * Presence comes from bit 1 only. A limit explicitly set to a UInt32Value of 0 still reports
    * true, which is how the wrapper tells "set to 0" apart from "absent".
    */
   public boolean hasLimit() {
      return (this.presenceBits & 1) != 0;
   }

   /**
    * Never returns null: an absent field yields the shared default UInt32Value, whose value is 0,
    * so callers must check hasLimit to distinguish zero from absent.
    */
   public UInt32Value getLimit() {
      return this.limit == null ? UInt32Value.getDefaultInstance() : this.limit;
   }

   /**
    * Bit 2, field 2. An absent delay reads as the default Duration of zero seconds and zero nanos.
    */
   public boolean hasInitialDelay() {
      return (this.presenceBits & 2) != 0;
   }

   public Duration getInitialDelay() {
      return this.initialDelay == null ? Duration.getDefaultInstance() : this.initialDelay;
   }

   public boolean hasRetryDelay() {
      return (this.presenceBits & 4) != 0;
   }

   public Duration getRetryDelay() {
      return this.retryDelay == null ? Duration.getDefaultInstance() : this.retryDelay;
   }

   /**
    * Bits follow field number minus one up to field 11: batchSize is field 4 and uses bit 8, which
    * is 1 << 3.
    */
   public boolean hasBatchSize() {
      return (this.presenceBits & 8) != 0;
   }

   public UInt32Value getBatchSize() {
      return this.batchSize == null ? UInt32Value.getDefaultInstance() : this.batchSize;
   }

   public boolean hasMaxCount() {
      return (this.presenceBits & 16) != 0;
   }

   public UInt32Value getMaxCount() {
      return this.maxCount == null ? UInt32Value.getDefaultInstance() : this.maxCount;
   }

   public boolean hasQueueSize() {
      return (this.presenceBits & 32) != 0;
   }

   public UInt32Value getQueueSize() {
      return this.queueSize == null ? UInt32Value.getDefaultInstance() : this.queueSize;
   }

   public boolean hasWindowSize() {
      return (this.presenceBits & 64) != 0;
   }

   public UInt32Value getWindowSize() {
      return this.windowSize == null ? UInt32Value.getDefaultInstance() : this.windowSize;
   }

   public boolean hasThreshold() {
      return (this.presenceBits & 128) != 0;
   }

   public UInt32Value getThreshold() {
      return this.threshold == null ? UInt32Value.getDefaultInstance() : this.threshold;
   }

   public boolean hasMinCount() {
      return (this.presenceBits & 256) != 0;
   }

   public UInt32Value getMinCount() {
      return this.minCount == null ? UInt32Value.getDefaultInstance() : this.minCount;
   }

   public boolean hasCeiling() {
      return (this.presenceBits & 512) != 0;
   }

   public UInt32Value getCeiling() {
      return this.ceiling == null ? UInt32Value.getDefaultInstance() : this.ceiling;
   }

   /**
    * Bit 1024 (1 << 10) is the last of the bits that match field number minus one.
    */
   public boolean hasSampleCount() {
      return (this.presenceBits & 1024) != 0;
   }

   public UInt32Value getSampleCount() {
      return this.sampleCount == null ? UInt32Value.getDefaultInstance() : this.sampleCount;
   }

   /**
    * No has-method exists for this field; false comes back both when it was never set and when it
    * was set to false.
    */
   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * From here on the bit no longer matches field number minus one: pollCount is field 13 but uses
    * bit 11 (2048), because field 12 has no bit.
    */
   public boolean hasPollCount() {
      return (this.presenceBits & 2048) != 0;
   }

   public UInt32Value getPollCount() {
      return this.pollCount == null ? UInt32Value.getDefaultInstance() : this.pollCount;
   }

   public boolean hasPollLimit() {
      return (this.presenceBits & 4096) != 0;
   }

   public UInt32Value getPollLimit() {
      return this.pollLimit == null ? UInt32Value.getDefaultInstance() : this.pollLimit;
   }

   public boolean hasTimeoutCount() {
      return (this.presenceBits & 8192) != 0;
   }

   public UInt32Value getTimeoutCount() {
      return this.timeoutCount == null ? UInt32Value.getDefaultInstance() : this.timeoutCount;
   }

   /**
    * Field 16 uses 16384, which is 1 << 14.
    */
   public boolean hasCooldown() {
      return (this.presenceBits & 16384) != 0;
   }

   public UInt32Value getCooldown() {
      return this.cooldown == null ? UInt32Value.getDefaultInstance() : this.cooldown;
   }

   /**
    * The char literal widens to the int 32768, i.e. bit 15, the slot for field 17; it is the same
    * mask that appears as 32768 elsewhere.
    */
   public boolean hasBurstCount() {
      return (this.presenceBits & '耀') != 0;
   }

   public UInt32Value getBurstCount() {
      return this.burstCount == null ? UInt32Value.getDefaultInstance() : this.burstCount;
   }

   public boolean hasBurstLimit() {
      return (this.presenceBits & 65536) != 0;
   }

   public UInt32Value getBurstLimit() {
      return this.burstLimit == null ? UInt32Value.getDefaultInstance() : this.burstLimit;
   }

   public boolean hasIdleTimeout() {
      return (this.presenceBits & 131072) != 0;
   }

   public UInt32Value getIdleTimeout() {
      return this.idleTimeout == null ? UInt32Value.getDefaultInstance() : this.idleTimeout;
   }

   public boolean hasIdleCount() {
      return (this.presenceBits & 262144) != 0;
   }

   public UInt32Value getIdleCount() {
      return this.idleCount == null ? UInt32Value.getDefaultInstance() : this.idleCount;
   }

   /**
    * Field 21 uses bit 19 (524288); an absent value reads as a zero Duration.
    */
   public boolean hasMaxDelay() {
      return (this.presenceBits & 524288) != 0;
   }

   public Duration getMaxDelay() {
      return this.maxDelay == null ? Duration.getDefaultInstance() : this.maxDelay;
   }

   /**
    * Field 22 takes the highest bit used by the message, 1048576, which is 1 << 20.
    */
   public boolean hasFlushDelay() {
      return (this.presenceBits & 1048576) != 0;
   }

   public Duration getFlushDelay() {
      return this.flushDelay == null ? Duration.getDefaultInstance() : this.flushDelay;
   }

   /**
    * No field here is required, so there is nothing to inspect: the first call stores 1 and
    * returns true, and later calls read the cached 1. The branch returning false is reached only
    * if the memo holds 0, which no code shown here stores.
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
    * Writes present fields in ascending field-number order, each as a length-delimited submessage
    * whose tag is the field number shifted left three bits with wire type 2. Example: a limit with
    * value 5 is written as tag byte 10, length 2, then the inner bytes 8 and 5. Unknown fields
    * collected during parsing are appended last so they survive a round trip.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if ((this.presenceBits & 1) != 0) {
         // The getter is used, so the value written is whatever getLimit returns for this
         // instance.
         output.writeMessage(1, this.getLimit());
      }

      if ((this.presenceBits & 2) != 0) {
         output.writeMessage(2, this.getInitialDelay());
      }

      if ((this.presenceBits & 4) != 0) {
         output.writeMessage(3, this.getRetryDelay());
      }

      if ((this.presenceBits & 8) != 0) {
         output.writeMessage(4, this.getBatchSize());
      }

      if ((this.presenceBits & 16) != 0) {
         output.writeMessage(5, this.getMaxCount());
      }

      if ((this.presenceBits & 32) != 0) {
         output.writeMessage(6, this.getQueueSize());
      }

      if ((this.presenceBits & 64) != 0) {
         output.writeMessage(7, this.getWindowSize());
      }

      if ((this.presenceBits & 128) != 0) {
         output.writeMessage(8, this.getThreshold());
      }

      if ((this.presenceBits & 256) != 0) {
         output.writeMessage(9, this.getMinCount());
      }

      if ((this.presenceBits & 512) != 0) {
         output.writeMessage(10, this.getCeiling());
      }

      if ((this.presenceBits & 1024) != 0) {
         output.writeMessage(11, this.getSampleCount());
      }

      // The boolean has no presence bit: it is written only when true, as tag 96 (field 12, varint
      // wire type 0) followed by the byte 1. A false value costs no bytes and reads back as the
      // default false.
      if (this.enabled) {
         output.writeBool(12, this.enabled);
      }

      // Field 13 is guarded by bit 2048, not 4096, because field 12 has no bit.
      if ((this.presenceBits & 2048) != 0) {
         output.writeMessage(13, this.getPollCount());
      }

      if ((this.presenceBits & 4096) != 0) {
         output.writeMessage(14, this.getPollLimit());
      }

      if ((this.presenceBits & 8192) != 0) {
         output.writeMessage(15, this.getTimeoutCount());
      }

      if ((this.presenceBits & 16384) != 0) {
         output.writeMessage(16, this.getCooldown());
      }

      // Field 17 is guarded by bit 15; the char literal equals 32768.
      if ((this.presenceBits & '耀') != 0) {
         output.writeMessage(17, this.getBurstCount());
      }

      if ((this.presenceBits & 65536) != 0) {
         output.writeMessage(18, this.getBurstLimit());
      }

      if ((this.presenceBits & 131072) != 0) {
         output.writeMessage(19, this.getIdleTimeout());
      }

      if ((this.presenceBits & 262144) != 0) {
         output.writeMessage(20, this.getIdleCount());
      }

      if ((this.presenceBits & 524288) != 0) {
         output.writeMessage(21, this.getMaxDelay());
      }

      // Field 22 has tag 178, which as a varint takes two bytes on the wire.
      if ((this.presenceBits & 1048576) != 0) {
         output.writeMessage(22, this.getFlushDelay());
      }

      // Written after all known fields, matching the size that getSerializedSize adds last.
      this.getUnknownFields().writeTo(output);
   }

   /**
    * Caches the total in the inherited memoizedSize, where -1 means not yet computed; the cached
    * value stays valid because a built message's fields are not reassigned. The sizing mirrors
    * writeTo field for field, so a field added to one without the other makes the declared size
    * disagree with the bytes written.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if ((this.presenceBits & 1) != 0) {
            // Each present wrapper costs its tag, a length prefix and its body. A limit of 5 costs
            // 1 + 1 + 2 = 4 bytes; a present limit of 0 costs 2, because the inner zero is
            // omitted.
            size += CodedOutputStream.computeMessageSize(1, this.getLimit());
         }

         if ((this.presenceBits & 2) != 0) {
            size += CodedOutputStream.computeMessageSize(2, this.getInitialDelay());
         }

         if ((this.presenceBits & 4) != 0) {
            size += CodedOutputStream.computeMessageSize(3, this.getRetryDelay());
         }

         if ((this.presenceBits & 8) != 0) {
            size += CodedOutputStream.computeMessageSize(4, this.getBatchSize());
         }

         if ((this.presenceBits & 16) != 0) {
            size += CodedOutputStream.computeMessageSize(5, this.getMaxCount());
         }

         if ((this.presenceBits & 32) != 0) {
            size += CodedOutputStream.computeMessageSize(6, this.getQueueSize());
         }

         if ((this.presenceBits & 64) != 0) {
            size += CodedOutputStream.computeMessageSize(7, this.getWindowSize());
         }

         if ((this.presenceBits & 128) != 0) {
            size += CodedOutputStream.computeMessageSize(8, this.getThreshold());
         }

         if ((this.presenceBits & 256) != 0) {
            size += CodedOutputStream.computeMessageSize(9, this.getMinCount());
         }

         if ((this.presenceBits & 512) != 0) {
            size += CodedOutputStream.computeMessageSize(10, this.getCeiling());
         }

         if ((this.presenceBits & 1024) != 0) {
            size += CodedOutputStream.computeMessageSize(11, this.getSampleCount());
         }

         if (this.enabled) {
            // computeBoolSize(12, true) gives 2: one tag byte and one value byte.
            size += CodedOutputStream.computeBoolSize(12, this.enabled);
         }

         if ((this.presenceBits & 2048) != 0) {
            size += CodedOutputStream.computeMessageSize(13, this.getPollCount());
         }

         if ((this.presenceBits & 4096) != 0) {
            size += CodedOutputStream.computeMessageSize(14, this.getPollLimit());
         }

         if ((this.presenceBits & 8192) != 0) {
            size += CodedOutputStream.computeMessageSize(15, this.getTimeoutCount());
         }

         if ((this.presenceBits & 16384) != 0) {
            size += CodedOutputStream.computeMessageSize(16, this.getCooldown());
         }

         if ((this.presenceBits & '耀') != 0) {
            // Same bit 15 mask as in hasBurstCount; the char literal is 32768.
            size += CodedOutputStream.computeMessageSize(17, this.getBurstCount());
         }

         if ((this.presenceBits & 65536) != 0) {
            size += CodedOutputStream.computeMessageSize(18, this.getBurstLimit());
         }

         if ((this.presenceBits & 131072) != 0) {
            size += CodedOutputStream.computeMessageSize(19, this.getIdleTimeout());
         }

         if ((this.presenceBits & 262144) != 0) {
            size += CodedOutputStream.computeMessageSize(20, this.getIdleCount());
         }

         if ((this.presenceBits & 524288) != 0) {
            size += CodedOutputStream.computeMessageSize(21, this.getMaxDelay());
         }

         if ((this.presenceBits & 1048576) != 0) {
            size += CodedOutputStream.computeMessageSize(22, this.getFlushDelay());
         }

         // Unknown fields are counted too, since writeTo emits them after the known ones.
         size += this.getUnknownFields().getSerializedSize();
         // Stored before returning so later calls take the early branch.
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares presence first and then value for each wrapped field, so an absent field and one set
    * to the default wrapper are unequal. The boolean is compared by value alone, and unknown
    * fields must match as well.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ThrottleConfig)) {
         // An object of another type falls through to the inherited comparison instead of
         // returning false here.
         return super.equals(obj);
      } else {
         ThrottleConfig other = (ThrottleConfig)obj;
         if (this.hasLimit() != other.hasLimit()) {
            return false;
         } else if (this.hasLimit() && !this.getLimit().equals(other.getLimit())) {
            return false;
         } else if (this.hasInitialDelay() != other.hasInitialDelay()) {
            return false;
         } else if (this.hasInitialDelay() && !this.getInitialDelay().equals(other.getInitialDelay())) {
            return false;
         } else if (this.hasRetryDelay() != other.hasRetryDelay()) {
            return false;
         } else if (this.hasRetryDelay() && !this.getRetryDelay().equals(other.getRetryDelay())) {
            return false;
         } else if (this.hasBatchSize() != other.hasBatchSize()) {
            return false;
         } else if (this.hasBatchSize() && !this.getBatchSize().equals(other.getBatchSize())) {
            return false;
         } else if (this.hasMaxCount() != other.hasMaxCount()) {
            return false;
         } else if (this.hasMaxCount() && !this.getMaxCount().equals(other.getMaxCount())) {
            return false;
         } else if (this.hasQueueSize() != other.hasQueueSize()) {
            return false;
         } else if (this.hasQueueSize() && !this.getQueueSize().equals(other.getQueueSize())) {
            return false;
         } else if (this.hasWindowSize() != other.hasWindowSize()) {
            return false;
         } else if (this.hasWindowSize() && !this.getWindowSize().equals(other.getWindowSize())) {
            return false;
         } else if (this.hasThreshold() != other.hasThreshold()) {
            return false;
         } else if (this.hasThreshold() && !this.getThreshold().equals(other.getThreshold())) {
            return false;
         } else if (this.hasMinCount() != other.hasMinCount()) {
            return false;
         } else if (this.hasMinCount() && !this.getMinCount().equals(other.getMinCount())) {
            return false;
         } else if (this.hasCeiling() != other.hasCeiling()) {
            return false;
         } else if (this.hasCeiling() && !this.getCeiling().equals(other.getCeiling())) {
            return false;
         } else if (this.hasSampleCount() != other.hasSampleCount()) {
            return false;
         } else if (this.hasSampleCount() && !this.getSampleCount().equals(other.getSampleCount())) {
            return false;
         } else if (this.isEnabled() != other.isEnabled()) {
            return false;
         } else if (this.hasPollCount() != other.hasPollCount()) {
            return false;
         } else if (this.hasPollCount() && !this.getPollCount().equals(other.getPollCount())) {
            return false;
         } else if (this.hasPollLimit() != other.hasPollLimit()) {
            return false;
         } else if (this.hasPollLimit() && !this.getPollLimit().equals(other.getPollLimit())) {
            return false;
         } else if (this.hasTimeoutCount() != other.hasTimeoutCount()) {
            return false;
         } else if (this.hasTimeoutCount() && !this.getTimeoutCount().equals(other.getTimeoutCount())) {
            return false;
         } else if (this.hasCooldown() != other.hasCooldown()) {
            return false;
         } else if (this.hasCooldown() && !this.getCooldown().equals(other.getCooldown())) {
            return false;
         } else if (this.hasBurstCount() != other.hasBurstCount()) {
            return false;
         } else if (this.hasBurstCount() && !this.getBurstCount().equals(other.getBurstCount())) {
            return false;
         } else if (this.hasBurstLimit() != other.hasBurstLimit()) {
            return false;
         } else if (this.hasBurstLimit() && !this.getBurstLimit().equals(other.getBurstLimit())) {
            return false;
         } else if (this.hasIdleTimeout() != other.hasIdleTimeout()) {
            return false;
         } else if (this.hasIdleTimeout() && !this.getIdleTimeout().equals(other.getIdleTimeout())) {
            return false;
         } else if (this.hasIdleCount() != other.hasIdleCount()) {
            return false;
         } else if (this.hasIdleCount() && !this.getIdleCount().equals(other.getIdleCount())) {
            return false;
         } else if (this.hasMaxDelay() != other.hasMaxDelay()) {
            return false;
         } else if (this.hasMaxDelay() && !this.getMaxDelay().equals(other.getMaxDelay())) {
            return false;
         } else if (this.hasFlushDelay() != other.hasFlushDelay()) {
            return false;
         } else if (this.hasFlushDelay() && !this.getFlushDelay().equals(other.getFlushDelay())) {
            return false;
         } else {
            // All known fields matched, so the unknown fields decide.
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   /**
    * Caches the result in the inherited memoizedHashCode, with 0 standing for "not computed"; a
    * hash that happens to be 0 is recomputed on every call. Each present field adds its number
    * times 37 and then its value hash times 53, and unknown fields come last times 29, covering
    * the same data that equals compares.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         // Seeding with the descriptor's hash separates messages of different types that hold
         // identical field values.
         hash = 19 * hash + getDescriptor().hashCode();
         if (this.hasLimit()) {
            // Mixing in the field number keeps equal values in different fields from hashing
            // alike.
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getLimit().hashCode();
         }

         if (this.hasInitialDelay()) {
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getInitialDelay().hashCode();
         }

         if (this.hasRetryDelay()) {
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getRetryDelay().hashCode();
         }

         if (this.hasBatchSize()) {
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getBatchSize().hashCode();
         }

         if (this.hasMaxCount()) {
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getMaxCount().hashCode();
         }

         if (this.hasQueueSize()) {
            hash = 37 * hash + 6;
            hash = 53 * hash + this.getQueueSize().hashCode();
         }

         if (this.hasWindowSize()) {
            hash = 37 * hash + 7;
            hash = 53 * hash + this.getWindowSize().hashCode();
         }

         if (this.hasThreshold()) {
            hash = 37 * hash + 8;
            hash = 53 * hash + this.getThreshold().hashCode();
         }

         if (this.hasMinCount()) {
            hash = 37 * hash + 9;
            hash = 53 * hash + this.getMinCount().hashCode();
         }

         if (this.hasCeiling()) {
            hash = 37 * hash + 10;
            hash = 53 * hash + this.getCeiling().hashCode();
         }

         if (this.hasSampleCount()) {
            hash = 37 * hash + 11;
            hash = 53 * hash + this.getSampleCount().hashCode();
         }

         // Unlike the wrapped fields, the boolean is mixed in unconditionally, consistent with
         // equals comparing it whether set or not.
         hash = 37 * hash + 12;
         hash = 53 * hash + Internal.hashBoolean(this.isEnabled());
         if (this.hasPollCount()) {
            hash = 37 * hash + 13;
            hash = 53 * hash + this.getPollCount().hashCode();
         }

         if (this.hasPollLimit()) {
            hash = 37 * hash + 14;
            hash = 53 * hash + this.getPollLimit().hashCode();
         }

         if (this.hasTimeoutCount()) {
            hash = 37 * hash + 15;
            hash = 53 * hash + this.getTimeoutCount().hashCode();
         }

         if (this.hasCooldown()) {
            hash = 37 * hash + 16;
            hash = 53 * hash + this.getCooldown().hashCode();
         }

         if (this.hasBurstCount()) {
            hash = 37 * hash + 17;
            hash = 53 * hash + this.getBurstCount().hashCode();
         }

         if (this.hasBurstLimit()) {
            hash = 37 * hash + 18;
            hash = 53 * hash + this.getBurstLimit().hashCode();
         }

         if (this.hasIdleTimeout()) {
            hash = 37 * hash + 19;
            hash = 53 * hash + this.getIdleTimeout().hashCode();
         }

         if (this.hasIdleCount()) {
            hash = 37 * hash + 20;
            hash = 53 * hash + this.getIdleCount().hashCode();
         }

         if (this.hasMaxDelay()) {
            hash = 37 * hash + 21;
            hash = 53 * hash + this.getMaxDelay().hashCode();
         }

         if (this.hasFlushDelay()) {
            hash = 37 * hash + 22;
            hash = 53 * hash + this.getFlushDelay().hashCode();
         }

         // Unknown fields take part, matching the last check in equals.
         hash = 29 * hash + this.getUnknownFields().hashCode();
         // Stored so later calls take the early return.
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * A new builder for this type always starts empty, whatever values this instance holds.
    */
   public ThrottleConfigBuilder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Each new builder starts from the default instance, which toBuilder turns into an empty
    * builder without any merge.
    */
   public static ThrottleConfigBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * A non-default message is copied into the new builder through mergeFromConfig. The default one
    * needs no copy, because an empty builder already equals it.
    */
   public ThrottleConfigBuilder toBuilder() {
      return this == DEFAULT_INSTANCE ? new ThrottleConfigBuilder() : (new ThrottleConfigBuilder()).mergeFromConfig(this);
   }

   /**
    * Builder for a message nested inside a parent builder; the inherited onChanged reports edits
    * to that parent.
    */
   protected ThrottleConfigBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      ThrottleConfigBuilder builder = new ThrottleConfigBuilder(parent);
      return builder;
   }

   public static ThrottleConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Same parser object that parses bytes into this type, shared by every instance.
    */
   public Parser getParserForType() {
      return PARSER;
   }

   public ThrottleConfig getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Mutable counterpart used by parsing and by callers. Each wrapped field lives in at most one
    * of two places: a plain reference, for values set or merged whole, or a SingleFieldBuilderV3
    * created on demand for in-place editing or parsing. Creating the field builder moves the value
    * into it and nulls the reference, so getters, merges and buildPartialFields all check the
    * field builder first.
    */
   public static final class ThrottleConfigBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder {
   private UInt32Value limit;
   private SingleFieldBuilderV3 limitBuilder;
   private Duration initialDelay;
   private SingleFieldBuilderV3 initialDelayBuilder;
   private Duration retryDelay;
   private SingleFieldBuilderV3 retryDelayBuilder;
   private UInt32Value batchSize;
   private SingleFieldBuilderV3 batchSizeBuilder;
   private UInt32Value maxCount;
   private SingleFieldBuilderV3 maxCountBuilder;
   private UInt32Value queueSize;
   private SingleFieldBuilderV3 queueSizeBuilder;
   private UInt32Value windowSize;
   private SingleFieldBuilderV3 windowSizeBuilder;
   private UInt32Value threshold;
   private SingleFieldBuilderV3 thresholdBuilder;
   private UInt32Value minCount;
   /**
    * Field builder for minCount; it plays the same part as the other fields' Builder-suffixed
    * members.
    */
   private SingleFieldBuilderV3 minCountFb;
   private UInt32Value ceiling;
   private SingleFieldBuilderV3 ceilingBuilder;
   private UInt32Value sampleCount;
   private SingleFieldBuilderV3 sampleCountBuilder;
   private boolean enabled;
   private UInt32Value pollCount;
   private SingleFieldBuilderV3 pollCountBuilder;
   private UInt32Value pollLimit;
   private SingleFieldBuilderV3 pollLimitBuilder;
   private UInt32Value timeoutCount;
   private SingleFieldBuilderV3 timeoutCountBuilder;
   private UInt32Value cooldown;
   private SingleFieldBuilderV3 cooldownBuilder;
   private UInt32Value burstCount;
   private SingleFieldBuilderV3 burstCountBuilder;
   private UInt32Value burstLimit;
   private SingleFieldBuilderV3 burstLimitBuilder;
   private UInt32Value idleTimeout;
   private SingleFieldBuilderV3 idleTimeoutBuilder;
   private UInt32Value idleCount;
   private SingleFieldBuilderV3 idleCountBuilder;
   private Duration maxDelay;
   private SingleFieldBuilderV3 maxDelayBuilder;
   private Duration flushDelay;
   private SingleFieldBuilderV3 flushDelayBuilder;
   /**
    * Field 22, flushDelay, is 1 << 21 = 2097152 here. Every mask from 4096 upward in the builder's
    * methods refers to this builder layout, not to the message's.
    */
   private int presenceBits;

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return ThrottleConfigProto.fieldAccessorTable.ensureFieldAccessorsInitialized(ThrottleConfig.class, ThrottleConfigBuilder.class);
      }

      /**
       * A root builder with no parent.
       */
      private ThrottleConfigBuilder() {
         this.maybeForceBuilderInitialization();
      }

      /**
       * A nested builder whose changes are reported to the given parent.
       */
      private ThrottleConfigBuilder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.maybeForceBuilderInitialization();
      }

      /**
       * When the runtime flag is set, all 21 wrapped fields get a field builder up front, which
       * moves each value out of its plain reference; otherwise a field builder is created only
       * when a field is first parsed or edited in place.
       */
      private void maybeForceBuilderInitialization() {
         if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            this.getLimitFieldBuilder();
            this.getInitialDelayFieldBuilder();
            this.getRetryDelayFieldBuilder();
            this.getBatchSizeFieldBuilder();
            this.getMaxCountFieldBuilder();
            this.getQueueSizeFieldBuilder();
            this.getWindowSizeFieldBuilder();
            this.getThresholdFieldBuilder();
            this.getMinCountFieldBuilder();
            this.getCeilingFieldBuilder();
            this.getSampleCountFieldBuilder();
            this.getPollCountFieldBuilder();
            this.getPollLimitFieldBuilder();
            this.getTimeoutCountFieldBuilder();
            this.getCooldownFieldBuilder();
            this.getBurstCountFieldBuilder();
            this.getBurstLimitFieldBuilder();
            this.getIdleTimeoutFieldBuilder();
            this.getIdleCountFieldBuilder();
            this.getMaxDelayFieldBuilder();
            this.getFlushDelayFieldBuilder();
         }
      }

      /**
       * Returns the builder to the empty state. Inherited state such as unknown fields is reset
       * first, then each field's value and field builder are dropped; dispose detaches the field
       * builder from this parent, so later edits through a nested builder handed out earlier no
       * longer reach this one.
       */
      public ThrottleConfigBuilder clear() {
         super.clear();
         this.limit = null;
         if (this.limitBuilder != null) {
            this.limitBuilder.dispose();
            this.limitBuilder = null;
         }

         this.initialDelay = null;
         if (this.initialDelayBuilder != null) {
            this.initialDelayBuilder.dispose();
            this.initialDelayBuilder = null;
         }

         this.retryDelay = null;
         if (this.retryDelayBuilder != null) {
            this.retryDelayBuilder.dispose();
            this.retryDelayBuilder = null;
         }

         this.batchSize = null;
         if (this.batchSizeBuilder != null) {
            this.batchSizeBuilder.dispose();
            this.batchSizeBuilder = null;
         }

         this.maxCount = null;
         if (this.maxCountBuilder != null) {
            this.maxCountBuilder.dispose();
            this.maxCountBuilder = null;
         }

         this.queueSize = null;
         if (this.queueSizeBuilder != null) {
            this.queueSizeBuilder.dispose();
            this.queueSizeBuilder = null;
         }

         this.windowSize = null;
         if (this.windowSizeBuilder != null) {
            this.windowSizeBuilder.dispose();
            this.windowSizeBuilder = null;
         }

         this.threshold = null;
         if (this.thresholdBuilder != null) {
            this.thresholdBuilder.dispose();
            this.thresholdBuilder = null;
         }

         this.minCount = null;
         if (this.minCountFb != null) {
            this.minCountFb.dispose();
            this.minCountFb = null;
         }

         this.ceiling = null;
         if (this.ceilingBuilder != null) {
            this.ceilingBuilder.dispose();
            this.ceilingBuilder = null;
         }

         this.sampleCount = null;
         if (this.sampleCountBuilder != null) {
            this.sampleCountBuilder.dispose();
            this.sampleCountBuilder = null;
         }

         // The boolean resets to false; zeroing presenceBits below also drops its bit 2048.
         this.enabled = false;
         this.pollCount = null;
         if (this.pollCountBuilder != null) {
            this.pollCountBuilder.dispose();
            this.pollCountBuilder = null;
         }

         this.pollLimit = null;
         if (this.pollLimitBuilder != null) {
            this.pollLimitBuilder.dispose();
            this.pollLimitBuilder = null;
         }

         this.timeoutCount = null;
         if (this.timeoutCountBuilder != null) {
            this.timeoutCountBuilder.dispose();
            this.timeoutCountBuilder = null;
         }

         this.cooldown = null;
         if (this.cooldownBuilder != null) {
            this.cooldownBuilder.dispose();
            this.cooldownBuilder = null;
         }

         this.burstCount = null;
         if (this.burstCountBuilder != null) {
            this.burstCountBuilder.dispose();
            this.burstCountBuilder = null;
         }

         this.burstLimit = null;
         if (this.burstLimitBuilder != null) {
            this.burstLimitBuilder.dispose();
            this.burstLimitBuilder = null;
         }

         this.idleTimeout = null;
         if (this.idleTimeoutBuilder != null) {
            this.idleTimeoutBuilder.dispose();
            this.idleTimeoutBuilder = null;
         }

         this.idleCount = null;
         if (this.idleCountBuilder != null) {
            this.idleCountBuilder.dispose();
            this.idleCountBuilder = null;
         }

         this.maxDelay = null;
         if (this.maxDelayBuilder != null) {
            this.maxDelayBuilder.dispose();
            this.maxDelayBuilder = null;
         }

         this.flushDelay = null;
         if (this.flushDelayBuilder != null) {
            this.flushDelayBuilder.dispose();
            this.flushDelayBuilder = null;
         }

         // With the mask at 0, buildPartial copies no fields, and each merge method treats its
         // field as unset and replaces rather than merges.
         this.presenceBits = 0;
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return ThrottleConfigProto.descriptor;
      }

      /**
       * The default instance is the shared empty message, the same object
       * ThrottleConfig.getDefaultInstance returns.
       */
      public ThrottleConfig getDefaultInstanceForType() {
         return ThrottleConfig.getDefaultInstance();
      }

      /**
       * isInitialized has no required fields to check, so this returns the same result as
       * buildPartial unless the message's cached initialization flag holds 0.
       */
      public ThrottleConfig build() {
         ThrottleConfig result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * Creates the message and, when any bit is set, copies the set fields across; with a mask of
       * 0 the result keeps every field null and enabled false. onBuilt then marks the builder
       * clean so that the next change notifies a parent again.
       */
      public ThrottleConfig buildPartial() {
         ThrottleConfig result = new ThrottleConfig(this);
         if (this.presenceBits != 0) {
            this.buildPartialFields(result);
         }

         this.onBuilt();
         return result;
      }

      // The builder also tracks "enabled" in bit 2048, so every later field sits one bit higher than in the message.
      private void buildPartialFields(ThrottleConfig result) {
         // fromBits is read in the builder layout and toBits is collected in the message layout,
         // then ORed into the result in one step at the end.
         int fromBits = this.presenceBits;
         int toBits = 0;
         if ((fromBits & 1) != 0) {
            // A field builder, when present, holds the current value and is built into an
            // immutable message; otherwise the plain reference is copied as is, so the builder and
            // the message share the same immutable wrapper.
            result.limit = this.limitBuilder == null ? this.limit : (UInt32Value)this.limitBuilder.build();
            // Fields 1 to 11 keep the same bit in both layouts.
            toBits |= 1;
         }

         if ((fromBits & 2) != 0) {
            result.initialDelay = this.initialDelayBuilder == null ? this.initialDelay : (Duration)this.initialDelayBuilder.build();
            toBits |= 2;
         }

         if ((fromBits & 4) != 0) {
            result.retryDelay = this.retryDelayBuilder == null ? this.retryDelay : (Duration)this.retryDelayBuilder.build();
            toBits |= 4;
         }

         if ((fromBits & 8) != 0) {
            result.batchSize = this.batchSizeBuilder == null ? this.batchSize : (UInt32Value)this.batchSizeBuilder.build();
            toBits |= 8;
         }

         if ((fromBits & 16) != 0) {
            result.maxCount = this.maxCountBuilder == null ? this.maxCount : (UInt32Value)this.maxCountBuilder.build();
            toBits |= 16;
         }

         if ((fromBits & 32) != 0) {
            result.queueSize = this.queueSizeBuilder == null ? this.queueSize : (UInt32Value)this.queueSizeBuilder.build();
            toBits |= 32;
         }

         if ((fromBits & 64) != 0) {
            result.windowSize = this.windowSizeBuilder == null ? this.windowSize : (UInt32Value)this.windowSizeBuilder.build();
            toBits |= 64;
         }

         if ((fromBits & 128) != 0) {
            result.threshold = this.thresholdBuilder == null ? this.threshold : (UInt32Value)this.thresholdBuilder.build();
            toBits |= 128;
         }

         if ((fromBits & 256) != 0) {
            result.minCount = this.minCountFb == null ? this.minCount : (UInt32Value)this.minCountFb.build();
            toBits |= 256;
         }

         if ((fromBits & 512) != 0) {
            result.ceiling = this.ceilingBuilder == null ? this.ceiling : (UInt32Value)this.ceilingBuilder.build();
            toBits |= 512;
         }

         if ((fromBits & 1024) != 0) {
            result.sampleCount = this.sampleCountBuilder == null ? this.sampleCount : (UInt32Value)this.sampleCountBuilder.build();
            toBits |= 1024;
         }

         // The boolean is copied only when touched, and it adds nothing to toBits because the
         // message has no bit for it; if untouched, the result keeps its default of false.
         if ((fromBits & 2048) != 0) {
            result.enabled = this.enabled;
         }

         if ((fromBits & 4096) != 0) {
            result.pollCount = this.pollCountBuilder == null ? this.pollCount : (UInt32Value)this.pollCountBuilder.build();
            // Example of the shift: pollCount leaves bit 4096 in the builder and lands on 2048 in
            // the message.
            toBits |= 2048;
         }

         if ((fromBits & 8192) != 0) {
            result.pollLimit = this.pollLimitBuilder == null ? this.pollLimit : (UInt32Value)this.pollLimitBuilder.build();
            toBits |= 4096;
         }

         if ((fromBits & 16384) != 0) {
            result.timeoutCount = this.timeoutCountBuilder == null ? this.timeoutCount : (UInt32Value)this.timeoutCountBuilder.build();
            toBits |= 8192;
         }

         // The char literal widens to 32768; here it is the builder's bit for cooldown, which maps
         // to 16384 in the message.
         if ((fromBits & '耀') != 0) {
            result.cooldown = this.cooldownBuilder == null ? this.cooldown : (UInt32Value)this.cooldownBuilder.build();
            toBits |= 16384;
         }

         if ((fromBits & 65536) != 0) {
            result.burstCount = this.burstCountBuilder == null ? this.burstCount : (UInt32Value)this.burstCountBuilder.build();
            // Here the same literal, 32768, is the message's bit for burstCount, the one
            // hasBurstCount reads.
            toBits |= '耀';
         }

         if ((fromBits & 131072) != 0) {
            result.burstLimit = this.burstLimitBuilder == null ? this.burstLimit : (UInt32Value)this.burstLimitBuilder.build();
            toBits |= 65536;
         }

         if ((fromBits & 262144) != 0) {
            result.idleTimeout = this.idleTimeoutBuilder == null ? this.idleTimeout : (UInt32Value)this.idleTimeoutBuilder.build();
            toBits |= 131072;
         }

         if ((fromBits & 524288) != 0) {
            result.idleCount = this.idleCountBuilder == null ? this.idleCount : (UInt32Value)this.idleCountBuilder.build();
            toBits |= 262144;
         }

         if ((fromBits & 1048576) != 0) {
            result.maxDelay = this.maxDelayBuilder == null ? this.maxDelay : (Duration)this.maxDelayBuilder.build();
            toBits |= 524288;
         }

         // Highest builder bit, 2097152, maps to the message's highest bit, 1048576.
         if ((fromBits & 2097152) != 0) {
            result.flushDelay = this.flushDelayBuilder == null ? this.flushDelay : (Duration)this.flushDelayBuilder.build();
            toBits |= 1048576;
         }

         // OR rather than assignment keeps any bits already set on result; a newly constructed
         // message has none.
         result.presenceBits |= toBits;
      }

      /**
       * The overrides from here on call the inherited implementations and only narrow the return
       * type so calls can be chained.
       */
      public ThrottleConfigBuilder clone() {
         return (ThrottleConfigBuilder)super.clone();
      }

      public ThrottleConfigBuilder setField(Descriptors.FieldDescriptor field, Object value) {
         return (ThrottleConfigBuilder)super.setField(field, value);
      }

      public ThrottleConfigBuilder clearField(Descriptors.FieldDescriptor field) {
         return (ThrottleConfigBuilder)super.clearField(field);
      }

      public ThrottleConfigBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
         return (ThrottleConfigBuilder)super.clearOneof(oneof);
      }

      public ThrottleConfigBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return (ThrottleConfigBuilder)super.setRepeatedField(field, index, value);
      }

      public ThrottleConfigBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return (ThrottleConfigBuilder)super.addRepeatedField(field, value);
      }

      /**
       * Replaces the whole unknown field set; the merge variant below adds to it instead.
       */
      public final ThrottleConfigBuilder setUnknownFields(UnknownFieldSet unknownFields) {
         return (ThrottleConfigBuilder)super.setUnknownFields(unknownFields);
      }

      public final ThrottleConfigBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return (ThrottleConfigBuilder)super.mergeUnknownFields(unknownFields);
      }

      /**
       * A ThrottleConfig goes through the typed merge. Any other message goes through the
       * inherited reflective merge, which requires a matching descriptor.
       */
      public ThrottleConfigBuilder mergeFrom(Message other) {
         if (other instanceof ThrottleConfig) {
            return this.mergeFromConfig((ThrottleConfig)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Applies protobuf merge rules: each wrapped field present in other is merged into this
       * builder's value, following the rule described at mergeLimit, and absent fields leave this
       * builder's values untouched. Merging the default instance returns at once, since it has
       * nothing set.
       */
      public ThrottleConfigBuilder mergeFromConfig(ThrottleConfig other) {
         if (other == ThrottleConfig.getDefaultInstance()) {
            return this;
         } else {
            if (other.hasLimit()) {
               this.mergeLimit(other.getLimit());
            }

            if (other.hasInitialDelay()) {
               this.mergeInitialDelay(other.getInitialDelay());
            }

            if (other.hasRetryDelay()) {
               this.mergeRetryDelay(other.getRetryDelay());
            }

            if (other.hasBatchSize()) {
               this.mergeBatchSize(other.getBatchSize());
            }

            if (other.hasMaxCount()) {
               this.mergeMaxCount(other.getMaxCount());
            }

            if (other.hasQueueSize()) {
               this.mergeQueueSize(other.getQueueSize());
            }

            if (other.hasWindowSize()) {
               this.mergeWindowSize(other.getWindowSize());
            }

            if (other.hasThreshold()) {
               this.mergeThreshold(other.getThreshold());
            }

            if (other.hasMinCount()) {
               this.mergeMinCount(other.getMinCount());
            }

            if (other.hasCeiling()) {
               this.mergeCeiling(other.getCeiling());
            }

            if (other.hasSampleCount()) {
               this.mergeSampleCount(other.getSampleCount());
            }

            // The boolean is copied only when true, so merging a message whose enabled is false
            // never turns a true here back to false.
            if (other.isEnabled()) {
               this.setEnabled(other.isEnabled());
            }

            if (other.hasPollCount()) {
               this.mergePollCount(other.getPollCount());
            }

            if (other.hasPollLimit()) {
               this.mergePollLimit(other.getPollLimit());
            }

            if (other.hasTimeoutCount()) {
               this.mergeTimeoutCount(other.getTimeoutCount());
            }

            if (other.hasCooldown()) {
               this.mergeCooldown(other.getCooldown());
            }

            if (other.hasBurstCount()) {
               this.mergeBurstCount(other.getBurstCount());
            }

            if (other.hasBurstLimit()) {
               this.mergeBurstLimit(other.getBurstLimit());
            }

            if (other.hasIdleTimeout()) {
               this.mergeIdleTimeout(other.getIdleTimeout());
            }

            if (other.hasIdleCount()) {
               this.mergeIdleCount(other.getIdleCount());
            }

            if (other.hasMaxDelay()) {
               this.mergeMaxDelay(other.getMaxDelay());
            }

            if (other.hasFlushDelay()) {
               this.mergeFlushDelay(other.getFlushDelay());
            }

            // Unknown fields from other are added to this builder's set, and a single onChanged
            // covers all the merges above.
            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * No field is required, so the builder reports itself initialized without checking anything.
       */
      public final boolean isInitialized() {
         return true;
      }

      /**
       * Reads tags until the end of input (tag 0) or an end-group tag. Each tag is field number <<
       * 3 | wire type: 10 is field 1 with wire type 2, 96 is field 12 with wire type 0 (varint),
       * and 178 is field 22 with wire type 2. Submessages are read straight into the field
       * builder, so a field repeated in the input merges into what was read before instead of
       * replacing it.
       */
      public ThrottleConfigBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // Calling getClass on the registry throws NullPointerException if it is null, before any
         // bytes are consumed.
         extensionRegistry.getClass();
         boolean done = false;

         try {
            while(!done) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     done = true;
                     break;
                  case 10:
                     // getLimitFieldBuilder moves any existing limit into a field builder, so
                     // readMessage merges the new bytes onto it.
                     input.readMessage(this.getLimitFieldBuilder().getBuilder(), extensionRegistry);
                     // The bit is set only after readMessage returns; if reading throws, the bit
                     // stays as it was, though the field builder may already hold partly read
                     // data.
                     this.presenceBits |= 1;
                     break;
                  case 18:
                     input.readMessage(this.getInitialDelayFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 2;
                     break;
                  case 26:
                     input.readMessage(this.getRetryDelayFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 4;
                     break;
                  case 34:
                     input.readMessage(this.getBatchSizeFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 8;
                     break;
                  case 42:
                     input.readMessage(this.getMaxCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 16;
                     break;
                  case 50:
                     input.readMessage(this.getQueueSizeFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 32;
                     break;
                  case 58:
                     input.readMessage(this.getWindowSizeFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 64;
                     break;
                  case 66:
                     input.readMessage(this.getThresholdFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 128;
                     break;
                  case 74:
                     input.readMessage(this.getMinCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 256;
                     break;
                  case 82:
                     input.readMessage(this.getCeilingFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 512;
                     break;
                  case 90:
                     input.readMessage(this.getSampleCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 1024;
                     break;
                  case 96:
                     // Booleans are read as varints; a later occurrence of tag 96 overwrites an
                     // earlier one.
                     this.enabled = input.readBool();
                     // The builder records that the boolean was seen even when the value read is
                     // false.
                     this.presenceBits |= 2048;
                     break;
                  case 106:
                     input.readMessage(this.getPollCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 4096;
                     break;
                  case 114:
                     input.readMessage(this.getPollLimitFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 8192;
                     break;
                  case 122:
                     input.readMessage(this.getTimeoutCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 16384;
                     break;
                  // Field 16 takes two tag bytes on the wire, but readTag returns the decoded tag,
                  // 130 = 16 << 3 | 2.
                  case 130:
                     input.readMessage(this.getCooldownFieldBuilder().getBuilder(), extensionRegistry);
                     // 32768 is the builder's bit for cooldown; in the message the same field uses
                     // 16384.
                     this.presenceBits |= 32768;
                     break;
                  case 138:
                     input.readMessage(this.getBurstCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 65536;
                     break;
                  case 146:
                     input.readMessage(this.getBurstLimitFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 131072;
                     break;
                  case 154:
                     input.readMessage(this.getIdleTimeoutFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 262144;
                     break;
                  case 162:
                     input.readMessage(this.getIdleCountFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 524288;
                     break;
                  case 170:
                     input.readMessage(this.getMaxDelayFieldBuilder().getBuilder(), extensionRegistry);
                     this.presenceBits |= 1048576;
                     break;
                  case 178:
                     input.readMessage(this.getFlushDelayFieldBuilder().getBuilder(), extensionRegistry);
                     // Builder bit for field 22; buildPartialFields turns it into 1048576.
                     this.presenceBits |= 2097152;
                     break;
                  default:
                     // parseUnknownField keeps the field in this builder's unknown field set and
                     // returns false only for an end-group tag, which ends this message.
                     if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                     }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // unwrapIOException rethrows the underlying IOException when this exception only wraps
            // one, and otherwise this exception itself.
            throw e.unwrapIOException();
         } finally {
            // onChanged runs even when parsing fails, so a parent builder still learns about
            // partly read fields.
            this.onChanged();
         }

         return this;
      }

      /**
       * Reads through the field builder when one exists, because the plain reference is null in
       * that case; returns the default wrapper, value 0, when the field is absent.
       */
      public UInt32Value getLimit() {
         if (this.limitBuilder == null) {
            return this.limit == null ? UInt32Value.getDefaultInstance() : this.limit;
         } else {
            return (UInt32Value)this.limitBuilder.getMessage();
         }
      }

      /**
       * Merges rather than replaces only when a non-default limit is already present; otherwise
       * the incoming value is stored as is. Example: with a limit of 5 present, merging a
       * UInt32Value of 0 keeps 5, because proto3 merging skips scalar fields at their default,
       * while merging 7 gives 7.
       */
      public ThrottleConfigBuilder mergeLimit(UInt32Value value) {
         if (this.limitBuilder == null) {
            if ((this.presenceBits & 1) != 0 && this.limit != null && this.limit != UInt32Value.getDefaultInstance()) {
               // getLimitBuilder moves the current value into a field builder and merges there, so
               // from this call on the value lives in limitBuilder.
               this.getLimitBuilder().mergeFrom(value);
            } else {
               this.limit = value;
            }
         } else {
            // Once a field builder exists, every merge goes through it, whatever the bit says.
            this.limitBuilder.mergeFrom(value);
         }

         // While a field builder is in use the plain reference is null, so this block is skipped
         // and the bit set earlier by getLimitBuilder or by parsing stands. If the replace path
         // stores a null value, limit stays null and no bit is set.
         if (this.limit != null) {
            this.presenceBits |= 1;
            this.onChanged();
         }

         return this;
      }

      /**
       * Marks limit present before handing out the nested builder, even if the caller never edits
       * it; the built message then carries a default UInt32Value with its bit set, which writeTo
       * emits as two bytes.
       */
      public UInt32Value.Builder getLimitBuilder() {
         this.presenceBits |= 1;
         this.onChanged();
         return (UInt32Value.Builder)this.getLimitFieldBuilder().getBuilder();
      }

      /**
       * Created lazily, seeded with the current value or the default wrapper, and linked to this
       * builder as parent so edits made through it mark this builder changed. The plain reference
       * is cleared so the value lives only in the field builder.
       */
      private SingleFieldBuilderV3 getLimitFieldBuilder() {
         if (this.limitBuilder == null) {
            this.limitBuilder = new SingleFieldBuilderV3(this.getLimit(), this.getParentForChildren(), this.isClean());
            this.limit = null;
         }

         return this.limitBuilder;
      }

      public Duration getInitialDelay() {
         if (this.initialDelayBuilder == null) {
            return this.initialDelay == null ? Duration.getDefaultInstance() : this.initialDelay;
         } else {
            return (Duration)this.initialDelayBuilder.getMessage();
         }
      }

      /**
       * Same merge rule as mergeLimit, on builder bit 2. For a Duration, proto3 merging copies
       * seconds and nanos separately when nonzero: a present 3 s merged with 0 s and 500000000 ns
       * yields 3 s and 500000000 ns.
       */
      public ThrottleConfigBuilder mergeInitialDelay(Duration value) {
         if (this.initialDelayBuilder == null) {
            if ((this.presenceBits & 2) != 0 && this.initialDelay != null && this.initialDelay != Duration.getDefaultInstance()) {
               this.getInitialDelayBuilder().mergeFrom(value);
            } else {
               this.initialDelay = value;
            }
         } else {
            this.initialDelayBuilder.mergeFrom(value);
         }

         if (this.initialDelay != null) {
            this.presenceBits |= 2;
            this.onChanged();
         }

         return this;
      }

      /**
       * Like getLimitBuilder, this marks the field present before any edit is made.
       */
      public Duration.Builder getInitialDelayBuilder() {
         this.presenceBits |= 2;
         this.onChanged();
         return (Duration.Builder)this.getInitialDelayFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getInitialDelayFieldBuilder() {
         if (this.initialDelayBuilder == null) {
            this.initialDelayBuilder = new SingleFieldBuilderV3(this.getInitialDelay(), this.getParentForChildren(), this.isClean());
            this.initialDelay = null;
         }

         return this.initialDelayBuilder;
      }

      public Duration getRetryDelay() {
         if (this.retryDelayBuilder == null) {
            return this.retryDelay == null ? Duration.getDefaultInstance() : this.retryDelay;
         } else {
            return (Duration)this.retryDelayBuilder.getMessage();
         }
      }

      /**
       * Same rule on bit 4; an incoming Duration of zero seconds and zero nanos leaves a present
       * non-default value unchanged.
       */
      public ThrottleConfigBuilder mergeRetryDelay(Duration value) {
         if (this.retryDelayBuilder == null) {
            if ((this.presenceBits & 4) != 0 && this.retryDelay != null && this.retryDelay != Duration.getDefaultInstance()) {
               this.getRetryDelayBuilder().mergeFrom(value);
            } else {
               this.retryDelay = value;
            }
         } else {
            this.retryDelayBuilder.mergeFrom(value);
         }

         if (this.retryDelay != null) {
            this.presenceBits |= 4;
            this.onChanged();
         }

         return this;
      }

      public Duration.Builder getRetryDelayBuilder() {
         this.presenceBits |= 4;
         this.onChanged();
         return (Duration.Builder)this.getRetryDelayFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getRetryDelayFieldBuilder() {
         if (this.retryDelayBuilder == null) {
            this.retryDelayBuilder = new SingleFieldBuilderV3(this.getRetryDelay(), this.getParentForChildren(), this.isClean());
            this.retryDelay = null;
         }

         return this.retryDelayBuilder;
      }

      public UInt32Value getBatchSize() {
         if (this.batchSizeBuilder == null) {
            return this.batchSize == null ? UInt32Value.getDefaultInstance() : this.batchSize;
         } else {
            return (UInt32Value)this.batchSizeBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 8 for field 4.
       */
      public ThrottleConfigBuilder mergeBatchSize(UInt32Value value) {
         if (this.batchSizeBuilder == null) {
            if ((this.presenceBits & 8) != 0 && this.batchSize != null && this.batchSize != UInt32Value.getDefaultInstance()) {
               this.getBatchSizeBuilder().mergeFrom(value);
            } else {
               this.batchSize = value;
            }
         } else {
            this.batchSizeBuilder.mergeFrom(value);
         }

         if (this.batchSize != null) {
            this.presenceBits |= 8;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getBatchSizeBuilder() {
         this.presenceBits |= 8;
         this.onChanged();
         return (UInt32Value.Builder)this.getBatchSizeFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getBatchSizeFieldBuilder() {
         if (this.batchSizeBuilder == null) {
            this.batchSizeBuilder = new SingleFieldBuilderV3(this.getBatchSize(), this.getParentForChildren(), this.isClean());
            this.batchSize = null;
         }

         return this.batchSizeBuilder;
      }

      public UInt32Value getMaxCount() {
         if (this.maxCountBuilder == null) {
            return this.maxCount == null ? UInt32Value.getDefaultInstance() : this.maxCount;
         } else {
            return (UInt32Value)this.maxCountBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 16 for field 5.
       */
      public ThrottleConfigBuilder mergeMaxCount(UInt32Value value) {
         if (this.maxCountBuilder == null) {
            if ((this.presenceBits & 16) != 0 && this.maxCount != null && this.maxCount != UInt32Value.getDefaultInstance()) {
               this.getMaxCountBuilder().mergeFrom(value);
            } else {
               this.maxCount = value;
            }
         } else {
            this.maxCountBuilder.mergeFrom(value);
         }

         if (this.maxCount != null) {
            this.presenceBits |= 16;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getMaxCountBuilder() {
         this.presenceBits |= 16;
         this.onChanged();
         return (UInt32Value.Builder)this.getMaxCountFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getMaxCountFieldBuilder() {
         if (this.maxCountBuilder == null) {
            this.maxCountBuilder = new SingleFieldBuilderV3(this.getMaxCount(), this.getParentForChildren(), this.isClean());
            this.maxCount = null;
         }

         return this.maxCountBuilder;
      }

      public UInt32Value getQueueSize() {
         if (this.queueSizeBuilder == null) {
            return this.queueSize == null ? UInt32Value.getDefaultInstance() : this.queueSize;
         } else {
            return (UInt32Value)this.queueSizeBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 32 for field 6.
       */
      public ThrottleConfigBuilder mergeQueueSize(UInt32Value value) {
         if (this.queueSizeBuilder == null) {
            if ((this.presenceBits & 32) != 0 && this.queueSize != null && this.queueSize != UInt32Value.getDefaultInstance()) {
               this.getQueueSizeBuilder().mergeFrom(value);
            } else {
               this.queueSize = value;
            }
         } else {
            this.queueSizeBuilder.mergeFrom(value);
         }

         if (this.queueSize != null) {
            this.presenceBits |= 32;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getQueueSizeBuilder() {
         this.presenceBits |= 32;
         this.onChanged();
         return (UInt32Value.Builder)this.getQueueSizeFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getQueueSizeFieldBuilder() {
         if (this.queueSizeBuilder == null) {
            this.queueSizeBuilder = new SingleFieldBuilderV3(this.getQueueSize(), this.getParentForChildren(), this.isClean());
            this.queueSize = null;
         }

         return this.queueSizeBuilder;
      }

      public UInt32Value getWindowSize() {
         if (this.windowSizeBuilder == null) {
            return this.windowSize == null ? UInt32Value.getDefaultInstance() : this.windowSize;
         } else {
            return (UInt32Value)this.windowSizeBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 64 for field 7.
       */
      public ThrottleConfigBuilder mergeWindowSize(UInt32Value value) {
         if (this.windowSizeBuilder == null) {
            if ((this.presenceBits & 64) != 0 && this.windowSize != null && this.windowSize != UInt32Value.getDefaultInstance()) {
               this.getWindowSizeBuilder().mergeFrom(value);
            } else {
               this.windowSize = value;
            }
         } else {
            this.windowSizeBuilder.mergeFrom(value);
         }

         if (this.windowSize != null) {
            this.presenceBits |= 64;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getWindowSizeBuilder() {
         this.presenceBits |= 64;
         this.onChanged();
         return (UInt32Value.Builder)this.getWindowSizeFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getWindowSizeFieldBuilder() {
         if (this.windowSizeBuilder == null) {
            this.windowSizeBuilder = new SingleFieldBuilderV3(this.getWindowSize(), this.getParentForChildren(), this.isClean());
            this.windowSize = null;
         }

         return this.windowSizeBuilder;
      }

      public UInt32Value getThreshold() {
         if (this.thresholdBuilder == null) {
            return this.threshold == null ? UInt32Value.getDefaultInstance() : this.threshold;
         } else {
            return (UInt32Value)this.thresholdBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 128 for field 8.
       */
      public ThrottleConfigBuilder mergeThreshold(UInt32Value value) {
         if (this.thresholdBuilder == null) {
            if ((this.presenceBits & 128) != 0 && this.threshold != null && this.threshold != UInt32Value.getDefaultInstance()) {
               this.getThresholdBuilder().mergeFrom(value);
            } else {
               this.threshold = value;
            }
         } else {
            this.thresholdBuilder.mergeFrom(value);
         }

         if (this.threshold != null) {
            this.presenceBits |= 128;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getThresholdBuilder() {
         this.presenceBits |= 128;
         this.onChanged();
         return (UInt32Value.Builder)this.getThresholdFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getThresholdFieldBuilder() {
         if (this.thresholdBuilder == null) {
            this.thresholdBuilder = new SingleFieldBuilderV3(this.getThreshold(), this.getParentForChildren(), this.isClean());
            this.threshold = null;
         }

         return this.thresholdBuilder;
      }

      public UInt32Value getMinCount() {
         if (this.minCountFb == null) {
            return this.minCount == null ? UInt32Value.getDefaultInstance() : this.minCount;
         } else {
            return (UInt32Value)this.minCountFb.getMessage();
         }
      }

      /**
       * Same merge rule on bit 256, using minCountFb as the field builder.
       */
      public ThrottleConfigBuilder mergeMinCount(UInt32Value value) {
         if (this.minCountFb == null) {
            if ((this.presenceBits & 256) != 0 && this.minCount != null && this.minCount != UInt32Value.getDefaultInstance()) {
               this.getMinCountBuilder().mergeFrom(value);
            } else {
               this.minCount = value;
            }
         } else {
            this.minCountFb.mergeFrom(value);
         }

         if (this.minCount != null) {
            this.presenceBits |= 256;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getMinCountBuilder() {
         this.presenceBits |= 256;
         this.onChanged();
         return (UInt32Value.Builder)this.getMinCountFieldBuilder().getBuilder();
      }

      /**
       * Moves the current minCount into minCountFb and nulls the plain reference, like the other
       * lazy field builders.
       */
      private SingleFieldBuilderV3 getMinCountFieldBuilder() {
         if (this.minCountFb == null) {
            this.minCountFb = new SingleFieldBuilderV3(this.getMinCount(), this.getParentForChildren(), this.isClean());
            this.minCount = null;
         }

         return this.minCountFb;
      }

      public UInt32Value getCeiling() {
         if (this.ceilingBuilder == null) {
            return this.ceiling == null ? UInt32Value.getDefaultInstance() : this.ceiling;
         } else {
            return (UInt32Value)this.ceilingBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 512 for field 10.
       */
      public ThrottleConfigBuilder mergeCeiling(UInt32Value value) {
         if (this.ceilingBuilder == null) {
            if ((this.presenceBits & 512) != 0 && this.ceiling != null && this.ceiling != UInt32Value.getDefaultInstance()) {
               this.getCeilingBuilder().mergeFrom(value);
            } else {
               this.ceiling = value;
            }
         } else {
            this.ceilingBuilder.mergeFrom(value);
         }

         if (this.ceiling != null) {
            this.presenceBits |= 512;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getCeilingBuilder() {
         this.presenceBits |= 512;
         this.onChanged();
         return (UInt32Value.Builder)this.getCeilingFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getCeilingFieldBuilder() {
         if (this.ceilingBuilder == null) {
            this.ceilingBuilder = new SingleFieldBuilderV3(this.getCeiling(), this.getParentForChildren(), this.isClean());
            this.ceiling = null;
         }

         return this.ceilingBuilder;
      }

      public UInt32Value getSampleCount() {
         if (this.sampleCountBuilder == null) {
            return this.sampleCount == null ? UInt32Value.getDefaultInstance() : this.sampleCount;
         } else {
            return (UInt32Value)this.sampleCountBuilder.getMessage();
         }
      }

      /**
       * Same merge rule on bit 1024, the last bit whose position matches in both layouts.
       */
      public ThrottleConfigBuilder mergeSampleCount(UInt32Value value) {
         if (this.sampleCountBuilder == null) {
            if ((this.presenceBits & 1024) != 0 && this.sampleCount != null && this.sampleCount != UInt32Value.getDefaultInstance()) {
               this.getSampleCountBuilder().mergeFrom(value);
            } else {
               this.sampleCount = value;
            }
         } else {
            this.sampleCountBuilder.mergeFrom(value);
         }

         if (this.sampleCount != null) {
            this.presenceBits |= 1024;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getSampleCountBuilder() {
         this.presenceBits |= 1024;
         this.onChanged();
         return (UInt32Value.Builder)this.getSampleCountFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getSampleCountFieldBuilder() {
         if (this.sampleCountBuilder == null) {
            this.sampleCountBuilder = new SingleFieldBuilderV3(this.getSampleCount(), this.getParentForChildren(), this.isClean());
            this.sampleCount = null;
         }

         return this.sampleCountBuilder;
      }

      /**
       * Stores the value and marks bit 2048 even for false, so buildPartialFields copies an
       * explicit false too, although the message keeps no presence for it.
       */
      public ThrottleConfigBuilder setEnabled(boolean value) {
         this.enabled = value;
         this.presenceBits |= 2048;
         this.onChanged();
         return this;
      }

      public UInt32Value getPollCount() {
         if (this.pollCountBuilder == null) {
            return this.pollCount == null ? UInt32Value.getDefaultInstance() : this.pollCount;
         } else {
            return (UInt32Value)this.pollCountBuilder.getMessage();
         }
      }

      /**
       * Builder bit 4096 here; buildPartialFields moves it to 2048 in the message.
       */
      public ThrottleConfigBuilder mergePollCount(UInt32Value value) {
         if (this.pollCountBuilder == null) {
            if ((this.presenceBits & 4096) != 0 && this.pollCount != null && this.pollCount != UInt32Value.getDefaultInstance()) {
               this.getPollCountBuilder().mergeFrom(value);
            } else {
               this.pollCount = value;
            }
         } else {
            this.pollCountBuilder.mergeFrom(value);
         }

         if (this.pollCount != null) {
            this.presenceBits |= 4096;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getPollCountBuilder() {
         this.presenceBits |= 4096;
         this.onChanged();
         return (UInt32Value.Builder)this.getPollCountFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getPollCountFieldBuilder() {
         if (this.pollCountBuilder == null) {
            this.pollCountBuilder = new SingleFieldBuilderV3(this.getPollCount(), this.getParentForChildren(), this.isClean());
            this.pollCount = null;
         }

         return this.pollCountBuilder;
      }

      public UInt32Value getPollLimit() {
         if (this.pollLimitBuilder == null) {
            return this.pollLimit == null ? UInt32Value.getDefaultInstance() : this.pollLimit;
         } else {
            return (UInt32Value)this.pollLimitBuilder.getMessage();
         }
      }

      /**
       * Builder bit 8192, which becomes 4096 in the message.
       */
      public ThrottleConfigBuilder mergePollLimit(UInt32Value value) {
         if (this.pollLimitBuilder == null) {
            if ((this.presenceBits & 8192) != 0 && this.pollLimit != null && this.pollLimit != UInt32Value.getDefaultInstance()) {
               this.getPollLimitBuilder().mergeFrom(value);
            } else {
               this.pollLimit = value;
            }
         } else {
            this.pollLimitBuilder.mergeFrom(value);
         }

         if (this.pollLimit != null) {
            this.presenceBits |= 8192;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getPollLimitBuilder() {
         this.presenceBits |= 8192;
         this.onChanged();
         return (UInt32Value.Builder)this.getPollLimitFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getPollLimitFieldBuilder() {
         if (this.pollLimitBuilder == null) {
            this.pollLimitBuilder = new SingleFieldBuilderV3(this.getPollLimit(), this.getParentForChildren(), this.isClean());
            this.pollLimit = null;
         }

         return this.pollLimitBuilder;
      }

      public UInt32Value getTimeoutCount() {
         if (this.timeoutCountBuilder == null) {
            return this.timeoutCount == null ? UInt32Value.getDefaultInstance() : this.timeoutCount;
         } else {
            return (UInt32Value)this.timeoutCountBuilder.getMessage();
         }
      }

      /**
       * Builder bit 16384, which becomes 8192 in the message.
       */
      public ThrottleConfigBuilder mergeTimeoutCount(UInt32Value value) {
         if (this.timeoutCountBuilder == null) {
            if ((this.presenceBits & 16384) != 0 && this.timeoutCount != null && this.timeoutCount != UInt32Value.getDefaultInstance()) {
               this.getTimeoutCountBuilder().mergeFrom(value);
            } else {
               this.timeoutCount = value;
            }
         } else {
            this.timeoutCountBuilder.mergeFrom(value);
         }

         if (this.timeoutCount != null) {
            this.presenceBits |= 16384;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getTimeoutCountBuilder() {
         this.presenceBits |= 16384;
         this.onChanged();
         return (UInt32Value.Builder)this.getTimeoutCountFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getTimeoutCountFieldBuilder() {
         if (this.timeoutCountBuilder == null) {
            this.timeoutCountBuilder = new SingleFieldBuilderV3(this.getTimeoutCount(), this.getParentForChildren(), this.isClean());
            this.timeoutCount = null;
         }

         return this.timeoutCountBuilder;
      }

      public UInt32Value getCooldown() {
         if (this.cooldownBuilder == null) {
            return this.cooldown == null ? UInt32Value.getDefaultInstance() : this.cooldown;
         } else {
            return (UInt32Value)this.cooldownBuilder.getMessage();
         }
      }

      /**
       * Builder bit 32768, which becomes 16384 in the message.
       */
      public ThrottleConfigBuilder mergeCooldown(UInt32Value value) {
         if (this.cooldownBuilder == null) {
            if ((this.presenceBits & 32768) != 0 && this.cooldown != null && this.cooldown != UInt32Value.getDefaultInstance()) {
               this.getCooldownBuilder().mergeFrom(value);
            } else {
               this.cooldown = value;
            }
         } else {
            this.cooldownBuilder.mergeFrom(value);
         }

         if (this.cooldown != null) {
            this.presenceBits |= 32768;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getCooldownBuilder() {
         this.presenceBits |= 32768;
         this.onChanged();
         return (UInt32Value.Builder)this.getCooldownFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getCooldownFieldBuilder() {
         if (this.cooldownBuilder == null) {
            this.cooldownBuilder = new SingleFieldBuilderV3(this.getCooldown(), this.getParentForChildren(), this.isClean());
            this.cooldown = null;
         }

         return this.cooldownBuilder;
      }

      public UInt32Value getBurstCount() {
         if (this.burstCountBuilder == null) {
            return this.burstCount == null ? UInt32Value.getDefaultInstance() : this.burstCount;
         } else {
            return (UInt32Value)this.burstCountBuilder.getMessage();
         }
      }

      /**
       * Builder bit 65536, which becomes 32768 in the message.
       */
      public ThrottleConfigBuilder mergeBurstCount(UInt32Value value) {
         if (this.burstCountBuilder == null) {
            if ((this.presenceBits & 65536) != 0 && this.burstCount != null && this.burstCount != UInt32Value.getDefaultInstance()) {
               this.getBurstCountBuilder().mergeFrom(value);
            } else {
               this.burstCount = value;
            }
         } else {
            this.burstCountBuilder.mergeFrom(value);
         }

         if (this.burstCount != null) {
            this.presenceBits |= 65536;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getBurstCountBuilder() {
         this.presenceBits |= 65536;
         this.onChanged();
         return (UInt32Value.Builder)this.getBurstCountFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getBurstCountFieldBuilder() {
         if (this.burstCountBuilder == null) {
            this.burstCountBuilder = new SingleFieldBuilderV3(this.getBurstCount(), this.getParentForChildren(), this.isClean());
            this.burstCount = null;
         }

         return this.burstCountBuilder;
      }

      public UInt32Value getBurstLimit() {
         if (this.burstLimitBuilder == null) {
            return this.burstLimit == null ? UInt32Value.getDefaultInstance() : this.burstLimit;
         } else {
            return (UInt32Value)this.burstLimitBuilder.getMessage();
         }
      }

      /**
       * Builder bit 131072, which becomes 65536 in the message.
       */
      public ThrottleConfigBuilder mergeBurstLimit(UInt32Value value) {
         if (this.burstLimitBuilder == null) {
            if ((this.presenceBits & 131072) != 0 && this.burstLimit != null && this.burstLimit != UInt32Value.getDefaultInstance()) {
               this.getBurstLimitBuilder().mergeFrom(value);
            } else {
               this.burstLimit = value;
            }
         } else {
            this.burstLimitBuilder.mergeFrom(value);
         }

         if (this.burstLimit != null) {
            this.presenceBits |= 131072;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getBurstLimitBuilder() {
         this.presenceBits |= 131072;
         this.onChanged();
         return (UInt32Value.Builder)this.getBurstLimitFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getBurstLimitFieldBuilder() {
         if (this.burstLimitBuilder == null) {
            this.burstLimitBuilder = new SingleFieldBuilderV3(this.getBurstLimit(), this.getParentForChildren(), this.isClean());
            this.burstLimit = null;
         }

         return this.burstLimitBuilder;
      }

      public UInt32Value getIdleTimeout() {
         if (this.idleTimeoutBuilder == null) {
            return this.idleTimeout == null ? UInt32Value.getDefaultInstance() : this.idleTimeout;
         } else {
            return (UInt32Value)this.idleTimeoutBuilder.getMessage();
         }
      }

      /**
       * Builder bit 262144, which becomes 131072 in the message.
       */
      public ThrottleConfigBuilder mergeIdleTimeout(UInt32Value value) {
         if (this.idleTimeoutBuilder == null) {
            if ((this.presenceBits & 262144) != 0 && this.idleTimeout != null && this.idleTimeout != UInt32Value.getDefaultInstance()) {
               this.getIdleTimeoutBuilder().mergeFrom(value);
            } else {
               this.idleTimeout = value;
            }
         } else {
            this.idleTimeoutBuilder.mergeFrom(value);
         }

         if (this.idleTimeout != null) {
            this.presenceBits |= 262144;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getIdleTimeoutBuilder() {
         this.presenceBits |= 262144;
         this.onChanged();
         return (UInt32Value.Builder)this.getIdleTimeoutFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getIdleTimeoutFieldBuilder() {
         if (this.idleTimeoutBuilder == null) {
            this.idleTimeoutBuilder = new SingleFieldBuilderV3(this.getIdleTimeout(), this.getParentForChildren(), this.isClean());
            this.idleTimeout = null;
         }

         return this.idleTimeoutBuilder;
      }

      public UInt32Value getIdleCount() {
         if (this.idleCountBuilder == null) {
            return this.idleCount == null ? UInt32Value.getDefaultInstance() : this.idleCount;
         } else {
            return (UInt32Value)this.idleCountBuilder.getMessage();
         }
      }

      /**
       * Builder bit 524288, which becomes 262144 in the message.
       */
      public ThrottleConfigBuilder mergeIdleCount(UInt32Value value) {
         if (this.idleCountBuilder == null) {
            if ((this.presenceBits & 524288) != 0 && this.idleCount != null && this.idleCount != UInt32Value.getDefaultInstance()) {
               this.getIdleCountBuilder().mergeFrom(value);
            } else {
               this.idleCount = value;
            }
         } else {
            this.idleCountBuilder.mergeFrom(value);
         }

         if (this.idleCount != null) {
            this.presenceBits |= 524288;
            this.onChanged();
         }

         return this;
      }

      public UInt32Value.Builder getIdleCountBuilder() {
         this.presenceBits |= 524288;
         this.onChanged();
         return (UInt32Value.Builder)this.getIdleCountFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getIdleCountFieldBuilder() {
         if (this.idleCountBuilder == null) {
            this.idleCountBuilder = new SingleFieldBuilderV3(this.getIdleCount(), this.getParentForChildren(), this.isClean());
            this.idleCount = null;
         }

         return this.idleCountBuilder;
      }

      public Duration getMaxDelay() {
         if (this.maxDelayBuilder == null) {
            return this.maxDelay == null ? Duration.getDefaultInstance() : this.maxDelay;
         } else {
            return (Duration)this.maxDelayBuilder.getMessage();
         }
      }

      /**
       * Builder bit 1048576, which becomes 524288 in the message; Durations merge seconds and
       * nanos separately, as in mergeInitialDelay.
       */
      public ThrottleConfigBuilder mergeMaxDelay(Duration value) {
         if (this.maxDelayBuilder == null) {
            if ((this.presenceBits & 1048576) != 0 && this.maxDelay != null && this.maxDelay != Duration.getDefaultInstance()) {
               this.getMaxDelayBuilder().mergeFrom(value);
            } else {
               this.maxDelay = value;
            }
         } else {
            this.maxDelayBuilder.mergeFrom(value);
         }

         if (this.maxDelay != null) {
            this.presenceBits |= 1048576;
            this.onChanged();
         }

         return this;
      }

      public Duration.Builder getMaxDelayBuilder() {
         this.presenceBits |= 1048576;
         this.onChanged();
         return (Duration.Builder)this.getMaxDelayFieldBuilder().getBuilder();
      }

      private SingleFieldBuilderV3 getMaxDelayFieldBuilder() {
         if (this.maxDelayBuilder == null) {
            this.maxDelayBuilder = new SingleFieldBuilderV3(this.getMaxDelay(), this.getParentForChildren(), this.isClean());
            this.maxDelay = null;
         }

         return this.maxDelayBuilder;
      }

      public Duration getFlushDelay() {
         if (this.flushDelayBuilder == null) {
            return this.flushDelay == null ? Duration.getDefaultInstance() : this.flushDelay;
         } else {
            return (Duration)this.flushDelayBuilder.getMessage();
         }
      }

      /**
       * Builder bit 2097152, the highest the builder uses, which becomes 1048576 in the message.
       */
      public ThrottleConfigBuilder mergeFlushDelay(Duration value) {
         if (this.flushDelayBuilder == null) {
            if ((this.presenceBits & 2097152) != 0 && this.flushDelay != null && this.flushDelay != Duration.getDefaultInstance()) {
               this.getFlushDelayBuilder().mergeFrom(value);
            } else {
               this.flushDelay = value;
            }
         } else {
            this.flushDelayBuilder.mergeFrom(value);
         }

         if (this.flushDelay != null) {
            this.presenceBits |= 2097152;
            this.onChanged();
         }

         return this;
      }

      /**
       * Marks flushDelay present in the builder layout before handing out the nested Duration
       * builder.
       */
      public Duration.Builder getFlushDelayBuilder() {
         this.presenceBits |= 2097152;
         this.onChanged();
         return (Duration.Builder)this.getFlushDelayFieldBuilder().getBuilder();
      }

      /**
       * Last of the lazy field builders; once it exists, flushDelay stays null until clear drops
       * both.
       */
      private SingleFieldBuilderV3 getFlushDelayFieldBuilder() {
         if (this.flushDelayBuilder == null) {
            this.flushDelayBuilder = new SingleFieldBuilderV3(this.getFlushDelay(), this.getParentForChildren(), this.isClean());
            this.flushDelay = null;
         }

         return this.flushDelayBuilder;
      }

   }
}
