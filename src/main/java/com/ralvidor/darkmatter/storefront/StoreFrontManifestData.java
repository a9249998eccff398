/*
 * A plain data object. products starts as an empty list, so readers always find a list even before
 * any manifest value is applied.
 */
package com.ralvidor.darkmatter.storefront;

import com.ralvidor.darkmatter.storefront.products.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's "storefront" node.
 */
public class StoreFrontManifestData {
    public String androidLicenseKey;
    public List<ProductData> products = new ArrayList<>();
}
