/*
 * Holds a billing response code and its debug message, both fixed at construction.
 */
package app.billing;

public final class BillingResponse {
    private final int responseCode;
    private final String debugMessage;

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
