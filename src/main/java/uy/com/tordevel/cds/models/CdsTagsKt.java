/*
 * Public constant holding the text that marks an enabled state.
 */
package uy.com.tordevel.cds.models;

public final class CdsTagsKt {
    public static final java.lang.String ENABLED_STATE = "habilitado";
}
