/*
 * Gson type token for parsing a response body into CdsSerie.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsSerie

class GetSerieSyncType : TypeToken<CdsSerie>()
