/*
 * The causes StoreFront passes to its listener when a purchase or its processing fails.
 */
package com.ralvidor.darkmatter.storefront;

public enum FailReason {
    USER_CANCELLED,
    PURCHASING_UNAVAILABLE,
    PRODUCT_UNAVAILABLE,
    SIGNATURE_INVALID,
    UNKNOWN,
    SERVER_ERROR,
    STORE_NOT_INITIALIZED
}
