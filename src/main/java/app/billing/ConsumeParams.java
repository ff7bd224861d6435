/*
 * Holds the purchase token for a consume request and is built through its builder. build throws
 * IllegalArgumentException when no token was set. Otherwise it creates the params through the
 * marker constructor, which ignores its null argument. It then stores the token through the static
 * package-level setter, so the public API offers no way to change the token afterwards.
 */
package app.billing;

public final class ConsumeParams {
    private String purchaseToken;

    ConsumeParams(PurchaseBuilderMarker marker) {
    }

    public static ConsumeParamsBuilder newBuilder() {
        return new ConsumeParamsBuilder(null);
    }

    public final String getPurchaseToken() {
        return this.purchaseToken;
    }

    static void setPurchaseToken(ConsumeParams consumeParams, String str) {
        consumeParams.purchaseToken = str;
    }

    public static final class ConsumeParamsBuilder {
        private String purchaseToken;

        ConsumeParamsBuilder(ConsumeBuilderMarker consumeBuilderMarker) {
        }

        public final ConsumeParamsBuilder setPurchaseToken(String str) {
            this.purchaseToken = str;
            return this;
        }

        public final ConsumeParams build() {
            String str = this.purchaseToken;
            if (str == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams consumeParams = new ConsumeParams(null);
            ConsumeParams.setPurchaseToken(consumeParams, str);
            return consumeParams;
        }
    }
}
