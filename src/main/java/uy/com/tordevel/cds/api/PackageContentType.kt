/*
 * Gson type token capturing DataResponse<CdsPackage> so its element type survives erasure.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsPackage
import uy.com.tordevel.cds.models.DataResponse

internal class PackageContentType : TypeToken<DataResponse<CdsPackage>>()
