/*
 * Unchecked error for purchase configuration that ConfigurationModule rejects.
 */
package com.dradario.custompromos.json;

public class InvalidPurchasesException extends RuntimeException {

    public InvalidPurchasesException(String message) {
        super(message);
    }
}
