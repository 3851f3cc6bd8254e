/*
 * Gson TypeToken subclass that keeps DataResponse<CdsChannel> at runtime despite generic erasure.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsChannel
import uy.com.tordevel.cds.models.DataResponse

class ApiContentGetEpgType : TypeToken<DataResponse<CdsChannel>>()
