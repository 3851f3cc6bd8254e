/*
 * Serializable Gson model holding a push id, a fixed "false" under salidas_analogicas and an hdcp
 * flag. The hdcp value is read from DrmHelperKt.hasHDCPSupport() when the object is built, and
 * toString returns the Gson JSON form.
 */
package uy.com.tordevel.cds.models;

import com.google.gson.Gson;

import uy.com.tordevel.cds.helpers.DrmHelperKt;

public final class Characteristics implements java.io.Serializable {
    @com.google.gson.annotations.SerializedName(value = "push_id")
    private java.lang.String pushId;
    @com.google.gson.annotations.SerializedName(value = "salidas_analogicas")
    private final java.lang.String outputs = "false";
    @com.google.gson.annotations.SerializedName(value = "hdcp")
    private java.lang.String hdcp = "";
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPushid() {
        // Unlike getPushId, turns a null id into "", so callers get a non-null value.
        return defaultValue(pushId);
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String defaultValue(java.lang.String value) {
        return value == null ? "" : value;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPushId() {
        return pushId;
    }
    
    public final void setPushId(@org.jetbrains.annotations.NotNull()
    java.lang.String pushId) {
        this.pushId = pushId;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getHdcp() {
        return hdcp;
    }
    
    public final void setHdcp(@org.jetbrains.annotations.NotNull()
    java.lang.String hdcp) {
        this.hdcp = hdcp;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOutputs() {
        return outputs;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // Keys come from @SerializedName, e.g.
        // {"push_id":"...","salidas_analogicas":"false","hdcp":"true"}. Gson skips null fields by
        // default, so a null pushId drops that key.
        return new Gson().toJson(this);
    }
    
    public Characteristics(@org.jetbrains.annotations.NotNull()
    java.lang.String pushId) {
        super();
        this.pushId = pushId;
        // Overwrites the "" initializer with the text of hasHDCPSupport's result, so the hardware
        // check runs once for each object, including ones made by the no-argument constructor.
        hdcp = String.valueOf(DrmHelperKt.hasHDCPSupport());
    }
    
    public Characteristics() {
        // Same literal as CharacteristicsKt.PUSH_ID_VALUE.
        this("eNTWyT5HWWA");
    }
}
