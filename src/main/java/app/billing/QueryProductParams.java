/*
 * Holds the product type for a product query and is made through its builder. build throws
 * IllegalArgumentException while the type is still null. Otherwise the constructor reads the type
 * back from the builder through the static accessor. The params therefore keep the value the
 * builder had at build time, and later setProductType calls on the same builder leave params
 * already built unchanged.
 */
package app.billing;

public final class QueryProductParams {
    private final String productType;

    QueryProductParams(QueryProductParamsBuilder queryProductParamsBuilder, ProductParamsMarker productParamsMarker) {
        this.productType = QueryProductParamsBuilder.getProductType(queryProductParamsBuilder);
    }

    public static QueryProductParamsBuilder newBuilder() {
        return new QueryProductParamsBuilder(null);
    }

    public final String getProductType() {
        return this.productType;
    }

    public static class QueryProductParamsBuilder {
        private String productType;

        QueryProductParamsBuilder(QueryBuilderMarker queryBuilderMarker) {
        }

        static String getProductType(QueryProductParamsBuilder queryProductParamsBuilder) {
            return queryProductParamsBuilder.productType;
        }

        public final QueryProductParams build() {
            if (this.productType != null) {
                return new QueryProductParams(this, null);
            }
            throw new IllegalArgumentException("Product type must be set");
        }

        public final QueryProductParamsBuilder setProductType(String str) {
            this.productType = str;
            return this;
        }
    }
}
