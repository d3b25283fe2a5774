package com.renvovio.billing.brushwork.deduction.distort;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON data, the store's signature of that data, and the
 * fields read from it.
 */
public final class Purchase {
    final String itemType;
    final String originalJson;
    final String signature;
    final String sku;
    final String token;

    Purchase(final String itemType, final String json, final String signature) throws JSONException {
        final JSONObject object = new JSONObject(json);
        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        this.sku = object.optString("productId");
        this.token = object.optString("token", object.optString("purchaseToken"));
    }
}
