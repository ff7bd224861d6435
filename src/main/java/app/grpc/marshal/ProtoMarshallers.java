/*
 * Static entry points that build gRPC marshallers for protobuf messages by delegating to
 * ProtoLiteUtils: a stream marshaller for call payloads and a byte-array marshaller for binary
 * metadata.
 */
package app.grpc.marshal;

import app.proto.io.ProtoLiteUtils;

import com.google.protobuf.Message;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

public abstract class ProtoMarshallers {

    public static MethodDescriptor.Marshaller streamMarshaller(Message message) {
        return ProtoLiteUtils.streamMarshaller(message);
    }

    public static Metadata.BinaryMarshaller bytesMarshaller(Message message) {
        return ProtoLiteUtils.bytesMarshaller(message);
    }
}
