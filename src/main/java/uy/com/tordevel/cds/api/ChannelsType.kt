/*
 * Records DataResponse<CdsContent> as a Gson TypeToken so the type argument survives generic
 * erasure.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

internal class ChannelsType : TypeToken<DataResponse<CdsContent>>()
