/*
 * Parses the store's JSON text for one purchase into its product id and token; the token comes
 * from the token field, else purchaseToken, else the empty string.
 */
package com.renvovio.billing.brushwork.deduction.distort;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the fields read from its JSON data.
 */
public final class Purchase {
    final String sku;
    final String token;

    Purchase(final String json) throws JSONException {
        final JSONObject object = new JSONObject(json);
        this.sku = object.optString("productId");
        this.token = object.optString("token", object.optString("purchaseToken"));
    }
}
