package app.billing;

/**
 * Parameter type of the package-private constructor of
 * QueryProductParams.QueryProductParamsBuilder, so that only this package creates one; its
 * callers pass null.
 */
interface QueryBuilderMarker {
}
