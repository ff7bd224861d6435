/*
 * Protocol buffer message type with no declared fields, so its whole content is the unknown-field
 * set, which is written out, sized, compared and hashed unchanged and so round-trips any input. A
 * shared DEFAULT_INSTANCE backs getDefaultInstance and newBuilder. The Builder's mergeFrom reads
 * tags until end of input, keeping each as an unknown field, and buildPartial wraps the builder's
 * state into a new message; PARSER runs that sequence. The descriptor and reflection accessor
 * table come from static fields of LoadingIndicator.
 */
package app.proto2;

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
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class EmptyMessage extends GeneratedMessageV3 implements MessageOrBuilder {
   /**
    * Identity with this instance lets toBuilder and mergeFrom skip copying an empty message.
    */
   private static final EmptyMessage DEFAULT_INSTANCE = new EmptyMessage();
   /**
    * Parses through a fresh Builder; on failure the exception is rethrown as
    * InvalidProtocolBufferException carrying the partially parsed message, so callers can see what
    * was read before the error.
    */
   private static final Parser PARSER = new AbstractParser() {
      public EmptyMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         Builder builder = EmptyMessage.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            // A plain IOException is wrapped so callers see the parser's usual exception type.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         return builder.buildPartial();
      }
   };
   /**
    * Tri-state cache with -1 unknown, 1 initialized and 0 not; with no required fields only 1 is
    * ever stored, so isInitialized always returns true.
    */
   private byte memoizedIsInitialized = -1;

   private EmptyMessage(GeneratedMessageV3.Builder builder) {
      super(builder);
   }

   private EmptyMessage() {
   }

   public static EmptyMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return LoadingIndicator.emptyMessageDescriptor;
   }

   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return LoadingIndicator.emptyMessageFieldAccessorTable.ensureFieldAccessorsInitialized(EmptyMessage.class, EmptyMessage.Builder.class);
   }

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

   public void writeTo(CodedOutputStream output) throws IOException {
      this.getUnknownFields().writeTo(output);
   }

   /**
    * The -1 sentinel means not yet computed; the first call caches the unknown-field size and
    * later calls return the cached value.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         this.memoizedSize = size = this.getUnknownFields().getSerializedSize();
         return size;
      }
   }

   /**
    * Other object types fall back to the base comparison; two EmptyMessages are equal exactly when
    * their unknown-field sets are equal.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof EmptyMessage)) {
         return super.equals(obj);
      } else {
         EmptyMessage other = (EmptyMessage)obj;
         if (!this.getUnknownFields().equals(other.getUnknownFields())) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * 0 means not yet cached. The hash is 29 * (29 * 779 + descriptorHash) + unknownFieldsHash,
    * that is 29 * (22591 + descriptorHash) + unknownFieldsHash; a result of 0 is simply recomputed
    * on each call.
    */
   public int hashCode() {
      int memoizedHashCode = this.memoizedHashCode;
      if (memoizedHashCode != 0) {
         return memoizedHashCode;
      } else {
         memoizedHashCode = 779;
         memoizedHashCode = 29 * memoizedHashCode + getDescriptor().hashCode();
         memoizedHashCode = 29 * memoizedHashCode + this.getUnknownFields().hashCode();
         this.memoizedHashCode = memoizedHashCode;
         return memoizedHashCode;
      }
   }

   public static EmptyMessage.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   public static EmptyMessage.Builder newBuilder(EmptyMessage prototype) {
      // Starts from a blank builder and merges in the prototype's unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   public EmptyMessage.Builder newBuilderForType() {
      return newBuilder();
   }

   public EmptyMessage.Builder toBuilder() {
      // A builder for the default instance starts blank; any other instance is merged in so the
      // builder begins with its unknown fields.
      return this == DEFAULT_INSTANCE ? new EmptyMessage.Builder() : (new EmptyMessage.Builder()).mergeFrom(this);
   }

   protected EmptyMessage.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new EmptyMessage.Builder(parent);
   }

   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new EmptyMessage();
   }

   public Parser getParserForType() {
      return PARSER;
   }

   public EmptyMessage getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public static final class Builder extends GeneratedMessageV3.Builder implements MessageOrBuilder {
      private Builder() {
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return LoadingIndicator.emptyMessageFieldAccessorTable.ensureFieldAccessorsInitialized(EmptyMessage.class, EmptyMessage.Builder.class);
      }

      public final boolean isInitialized() {
         return true;
      }

      public EmptyMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // getClass() serves as a null check: a null extension registry throws
         // NullPointerException before any input is read.
         extensionRegistry.getClass();
         boolean done = false;

         try {
            while(!done) {
               try {
                  // readTag returns 0 at end of input; each other tag is stored through
                  // parseUnknownField, and the loop ends at 0 or when that call returns false.
                  int tag = input.readTag();
                  if (tag != 0 && super.parseUnknownField(input, extensionRegistry, tag)) {
                     continue;
                  }

                  done = true;
               } catch (InvalidProtocolBufferException e) {
                  // Rethrows the underlying IOException when the parse exception wraps one,
                  // otherwise the parse exception itself.
                  throw e.unwrapIOException();
               }
            }
         } finally {
            // Placed in finally so a parent builder is notified even when parsing fails after some
            // fields were already merged.
            this.onChanged();
         }

         return this;
      }

      public EmptyMessage.Builder clear() {
         super.clear();
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return LoadingIndicator.emptyMessageDescriptor;
      }

      public EmptyMessage getDefaultInstanceForType() {
         return EmptyMessage.getDefaultInstance();
      }

      public EmptyMessage build() {
         EmptyMessage result = this.buildPartial();
         // isInitialized is always true for this type, so build never throws here and returns the
         // same result as buildPartial.
         if (!result.isInitialized()) {
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      public EmptyMessage buildPartial() {
         // The new message takes its unknown fields from this builder's current state.
         EmptyMessage result = new EmptyMessage(this);
         this.onBuilt();
         return result;
      }

      public EmptyMessage.Builder clone() {
         return (EmptyMessage.Builder)super.clone();
      }

      public EmptyMessage.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return (EmptyMessage.Builder)super.setField(field, value);
      }

      public EmptyMessage.Builder clearField(Descriptors.FieldDescriptor field) {
         return (EmptyMessage.Builder)super.clearField(field);
      }

      public EmptyMessage.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return (EmptyMessage.Builder)super.clearOneof(oneof);
      }

      public EmptyMessage.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return (EmptyMessage.Builder)super.setRepeatedField(field, index, value);
      }

      public EmptyMessage.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return (EmptyMessage.Builder)super.addRepeatedField(field, value);
      }

      public EmptyMessage.Builder mergeFrom(Message other) {
         // Another EmptyMessage takes the typed merge below; any other message goes through the
         // base class's generic merge.
         if (other instanceof EmptyMessage) {
            return this.mergeFrom((EmptyMessage)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      public EmptyMessage.Builder mergeFrom(EmptyMessage other) {
         // Merging the default instance is a no-op and skips onChanged; otherwise unknown fields
         // are the only content to copy.
         if (other == EmptyMessage.getDefaultInstance()) {
            return this;
         } else {
            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      public final EmptyMessage.Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return (EmptyMessage.Builder)super.setUnknownFields(unknownFields);
      }

      public final EmptyMessage.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return (EmptyMessage.Builder)super.mergeUnknownFields(unknownFields);
      }
   }
}
