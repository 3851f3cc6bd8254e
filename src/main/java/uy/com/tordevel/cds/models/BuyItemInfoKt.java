/*
 * Holds the default type text that BuyItemInfo's no-argument constructor also uses.
 */
package uy.com.tordevel.cds.models;

public final class BuyItemInfoKt {
    private static final java.lang.String DEFAULT_TYPE = "contenido";
}
