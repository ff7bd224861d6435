package app.billing;

/**
 * Parameter type of the package-private constructor of QueryProductParams, so that only this
 * package creates one; its callers pass null.
 */
interface ProductParamsMarker {
}
