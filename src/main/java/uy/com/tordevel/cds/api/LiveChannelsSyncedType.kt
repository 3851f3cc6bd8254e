/*
 * Gson type token capturing DataResponse<CdsChannel> so generic deserialization keeps its element
 * type.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsChannel
import uy.com.tordevel.cds.models.DataResponse

internal class LiveChannelsSyncedType : TypeToken<DataResponse<CdsChannel>>()
