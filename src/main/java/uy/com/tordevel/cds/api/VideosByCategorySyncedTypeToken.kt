package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsCategory

/**
 *  TypeToken para el modelo [CdsCategory]
 */
class VideosByCategorySyncedTypeToken : TypeToken<CdsCategory>()
