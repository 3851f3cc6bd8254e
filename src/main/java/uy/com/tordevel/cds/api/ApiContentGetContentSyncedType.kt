/*
 * Gson TypeToken subclass that carries the CdsContent type for deserialization.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent

class ApiContentGetContentSyncedType : TypeToken<CdsContent>()
