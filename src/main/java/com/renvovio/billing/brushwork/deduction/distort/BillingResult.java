/*
 * Pairs a billing response code with a readable message; zero is the only success code.
 */
package com.renvovio.billing.brushwork.deduction.distort;

public final class BillingResult {
    int response;
    String message;

    public BillingResult(final int response, final String message) {
        this.response = response;
        // A null or blank message gives just the code's description; for example (0, "ok") gives
        // "ok (response: " + description of 0 + ")".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingService.getResponseDesc(response);
            return;
        }
        this.message = message + " (response: " + BillingService.getResponseDesc(response) + ")";
    }

    public final boolean isSuccess() {
        return this.response == 0;
    }

    @Override
    public final String toString() {
        return "IabResult: " + this.message;
    }
}
