/*
 * Public copies of the JSON keys Characteristics serializes under, plus the default push id its
 * no-argument constructor passes.
 */
package uy.com.tordevel.cds.models;

public final class CharacteristicsKt {
    public static final java.lang.String PUSH_ID = "push_id";
    public static final java.lang.String HDCP = "hdcp";
    public static final java.lang.String OUTPUTS = "salidas_analogicas";
    public static final java.lang.String PUSH_ID_VALUE = "eNTWyT5HWWA";
}
