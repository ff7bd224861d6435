/*
 * Defines a protocol-buffer message that holds one repeated field of Item messages under field
 * number 1, along with any unknown fields. To parse, the static parser creates a Builder, merges
 * the wire data into it and returns buildPartial as an immutable ItemList. To serialize, each item
 * is written as field 1, followed by the unknown fields. A Builder stores the items in one of two
 * places: a plain list, where bit 0 of bitField0_ marks a private mutable copy, or a
 * RepeatedFieldBuilderV3 once getItemsFieldBuilder has run. A null itemsBuilder tells the code
 * which storage is in use.
 */
package app.messages;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends GeneratedMessageV3 implements MessageOrBuilder {

  /**
   * Shared empty message, which newBuilder and toBuilder compare against by identity.
   */
  private final static ItemList defaultInstance = new ItemList();

  private static final Parser parser = new AbstractParser() {
    // On a failure the partly filled builder is attached as the unfinished message, so a caller
    // can still see what was read; a plain IOException is first wrapped. Success returns
    // buildPartial, with no initialization check.
    public ItemList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * Items are written in list order, then unknown fields, matching what getSerializedSize sums.
   */
  public void writeTo(CodedOutputStream output) throws IOException {
    for (int i = 0; i < items.size(); i++) 
      output.writeMessage(1, (MessageLite)items.get(i));
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    // A value of -1 means not yet computed; with two items of computeMessageSize 5 each and no
    // unknown fields, 10 is stored and returned on later calls.
    int size = memoizedSize;
    if (size != -1) return size;
    size = 0;
    for (int i = 0; i < items.size(); i++)
      size += CodedOutputStream.computeMessageSize(1, (MessageLite)items.get(i));
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  public static ItemList getDefaultInstance() { return defaultInstance; }

  /**
   * For the default instance toBuilder returns a fresh empty Builder, so every call gets its own
   * builder.
   */
  public static Builder newBuilder() 
{ return defaultInstance.toBuilder(); }


  /**
   * Set to an empty list by the private constructor, or assigned by the builder's
   * buildPartialItems.
   */
  private List items;
  public List getItemsList() { return items; }
  public int getItemsCount() { return items.size(); }


  public boolean equals(final Object obj) {
    if (obj == this) return true;
    // Non-ItemList objects fall back to the superclass comparison; List.equals makes item order
    // significant.
    if (!(obj instanceof ItemList)) return super.equals(obj);
    final ItemList other = (ItemList) obj;
    boolean result = true;
    result = result && getItemsList()
        .equals(other.getItemsList());
    result = result && getUnknownFields().equals(other.getUnknownFields());
    return result;
  }


  public int hashCode() {
    // Zero means not yet computed, so a hash that really is zero is recomputed on each call with
    // the same result.
    if (memoizedHashCode != 0) return memoizedHashCode;
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // Field number 1 is mixed in only for a non-empty list, so an empty list adds nothing beyond
    // the descriptor and unknown fields.
    if (getItemsCount() > 0) {
      hash = (37 * hash) + 1;
      hash = (53 * hash) + getItemsList().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }


  public static final Descriptors.Descriptor
      getDescriptor() { 
      return ItemListProto.descriptor;
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ItemListProto.fieldAccessorTable.ensureFieldAccessorsInitialized(ItemList.class, Builder.class);
  }
  /**
   * Copies this message's items into the new builder through mergeItemList.
   */
  public Builder toBuilder() { return this == defaultInstance ? new Builder() : new Builder().mergeItemList(this); }

  public Builder newBuilderForType() { return newBuilder(); }
  public ItemList getDefaultInstanceForType() { return defaultInstance; }


  public final boolean isInitialized() {
    // The message has no checks that can fail, so the first call caches 1 and every call returns
    // true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    memoizedIsInitialized = 1;
   
    return true;
  }
  public Parser getParserForType() { return parser; }

  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }
  protected Object newInstance(UnusedPrivateParameter unused) {
    return new ItemList();
  }


  private ItemList() {
    items = Collections.emptyList();
  }
  /**
   * The superclass takes the builder's state; items are filled in afterwards by buildPartialItems.
   */
  private ItemList(GeneratedMessageV3.Builder builder) {
    super(builder);
  }

  private byte memoizedIsInitialized = -1;

  public static final class Builder extends GeneratedMessageV3.Builder 
       implements MessageOrBuilder {
    public final boolean isInitialized() {
      return true;
    }
    /**
     * The loop ends at tag 0 (end of input) or when parseUnknownField returns false. Tag 10 is
     * field 1 with wire type 2 (1 << 3 | 2). Any other tag is kept as an unknown field. The
     * finally block calls onChanged even on error, so items already added are reported.
     */
    public Builder mergeFrom(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch(tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              Item m = (Item)
                  input.readMessage(Item.parser(), extensionRegistry);
              // Adds to whichever storage is in use: the plain list (made mutable first) or the
              // field builder.
              if (itemsBuilder == null) {
                ensureItemsIsMutable();
                items.add(m);
              } else {
                itemsBuilder.addMessage(m);                  
              }
            
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.unwrapIOException();
      } finally {
        onChanged();
      }
      return this;
    }
    /**
     * Skips the initialization check that build adds; singular bits are copied only when some bit
     * is set.
     */
    public ItemList buildPartial() {
      ItemList result = new ItemList(this);
      buildPartialItems(result);
      if (bitField0_ != 0) { buildPartialBits(result); }
      onBuilt();
      return result;
    }
    public ItemList build() {
      ItemList result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Freezes an owned list and clears bit 0, so the message and builder share one unmodifiable
     * list. A later add in the builder then copies it first through ensureItemsIsMutable.
     */
    private void buildPartialItems(ItemList result) {
      if (itemsBuilder == null) {
        if ((bitField0_ & 0x00000001) != 0) {
          items = Collections.unmodifiableList(items);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.items = items;
      } else {
        result.items = itemsBuilder.build();
      }
    }

    private void buildPartialBits(ItemList result) {
      // The message has no singular fields to copy.
    }




    public Descriptors.Descriptor getDescriptorForType() {
      return ItemListProto.descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return ItemListProto.fieldAccessorTable.ensureFieldAccessorsInitialized(
          ItemList.class, Builder.class);
    }
    /**
     * Resets both kinds of storage; with a field builder, items stays null so only the builder
     * holds items.
     */
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      if (itemsBuilder == null) {
        items = Collections.emptyList();
      } else {
        items = null;
        itemsBuilder.clear();
      }
      bitField0_ = bitField0_ & ~0x00000001;
      return this;
    }

    /**
     * Bit 0 (0x1) is set only while items is an ArrayList this builder owns and may change in
     * place.
     */
    private int bitField0_;

    public ItemList getDefaultInstanceForType() {
      return ItemList.getDefaultInstance();
    }


    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof ItemList) {
        return mergeItemList((ItemList)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }
    public Builder mergeItemList(ItemList other) {
      // Merging the default instance changes nothing and skips onChanged.
      if (other == ItemList.getDefaultInstance()) return this;
      if (itemsBuilder == null) {
        // If this list is empty, the other message's list is adopted by reference with bit 0
        // cleared, so nothing is copied until the next change. Otherwise the list is copied if
        // needed and the other items are appended; e.g. [a] merged with [b, c] gives [a, b, c].
        if (!other.items.isEmpty()) {
          if (items.isEmpty()) {
            items = other.items;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureItemsIsMutable();
            items.addAll(other.items);
          }
          onChanged();
        }
      } else {
        if (!other.items.isEmpty()) {
          // An empty field builder is discarded in favour of the other message's list; it is
          // recreated only when alwaysUseFieldBuilders is set.
          if (itemsBuilder.isEmpty()) {
            itemsBuilder.dispose();
            itemsBuilder = null;
            items = other.items;
            bitField0_ = (bitField0_ & ~0x00000001);
            itemsBuilder = 
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getItemsFieldBuilder() : null;
          } else {
            itemsBuilder.addAllMessages(other.items);
          }
        }
      }
      // Unknown fields are merged whether or not any items were added.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    public Builder clearField(Descriptors.FieldDescriptor field) { return (Builder) super.clearField(field); }
    public Builder clearOneof(Descriptors.OneofDescriptor oneof) { return (Builder) super.clearOneof(oneof); }
    public Builder clone() { return (Builder) super.clone(); }
    public Builder setField(Descriptors.FieldDescriptor field, Object value) {
      return (Builder) super.setField(field, value);
    }
    public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return (Builder) super.setRepeatedField(field, index, value);
    }
    
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return (Builder) super.setUnknownFields(unknownFields);
    }
    
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return (Builder) super.mergeUnknownFields(unknownFields);
    }
    public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return (Builder) super.addRepeatedField(field, value);
    }

    private Builder() { }
    private Builder(BuilderParent parent) {
      super(parent);
    }
    private List items = Collections.emptyList();
    /**
     * A clear bit 0 means the list may be emptyList or another message's list, so it is copied
     * into a new ArrayList before any change. A second call with the bit set does nothing.
     */
    private void ensureItemsIsMutable() {
      if ((bitField0_ & 0x00000001) == 0) {
        items = new ArrayList(items);
        bitField0_ |= 0x00000001;
       }
    }
    

    private RepeatedFieldBuilderV3 itemsBuilder;

    /**
     * Moves the list into a field builder on first use, passing bit 0 so the builder knows whether
     * it may change that list in place. Items is set to null so only one storage is live.
     */
    private RepeatedFieldBuilderV3 
        getItemsFieldBuilder() {
      if (itemsBuilder == null) {
        itemsBuilder = new RepeatedFieldBuilderV3(
                items,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        items = null;
      }
      return itemsBuilder;
    }

            
  }

}
