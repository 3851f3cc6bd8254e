/*
 * Gson type token preserving DataResponse<CdsContent> generics at runtime for deserialization.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

internal class LastViewedSyncedType : TypeToken<DataResponse<CdsContent>>()
