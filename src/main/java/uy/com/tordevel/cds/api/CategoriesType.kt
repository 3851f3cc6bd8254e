/*
 * A TypeToken subclass whose superclass signature records DataResponse<CdsCategory> for Gson to
 * read.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsCategory
import uy.com.tordevel.cds.models.DataResponse

internal class CategoriesType : TypeToken<DataResponse<CdsCategory>>()
