/*
 * Two public strings with no logic. StoreFront.getProductForSku compares sku with equals, so case
 * matters.
 */
package com.ralvidor.darkmatter.storefront.products;

/**
 * A product of the manifest's storefront node; purchaseType "consumable" marks one that is
 * consumed after its purchase is validated.
 */
public class ProductData {
    public String sku;
    public String purchaseType;
}
