/*
 * Mutable model of an item to buy, whose fields are read and written by Moshi under the Spanish
 * JSON keys in their @Json annotations. toString turns the whole object into that JSON. The
 * no-argument constructor fills every field with a default: "contenido" for type, an empty array
 * for referenceId and empty strings for the rest. The nested ItemType enum holds two fixed wire
 * strings, while itemType itself is a plain String.
 */
package uy.com.tordevel.cds.models;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

public final class BuyItemInfo {
    @com.squareup.moshi.Json(name = "tipo")
    private java.lang.String type;
    @com.squareup.moshi.Json(name = "nombre")
    private java.lang.String name;
    @com.squareup.moshi.Json(name = "foto")
    private java.lang.String image;
    @com.squareup.moshi.Json(name = "descripcion")
    private java.lang.String description;
    @com.squareup.moshi.Json(name = "descripcionLarga")
    private java.lang.String longDescription;
    /**
     * Serialized as a JSON array; the default constructor makes it empty rather than null.
     */
    @com.squareup.moshi.Json(name = "idReferencia")
    private java.lang.String[] referenceId;
    @com.squareup.moshi.Json(name = "urlCallBack")
    private java.lang.String callbackUrl;
    @com.squareup.moshi.Json(name = "idContenido")
    private java.lang.String contentId;
    /**
     * Held as text, not a boolean, so whatever string is set is written as-is.
     */
    @com.squareup.moshi.Json(name = "paid")
    private java.lang.String paid;
    @com.squareup.moshi.Json(name = "tipoItem")
    private java.lang.String itemType;
    
    @java.lang.Override
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // A new Moshi and adapter are built on every call, so each toString pays that setup cost.
        // Moshi leaves out null fields by default, so a null field is missing from the output
        // instead of appearing as null.
        JsonAdapter<BuyItemInfo> adapter = new Moshi.Builder()
                .add(new KotlinJsonAdapterFactory())
                .build()
                .adapter(BuyItemInfo.class);
        // With the defaults the output starts like {"tipo":"contenido","nombre":"",...} and uses
        // the annotated keys throughout.
        return adapter.toJson(this);
    }
    
    /**
     * Stores each argument by reference with no checks or copies. The referenceId array stays
     * shared with the caller, so later writes to it show up in this object.
     */
    public BuyItemInfo(@com.squareup.moshi.Json(name = "tipo")
    @org.jetbrains.annotations.NotNull()
    java.lang.String type, @com.squareup.moshi.Json(name = "nombre")
    @org.jetbrains.annotations.NotNull()
    java.lang.String name, @com.squareup.moshi.Json(name = "foto")
    @org.jetbrains.annotations.NotNull()
    java.lang.String image, @com.squareup.moshi.Json(name = "descripcion")
    @org.jetbrains.annotations.NotNull()
    java.lang.String description, @com.squareup.moshi.Json(name = "descripcionLarga")
    @org.jetbrains.annotations.NotNull()
    java.lang.String longDescription, @com.squareup.moshi.Json(name = "idReferencia")
    @org.jetbrains.annotations.NotNull()
    java.lang.String[] referenceId, @com.squareup.moshi.Json(name = "urlCallBack")
    @org.jetbrains.annotations.NotNull()
    java.lang.String callbackUrl, @com.squareup.moshi.Json(name = "idContenido")
    @org.jetbrains.annotations.NotNull()
    java.lang.String contentId, @com.squareup.moshi.Json(name = "paid")
    @org.jetbrains.annotations.NotNull()
    java.lang.String paid, @com.squareup.moshi.Json(name = "tipoItem")
    @org.jetbrains.annotations.NotNull()
    java.lang.String itemType) {
        super();
        this.type = type;
        this.name = name;
        this.image = image;
        this.description = description;
        this.longDescription = longDescription;
        this.referenceId = referenceId;
        this.callbackUrl = callbackUrl;
        this.contentId = contentId;
        this.paid = paid;
        this.itemType = itemType;
    }
    
    public BuyItemInfo() {
        // Gives type the same text as DEFAULT_TYPE in BuyItemInfoKt. itemType starts as an empty
        // string, not as either ItemType value.
        this("contenido", "", "", "", "", new java.lang.String[0], "", "", "", "");
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getType() {
        return type;
    }
    
    public final void setType(@org.jetbrains.annotations.NotNull()
    java.lang.String type) {
        this.type = type;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getName() {
        return name;
    }
    
    public final void setName(@org.jetbrains.annotations.NotNull()
    java.lang.String name) {
        this.name = name;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getImage() {
        return image;
    }
    
    public final void setImage(@org.jetbrains.annotations.NotNull()
    java.lang.String image) {
        this.image = image;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getDescription() {
        return description;
    }
    
    public final void setDescription(@org.jetbrains.annotations.NotNull()
    java.lang.String description) {
        this.description = description;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getLongDescription() {
        return longDescription;
    }
    
    public final void setLongDescription(@org.jetbrains.annotations.NotNull()
    java.lang.String longDescription) {
        this.longDescription = longDescription;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String[] getReferenceId() {
        // Returns the internal array itself, so changing its elements changes this object and its
        // JSON.
        return referenceId;
    }
    
    public final void setReferenceId(@org.jetbrains.annotations.NotNull()
    java.lang.String[] referenceId) {
        this.referenceId = referenceId;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getCallbackUrl() {
        return callbackUrl;
    }
    
    public final void setCallbackUrl(@org.jetbrains.annotations.NotNull()
    java.lang.String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getContentId() {
        return contentId;
    }
    
    public final void setContentId(@org.jetbrains.annotations.NotNull()
    java.lang.String contentId) {
        this.contentId = contentId;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPaid() {
        return paid;
    }
    
    public final void setPaid(@org.jetbrains.annotations.NotNull()
    java.lang.String paid) {
        this.paid = paid;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getItemType() {
        return itemType;
    }
    
    public final void setItemType(@org.jetbrains.annotations.NotNull()
    java.lang.String itemType) {
        this.itemType = itemType;
    }
    
    /**
     * Links each constant to the uppercase string getValue returns, e.g. PACKAGE gives "PAQUETE".
     * Because itemType is a String, a value from this enum reaches it only through getValue.
     */
    public static enum ItemType {
        PACKAGE("PAQUETE"),
        CONTENT("CONTENIDO");
        @org.jetbrains.annotations.NotNull()
        private final java.lang.String value;
        
        ItemType(java.lang.String value) {
            this.value = value;
        }
        
        @org.jetbrains.annotations.NotNull()
        public final java.lang.String getValue() {
            return value;
        }
    }
}
