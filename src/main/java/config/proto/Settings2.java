/*
 * Defines an immutable protocol buffer message and the builder that creates, merges and parses it.
 * The message holds four optional sub-messages (header, timeout, options, limits) and a repeated
 * list of Item2 entries. Whether each singular field is set is tracked by bits 1, 2, 4 and 8 of
 * bitField0. writeTo, getSerializedSize, equals and hashCode all check those bits, so an unset
 * field is skipped even though its getter returns a default instance. PARSER fills a fresh builder
 * through mergeFrom and turns it into a message with buildPartial. Size and hash are cached on
 * first use, which depends on a built message never changing afterwards.
 */
package config.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UInt32Value;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.messages.Item2;
import app.messages.ContentBody;
import app.messages.Options2;
import app.proto2.Header;

public final class Settings2 extends GeneratedMessageV3 implements MessageOrBuilder {
   private static final Settings2 DEFAULT_INSTANCE = new Settings2();
   /**
    * Each parse starts from a new builder. On failure, the exception carries the fields read so
    * far, taken from buildPartial. All three caught kinds leave this method as
    * InvalidProtocolBufferException.
    */
   private static final Parser PARSER = new AbstractParser() {
      @Override
      public Settings2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         SettingsBuilder builder = Settings2.newBuilder();
         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
         }
         // buildPartial is used rather than build, so parsing performs no initialization check.
         return builder.buildPartial();
      }
   };
   /**
    * Presence bits for the singular fields: 1 header, 2 timeout, 4 options, 8 limits. They are
    * copied from the builder's bits, so a field counts as present even when its value equals the
    * default instance.
    */
   private int bitField0;
   private Header header;
   private UInt32Value timeout;
   private Options2 options;
   private ContentBody limits;
   /**
    * Tri-state cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Holds the list the builder handed over in buildPartialItems. That list is the empty list, a
    * list adopted from another message, a list wrapped as unmodifiable, or the output of the
    * repeated field builder.
    */
   private List items;

   public static final Descriptors.Descriptor getDescriptor() {
      return ConfigProto.settingsDescriptor;
   }

   public static Settings2 getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return PARSER;
   }

   /**
    * Starts from the default instance, so a new builder has no presence bits set and an empty item
    * list.
    */
   public static SettingsBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Presence is compared before value. A message whose header is explicitly set to the default
    * Header therefore differs from one with no header, even though getHeader returns equal objects
    * for both. Items are compared as ordered lists, and unknown fields must match too.
    */
   public boolean equals(final Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof Settings2)) {
         return super.equals(obj);
      } else {
         Settings2 other = (Settings2) obj;
         if (this.hasHeader() != other.hasHeader()) {
            return false;
         } else if (this.hasHeader() && !this.getHeader().equals(other.getHeader())) {
            return false;
         } else if (this.hasTimeout() != other.hasTimeout()) {
            return false;
         } else if (this.hasTimeout() && !this.getTimeout().equals(other.getTimeout())) {
            return false;
         } else if (this.hasOptions() != other.hasOptions()) {
            return false;
         } else if (this.hasOptions() && !this.getOptions().equals(other.getOptions())) {
            return false;
         } else if (this.hasLimits() != other.hasLimits()) {
            return false;
         } else if (this.hasLimits() && !this.getLimits().equals(other.getLimits())) {
            return false;
         } else if (!this.getItemsList().equals(other.getItemsList())) {
            return false;
         } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   public Parser getParserForType() {
      return PARSER;
   }

   /**
    * The size is cached in memoizedSize, where -1 means not computed. Each present singular field
    * adds its tag, length prefix and body. Each item is counted separately under field number 5,
    * so three items add three tagged entries. This must stay in step with writeTo field by field.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if ((this.bitField0 & 1) != 0) {
            size += CodedOutputStream.computeMessageSize(1, this.getHeader());
         }

         if ((this.bitField0 & 2) != 0) {
            size += CodedOutputStream.computeMessageSize(2, this.getTimeout());
         }

         if ((this.bitField0 & 4) != 0) {
            size += CodedOutputStream.computeMessageSize(3, this.getOptions());
         }

         if ((this.bitField0 & 8) != 0) {
            size += CodedOutputStream.computeMessageSize(4, this.getLimits());
         }

         for (int i = 0; i < this.items.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(5, (MessageLite) this.items.get(i));
         }

         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Never returns null; when options is unset it returns the default Options2. Use hasOptions to
    * tell an unset field from a default value.
    */
   public Options2 getOptions() {
      return this.options == null ? Options2.getDefaultInstance() : this.options;
   }

   /**
    * Zero means not yet computed. Each present field mixes in its field number and then its
    * value's hash. For example, with only header set: h = 53*(37*(779+d)+1)+headerHash, where d is
    * the descriptor hash and 779 = 19*41. Fields are checked in the same way as in equals, so
    * equal messages hash equally.
    */
   public int hashCode() {
      int memoizedHashCode = this.memoizedHashCode;
      if (memoizedHashCode != 0) {
         return memoizedHashCode;
      } else {
         int hash = 41;
         hash = 19 * hash + getDescriptor().hashCode();
         if (this.hasHeader()) {
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getHeader().hashCode();
         }

         if (this.hasTimeout()) {
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getTimeout().hashCode();
         }

         if (this.hasOptions()) {
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getOptions().hashCode();
         }

         if (this.hasLimits()) {
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getLimits().hashCode();
         }

         if (this.getItemsCount() > 0) {
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getItemsList().hashCode();
         }

         hash = 29 * hash + this.getUnknownFields().hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public ContentBody getLimits() {
      return this.limits == null ? ContentBody.getDefaultInstance() : this.limits;
   }

   /**
    * Supplies the reflection table that setField, clearField and similar superclass methods use
    * for this type.
    */
   protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ConfigProto.settingsFieldAccessorTable.ensureFieldAccessorsInitialized(Settings2.class, SettingsBuilder.class);
   }

   /**
    * With nothing cached, this sets the cache to 1 and returns true without inspecting any field.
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

   public Settings2 getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public Header getHeader() {
      return this.header == null ? Header.getDefaultInstance() : this.header;
   }

   public int getItemsCount() {
      return this.items.size();
   }

   /**
    * Returns the stored list directly, without a copy.
    */
   public List getItemsList() {
      return this.items;
   }

   protected Object newInstance(UnusedPrivateParameter unused) {
      return new Settings2();
   }

   public UInt32Value getTimeout() {
      return this.timeout == null ? UInt32Value.getDefaultInstance() : this.timeout;
   }

   public boolean hasOptions() {
      return (this.bitField0 & 4) != 0;
   }

   public boolean hasLimits() {
      return (this.bitField0 & 8) != 0;
   }

   public boolean hasHeader() {
      return (this.bitField0 & 1) != 0;
   }

   public boolean hasTimeout() {
      return (this.bitField0 & 2) != 0;
   }

   public SettingsBuilder newBuilderForType() {
      return newBuilder();
   }

   protected SettingsBuilder newBuilderForType(BuilderParent parent) {
      return new SettingsBuilder(parent);
   }

   /**
    * The default instance has nothing to copy, so the merge is skipped. Otherwise
    * mergeFromSettings fills the builder and takes this message's sub-messages and item list by
    * reference.
    */
   public SettingsBuilder toBuilder() {
      return this == DEFAULT_INSTANCE ? new SettingsBuilder() : (new SettingsBuilder()).mergeFromSettings(this);
   }

   /**
    * Writes fields 1 to 4 when present, then every item under field 5, then unknown fields. The
    * byte layout must match what getSerializedSize computes for the same fields.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if ((this.bitField0 & 1) != 0) {
         output.writeMessage(1, this.getHeader());
      }

      if ((this.bitField0 & 2) != 0) {
         output.writeMessage(2, this.getTimeout());
      }

      if ((this.bitField0 & 4) != 0) {
         output.writeMessage(3, this.getOptions());
      }

      if ((this.bitField0 & 8) != 0) {
         output.writeMessage(4, this.getLimits());
      }

      // Each item is written as its own length-delimited entry tagged 5, in list order.
      for (int i = 0; i < this.items.size(); ++i) {
         output.writeMessage(5, (MessageLite) this.items.get(i));
      }

      this.getUnknownFields().writeTo(output);
   }

   /**
    * The builder passed in supplies unknown fields to the superclass; buildPartial assigns every
    * other field after this returns.
    */
   private Settings2(Builder builder) {
      super(builder);
   }

   /**
    * Used for the default instance and newInstance. Starting with the empty list lets the item
    * methods run without null checks.
    */
   private Settings2() {
      this.items = Collections.emptyList();
   }

   /**
    * Each singular field lives either in its plain field or, once its getXFieldBuilder has run, in
    * a SingleFieldBuilderV3; the plain field is then set to null. Items follow the same pattern
    * with RepeatedFieldBuilderV3. Bit 16 of bitField0 exists only here and marks items as a
    * private ArrayList that may be changed in place.
    */
   public static final class SettingsBuilder extends Builder implements MessageOrBuilder {
      private int bitField0;
      private Header header;
      private SingleFieldBuilderV3 headerBuilder;
      private UInt32Value timeout;
      private SingleFieldBuilderV3 timeoutBuilder;
      private Options2 options;
      private SingleFieldBuilderV3 optionsBuilder;
      private ContentBody limits;
      private SingleFieldBuilderV3 limitsBuilder;
      private RepeatedFieldBuilderV3 itemsBuilder;
      private List items;

      /**
       * Copies each singular field whose bit is set, building it first if it lives in a field
       * builder, and sets the same bits on the result. For example, builder bits 1, 4 and 16
       * (value 21) give result bits 1 and 4 (value 5).
       */
      private void buildPartialFields(Settings2 result) {
         int from_bitField0 = this.bitField0;
         int to_bitField0 = 0;
         if ((from_bitField0 & 1) != 0) {
            result.header = this.headerBuilder == null ? this.header : (Header) this.headerBuilder.build();
            to_bitField0 = 0 | 1;
         }

         if ((from_bitField0 & 2) != 0) {
            result.timeout = this.timeoutBuilder == null ? this.timeout : (UInt32Value) this.timeoutBuilder.build();
            to_bitField0 |= 2;
         }

         if ((from_bitField0 & 4) != 0) {
            result.options = this.optionsBuilder == null ? this.options : (Options2) this.optionsBuilder.build();
            to_bitField0 |= 4;
         }

         if ((from_bitField0 & 8) != 0) {
            result.limits = this.limitsBuilder == null ? this.limits : (ContentBody) this.limitsBuilder.build();
            to_bitField0 |= 8;
         }

         result.bitField0 |= to_bitField0;
      }

      /**
       * When bit 16 marks a private ArrayList, it is wrapped as unmodifiable and the bit is
       * cleared. The next change in this builder then copies the list instead of altering the list
       * the built message now holds.
       */
      private void buildPartialItems(Settings2 result) {
         if (this.itemsBuilder == null) {
            if ((this.bitField0 & 16) != 0) {
               this.items = Collections.unmodifiableList(this.items);
               this.bitField0 &= -17;
            }

            result.items = this.items;
         } else {
            result.items = this.itemsBuilder.build();
         }

      }

      /**
       * Copy-on-write: copies the current list, which may be the empty list or one held by a
       * message, into a new ArrayList once. It then sets bit 16 so later adds go straight in.
       */
      private void ensureItemsIsMutable() {
         if ((this.bitField0 & 16) == 0) {
            this.items = new ArrayList(this.items);
            this.bitField0 |= 16;
         }

      }

      /**
       * When the library flag alwaysUseFieldBuilders is set, every field builder is created up
       * front, which moves every value into a builder.
       */
      private void maybeForceBuilderInitialization() {
         if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            this.getHeaderFieldBuilder();
            this.getTimeoutFieldBuilder();
            this.getOptionsFieldBuilder();
            this.getLimitsFieldBuilder();
            this.getItemsFieldBuilder();
         }

      }

      /**
       * Creates the field builder lazily, seeded with the current value or the default instance,
       * then nulls the plain field so only the builder holds the value.
       */
      private SingleFieldBuilderV3 getOptionsFieldBuilder() {
         if (this.optionsBuilder == null) {
            this.optionsBuilder = new SingleFieldBuilderV3(this.getOptions(), this.getParentForChildren(), this.isClean());
            this.options = null;
         }

         return this.optionsBuilder;
      }

      private SingleFieldBuilderV3 getLimitsFieldBuilder() {
         if (this.limitsBuilder == null) {
            this.limitsBuilder = new SingleFieldBuilderV3(this.getLimits(), this.getParentForChildren(), this.isClean());
            this.limits = null;
         }

         return this.limitsBuilder;
      }

      private SingleFieldBuilderV3 getHeaderFieldBuilder() {
         if (this.headerBuilder == null) {
            this.headerBuilder = new SingleFieldBuilderV3(this.getHeader(), this.getParentForChildren(), this.isClean());
            this.header = null;
         }

         return this.headerBuilder;
      }

      private RepeatedFieldBuilderV3 getItemsFieldBuilder() {
         if (this.itemsBuilder == null) {
            // The second argument tells the repeated builder whether the list is already this
            // builder's own mutable copy, which is the meaning of bit 16.
            this.itemsBuilder = new RepeatedFieldBuilderV3(this.items, (this.bitField0 & 16) != 0, this.getParentForChildren(), this.isClean());
            this.items = null;
         }

         return this.itemsBuilder;
      }

      private SingleFieldBuilderV3 getTimeoutFieldBuilder() {
         if (this.timeoutBuilder == null) {
            this.timeoutBuilder = new SingleFieldBuilderV3(this.getTimeout(), this.getParentForChildren(), this.isClean());
            this.timeout = null;
         }

         return this.timeoutBuilder;
      }

      /**
       * If limits already holds a non-default value, the incoming ContentBody is merged into it
       * through a nested builder; otherwise value replaces it. In the nested-builder path limits
       * becomes null, so the final check is skipped, but getLimitsBuilder has already set bit 8.
       */
      public SettingsBuilder mergeLimits(final ContentBody value) {
         if (this.limitsBuilder == null) {
            if ((this.bitField0 & 8) != 0 && this.limits != null && this.limits != ContentBody.getDefaultInstance()) {
               this.getLimitsBuilder().mergeFromBody(value);
            } else {
               this.limits = value;
            }
         } else {
            this.limitsBuilder.mergeFrom(value);
         }

         if (this.limits != null) {
            this.bitField0 |= 8;
            this.onChanged();
         }

         return this;
      }

      /**
       * Follows the same merge-or-replace rule as mergeLimits, using bit 1 and the header builder.
       */
      public SettingsBuilder mergeHeader(final Header value) {
         if (this.headerBuilder == null) {
            if ((this.bitField0 & 1) != 0 && this.header != null && this.header != Header.getDefaultInstance()) {
               this.getHeaderBuilder().mergeFromHeader(value);
            } else {
               this.header = value;
            }
         } else {
            this.headerBuilder.mergeFrom(value);
         }

         if (this.header != null) {
            this.bitField0 |= 1;
            this.onChanged();
         }

         return this;
      }

      /**
       * Only fields that other has set are merged, so unset fields in other never overwrite values
       * here. Items are appended. For example, 2 items here merged with 3 from other gives 5, with
       * this builder's items first.
       */
      public SettingsBuilder mergeFromSettings(final Settings2 other) {
         if (other == Settings2.getDefaultInstance()) {
            return this;
         } else {
            if (other.hasHeader()) {
               this.mergeHeader(other.getHeader());
            }

            if (other.hasTimeout()) {
               this.mergeTimeout(other.getTimeout());
            }

            if (other.hasOptions()) {
               this.mergeOptions(other.getOptions());
            }

            if (other.hasLimits()) {
               this.mergeLimits(other.getLimits());
            }

            if (this.itemsBuilder == null) {
               if (!other.items.isEmpty()) {
                  if (this.items.isEmpty()) {
                     // Adopts other's list by reference and clears bit 16, so the first later add
                     // copies it rather than changing other's list.
                     this.items = other.items;
                     this.bitField0 &= -17;
                  } else {
                     this.ensureItemsIsMutable();
                     this.items.addAll(other.items);
                  }

                  this.onChanged();
               }
            } else if (!other.items.isEmpty()) {
               // An empty field builder is discarded and other's list adopted directly. The
               // builder is recreated only if the library flag requires it.
               if (this.itemsBuilder.isEmpty()) {
                  this.itemsBuilder.dispose();
                  this.itemsBuilder = null;
                  this.items = other.items;
                  this.bitField0 &= -17;
                  this.itemsBuilder = GeneratedMessageV3.alwaysUseFieldBuilders ? this.getItemsFieldBuilder() : null;
               } else {
                  this.itemsBuilder.addAllMessages(other.items);
               }
            }

            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * Reads tags until end of input (tag 0) or until parseUnknownField refuses a tag. Each tag
       * is the field number shifted left by 3, ORed with wire type 2: field 1 gives 10, 2 gives
       * 18, 3 gives 26, 4 gives 34 and 5 gives 42. A sub-message that appears twice is merged into
       * the existing one; items are appended.
       */
      public SettingsBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
         // Throws NullPointerException for a null registry before any input is read.
         extensionRegistry.getClass();
         boolean done = false;

         try {
            while (!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  if (tag == 10) {
                     input.readMessage(this.getHeaderFieldBuilder().getBuilder(), extensionRegistry);
                     this.bitField0 |= 1;
                     continue;
                  }

                  if (tag == 18) {
                     input.readMessage(this.getTimeoutFieldBuilder().getBuilder(), extensionRegistry);
                     this.bitField0 |= 2;
                     continue;
                  }

                  if (tag == 26) {
                     input.readMessage(this.getOptionsFieldBuilder().getBuilder(), extensionRegistry);
                     this.bitField0 |= 4;
                     continue;
                  }

                  if (tag == 34) {
                     input.readMessage(this.getLimitsFieldBuilder().getBuilder(), extensionRegistry);
                     this.bitField0 |= 8;
                     continue;
                  }

                  if (tag == 42) {
                     Item2 m = (Item2) input.readMessage(Item2.parser(), extensionRegistry);
                     if (this.itemsBuilder == null) {
                        this.ensureItemsIsMutable();
                        this.items.add(m);
                     } else {
                        this.itemsBuilder.addMessage(m);
                     }
                     continue;
                  }

                  if (this.parseUnknownField(input, extensionRegistry, tag)) {
                     continue;
                  }
               }

               done = true;
            }
         } catch (InvalidProtocolBufferException e) {
            // unwrapIOException gives back the underlying IOException when the parse error wraps
            // one, otherwise the error itself.
            throw e.unwrapIOException();
         } finally {
            // Runs in finally so a parent builder is notified of fields read even when parsing
            // stops with an exception.
            this.onChanged();
         }

         return this;
      }

      /**
       * Merges directly when other is a Settings2; any other message type goes through the
       * superclass's descriptor-based merge.
       */
      public SettingsBuilder mergeFrom(final Message other) {
         if (other instanceof Settings2) {
            return this.mergeFromSettings((Settings2) other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Follows the same merge-or-replace rule as mergeLimits, using bit 2 and the timeout
       * builder.
       */
      public SettingsBuilder mergeTimeout(final UInt32Value value) {
         if (this.timeoutBuilder == null) {
            if ((this.bitField0 & 2) != 0 && this.timeout != null && this.timeout != UInt32Value.getDefaultInstance()) {
               this.getTimeoutBuilder().mergeFrom(value);
            } else {
               this.timeout = value;
            }
         } else {
            this.timeoutBuilder.mergeFrom(value);
         }

         if (this.timeout != null) {
            this.bitField0 |= 2;
            this.onChanged();
         }

         return this;
      }

      public final SettingsBuilder mergeUnknownFields(final UnknownFieldSet unknownFields) {
         return (SettingsBuilder) super.mergeUnknownFields(unknownFields);
      }

      public SettingsBuilder setField(final Descriptors.FieldDescriptor field, final Object value) {
         return (SettingsBuilder) super.setField(field, value);
      }

      public SettingsBuilder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, final Object value) {
         return (SettingsBuilder) super.setRepeatedField(field, index, value);
      }

      public final SettingsBuilder setUnknownFields(final UnknownFieldSet unknownFields) {
         return (SettingsBuilder) super.setUnknownFields(unknownFields);
      }

      public SettingsBuilder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
         return (SettingsBuilder) super.addRepeatedField(field, value);
      }

      /**
       * Throws when the result reports itself uninitialized. Settings2.isInitialized only ever
       * returns true, so build returns the same as buildPartial.
       */
      public Settings2 build() {
         Settings2 result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      public Settings2 buildPartial() {
         Settings2 result = new Settings2(this);
         // Items are handled first because that step clears bit 16, leaving the test below to see
         // only singular-field bits.
         this.buildPartialItems(result);
         if (this.bitField0 != 0) {
            this.buildPartialFields(result);
         }

         this.onBuilt();
         return result;
      }

      /**
       * Disposes each field builder so it no longer reports to this builder. Items return to the
       * empty list, or the repeated builder is emptied and kept.
       */
      public SettingsBuilder clear() {
         super.clear();
         this.bitField0 = 0;
         this.header = null;
         if (this.headerBuilder != null) {
            this.headerBuilder.dispose();
            this.headerBuilder = null;
         }

         this.timeout = null;
         if (this.timeoutBuilder != null) {
            this.timeoutBuilder.dispose();
            this.timeoutBuilder = null;
         }

         this.options = null;
         if (this.optionsBuilder != null) {
            this.optionsBuilder.dispose();
            this.optionsBuilder = null;
         }

         this.limits = null;
         if (this.limitsBuilder != null) {
            this.limitsBuilder.dispose();
            this.limitsBuilder = null;
         }

         if (this.itemsBuilder == null) {
            this.items = Collections.emptyList();
         } else {
            this.items = null;
            this.itemsBuilder.clear();
         }

         // -17 equals ~16, so this clears only the private-copy flag.
         this.bitField0 &= -17;
         return this;
      }

      public SettingsBuilder clearField(final Descriptors.FieldDescriptor field) {
         return (SettingsBuilder) super.clearField(field);
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return ConfigProto.settingsDescriptor;
      }

      public SettingsBuilder clearOneof(final Descriptors.OneofDescriptor oneof) {
         return (SettingsBuilder) super.clearOneof(oneof);
      }

      public SettingsBuilder clone() {
         return (SettingsBuilder) super.clone();
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return ConfigProto.settingsFieldAccessorTable.ensureFieldAccessorsInitialized(Settings2.class, SettingsBuilder.class);
      }

      public final boolean isInitialized() {
         return true;
      }

      /**
       * Reads through the field builder when one exists, because the plain field is null in that
       * case.
       */
      public Options2 getOptions() {
         if (this.optionsBuilder == null) {
            return this.options == null ? Options2.getDefaultInstance() : this.options;
         } else {
            return (Options2) this.optionsBuilder.getMessage();
         }
      }

      /**
       * Marks options as present before returning the nested builder, so edits made through it
       * reach buildPartial. Calling this alone makes options present with its default value.
       */
      public Options2.Builder getOptionsBuilder() {
         this.bitField0 |= 4;
         this.onChanged();
         return (Options2.Builder) this.getOptionsFieldBuilder().getBuilder();
      }

      public ContentBody getLimits() {
         if (this.limitsBuilder == null) {
            return this.limits == null ? ContentBody.getDefaultInstance() : this.limits;
         } else {
            return (ContentBody) this.limitsBuilder.getMessage();
         }
      }

      public ContentBody.Builder getLimitsBuilder() {
         this.bitField0 |= 8;
         this.onChanged();
         return (ContentBody.Builder) this.getLimitsFieldBuilder().getBuilder();
      }

      public Settings2 getDefaultInstanceForType() {
         return Settings2.getDefaultInstance();
      }

      public Header getHeader() {
         if (this.headerBuilder == null) {
            return this.header == null ? Header.getDefaultInstance() : this.header;
         } else {
            return (Header) this.headerBuilder.getMessage();
         }
      }

      public Header.Builder getHeaderBuilder() {
         this.bitField0 |= 1;
         this.onChanged();
         return (Header.Builder) this.getHeaderFieldBuilder().getBuilder();
      }

      public UInt32Value getTimeout() {
         if (this.timeoutBuilder == null) {
            return this.timeout == null ? UInt32Value.getDefaultInstance() : this.timeout;
         } else {
            return (UInt32Value) this.timeoutBuilder.getMessage();
         }
      }

      public UInt32Value.Builder getTimeoutBuilder() {
         this.bitField0 |= 2;
         this.onChanged();
         return (UInt32Value.Builder) this.getTimeoutFieldBuilder().getBuilder();
      }

      /**
       * Follows the same merge-or-replace rule as mergeLimits, using bit 4 and the options
       * builder.
       */
      public SettingsBuilder mergeOptions(final Options2 value) {
         if (this.optionsBuilder == null) {
            if ((this.bitField0 & 4) != 0 && this.options != null && this.options != Options2.getDefaultInstance()) {
               this.getOptionsBuilder().mergeFromOptions(value);
            } else {
               this.options = value;
            }
         } else {
            this.optionsBuilder.mergeFrom(value);
         }

         if (this.options != null) {
            this.bitField0 |= 4;
            this.onChanged();
         }

         return this;
      }

      /**
       * Starts with the empty list and bit 16 clear, so the first added item triggers a copy.
       */
      private SettingsBuilder() {
         this.items = Collections.emptyList();
         this.maybeForceBuilderInitialization();
      }

      /**
       * The parent is notified of changes made in this builder; the list starts empty as in the
       * other constructor.
       */
      private SettingsBuilder(BuilderParent parent) {
         super(parent);
         this.items = Collections.emptyList();
         this.maybeForceBuilderInitialization();
      }
   }
}
