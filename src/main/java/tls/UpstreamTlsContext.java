/*
 * Wraps the CommonTlsContextProto of an UpstreamTlsContextProto in TlsContextBase: create extracts
 * it and passes it to the constructor, and toString prints the stored common context.
 */
package tls;

import app.proto.CommonTlsContextProto;
import app.proto.UpstreamTlsContextProto;

public final class UpstreamTlsContext extends TlsContextBase {
    public UpstreamTlsContext(CommonTlsContextProto commonTlsContext) {
        super(commonTlsContext);
    }

    public static UpstreamTlsContext create(UpstreamTlsContextProto upstreamTlsContext) {
        return new UpstreamTlsContext(upstreamTlsContext.getCommonTlsContext());
    }

    @Override
    public String toString() {
        return "UpstreamTlsContext{"
                + "commonTlsContext=" + commonTlsContext + "}";
    }
}
