/*
 * Gson TypeToken subclass that keeps DataResponse<CdsContent> at runtime despite generic erasure.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

class ApiContentGetContentsSynchedType : TypeToken<DataResponse<CdsContent>>()
