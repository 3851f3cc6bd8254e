/*
 * Subclasses TypeToken so Gson can resolve the CdsCategory type at runtime.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsCategory

class VideosByCategoryType : TypeToken<CdsCategory>()
