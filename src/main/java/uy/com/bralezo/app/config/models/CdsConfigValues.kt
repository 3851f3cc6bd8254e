/*
 * Holds the backend configuration, with defaults of empty text, zero ids and empty collections
 * until the values are filled in.
 */
package uy.com.bralezo.app.config.models

import com.google.gson.annotations.JsonAdapter
import uy.com.bralezo.app.utils.deserializer.JsonValueDeserializer

/**
 * The configuration values of the content backend, one property each; the values that hold JSON
 * are read through [JsonValueDeserializer].
 */
class CdsConfigValues {
    @JsonAdapter(JsonValueDeserializer::class)
    val organization: Organization = Organization()

    @JsonAdapter(JsonValueDeserializer::class)
    val packages: Packages = Packages()

    val startErrorMessage: String = ""
    val restrictedContentMessage: String = ""
    val updateVersion: String = ""
    val homeBannerId: Int = 0
    val channelListId: Int = 0

    // The frontend id of each organization.
    class Organization : HashMap<String, Int>() {
        /**
         * Returns null for an organization that has no entry.
         */
        fun getFrontendIdByOrganization(organization: String?): Int? = get(organization)
    }

    class Packages {
        val packagesIdsList: List<String> = emptyList()
    }
}
