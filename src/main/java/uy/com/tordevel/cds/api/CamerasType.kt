/*
 * Keeps the type argument DataResponse<CdsContent> readable at runtime so Gson can build it.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

internal class CamerasType : TypeToken<DataResponse<CdsContent>>()
