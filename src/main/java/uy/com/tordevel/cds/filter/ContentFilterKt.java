/*
 * Holds only a private comma delimiter constant for filter code.
 */
package uy.com.tordevel.cds.filter;

public final class ContentFilterKt {
    private static final String DELIMITER = ",";
}
