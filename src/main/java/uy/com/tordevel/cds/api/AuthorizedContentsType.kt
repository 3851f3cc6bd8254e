/*
 * Subclassing TypeToken records DataResponse<CdsContent> so Gson can deserialize the generic type.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent
import uy.com.tordevel.cds.models.DataResponse

internal class AuthorizedContentsType : TypeToken<DataResponse<CdsContent>>()
