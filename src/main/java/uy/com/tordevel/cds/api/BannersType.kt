/*
 * Keeps the full generic type DataResponse<CdsBannersList> available at runtime for Gson
 * deserialization.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsBannersList
import uy.com.tordevel.cds.models.DataResponse

internal class BannersType : TypeToken<DataResponse<CdsBannersList>>()
