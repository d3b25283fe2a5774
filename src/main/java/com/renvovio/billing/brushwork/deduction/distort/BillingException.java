/*
 * Checked exception that carries a BillingResult, with the result's composed message as its own
 * message.
 */
package com.renvovio.billing.brushwork.deduction.distort;

public final class BillingException extends Exception {
    BillingResult result;

    private BillingException(final BillingResult billingResult) {
        this(billingResult, null);
    }

    public BillingException(final int n, final String s) {
        this(new BillingResult(n, s));
    }

    private BillingException(final BillingResult result, final Exception ex) {
        super(result.message, ex);
        this.result = result;
    }

    public BillingException(final String s, final Exception ex) {
        // Exceptions wrapped without a code get response -1001, so their message ends with the
        // description BillingService gives that code.
        this(new BillingResult(-1001, s), ex);
    }
}
