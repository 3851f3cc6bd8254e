/*
 * Exposes CdsContentsConfig as a Gson TypeToken through subclassing.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContentsConfig

internal class ConfigType : TypeToken<CdsContentsConfig>()
