/*
 * Gson type token describing a DataResponse of CdsContent for parsing.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

class GetProgramsType : TypeToken<DataResponse<CdsContent>>()
