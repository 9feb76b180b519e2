/*
 * BaseSdk.queryProducts calls onProductsLoaded with null instead of an array.
 */
package com.calralix.game.sdkcommon;

import org.json.JSONArray;

public abstract class ProductsCallback {

    public void onProductsLoaded(JSONArray productsInfo) {

    }
}
