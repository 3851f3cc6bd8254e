/*
 * Gson type token for parsing a DataResponse that wraps a CdsPackage.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsPackage
import uy.com.tordevel.cds.models.DataResponse

class GetPackageSyncedType : TypeToken<DataResponse<CdsPackage>>()
