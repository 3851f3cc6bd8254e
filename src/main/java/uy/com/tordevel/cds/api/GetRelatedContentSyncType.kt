/*
 * Gson type token for a DataResponse of CdsContent, so the generic argument is kept at runtime.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

class GetRelatedContentSyncType : TypeToken<DataResponse<CdsContent>>()
