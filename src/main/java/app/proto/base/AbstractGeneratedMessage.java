package app.proto.base;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.MessageOrBuilder;

/** Base class for protobuf messages. */
public abstract class AbstractGeneratedMessage extends GeneratedMessageV3 implements MessageOrBuilder {

}
