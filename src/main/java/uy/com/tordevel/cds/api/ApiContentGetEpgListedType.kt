/*
 * Gson TypeToken subclass that keeps DataResponse<CdsEpg> despite generic erasure.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsEpg
import uy.com.tordevel.cds.models.DataResponse

class ApiContentGetEpgListedType : TypeToken<DataResponse<CdsEpg>>()
