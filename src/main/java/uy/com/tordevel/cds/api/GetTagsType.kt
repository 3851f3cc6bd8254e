/*
 * Gson type token for a DataResponse that wraps CdsTags content.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsTags
import uy.com.tordevel.cds.models.DataResponse

class GetTagsType : TypeToken<DataResponse<CdsTags>>()
