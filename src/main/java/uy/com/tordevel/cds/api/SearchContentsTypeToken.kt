package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

/**
 *  TypeToken para el modelo [DataResponse] de [CdsContent]
 */
class SearchContentsTypeToken : TypeToken<DataResponse<CdsContent>>()
