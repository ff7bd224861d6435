package app.messages;

import annotations.StatusProto;
import com.google.protobuf.AnyProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;
import validation.ValidateProto;

public abstract class ExtensionProto {
    private static  Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n$envoy/config/core/v3/extension.proto\u0012\u0014envoy.config.core.v3\u001a\u0019google/protobuf/any.proto\u001a\u001dudpa/annotations/status.proto\u001a\u0017validate/validate.proto\"c\n\u0014TypedExtensionConfig\u0012\u0015\n\u0004name\u0018\u0001 \u0001(\tB\u0007\u00faB\u0004r\u0002\u0010\u0001\u00124\n\ftyped_config\u0018\u0002 \u0001(\u000b2\u0014.google.protobuf.AnyB\b\u00faB\u0005\u00a2\u0001\u0002\b\u0001B\u0082\u0001\n\"io.envoyproxy.envoy.config.core.v3B\u000eExtensionProtoP\u0001ZBgithub.com/envoyproxy/go-control-plane/envoy/config/core/v3;corev3\u00ba\u0080\u00c8\u00d1\u0006\u0002\u0010\u0002b\u0006proto3"},
            new Descriptors.FileDescriptor[]{AnyProto.getDescriptor(), StatusProto.getDescriptor(), ValidateProto.getDescriptor()});
    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }
    static final com.google.protobuf.Descriptors.Descriptor messageDescriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
    static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;
    static {
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(messageDescriptor, new String[]{"Name", "TypedConfig"});
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(StatusProto.fileStatus);
        registry.add(ValidateProto.rules);
        Descriptors.FileDescriptor.internalUpdateFileDescriptor(fileDescriptor, registry);
        AnyProto.getDescriptor();
        StatusProto.getDescriptor();
        ValidateProto.getDescriptor();
    }
}
