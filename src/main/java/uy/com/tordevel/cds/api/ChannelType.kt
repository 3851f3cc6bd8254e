/*
 * Captures the non-generic CdsContent type as a TypeToken for Gson.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsContent

internal class ChannelType : TypeToken<CdsContent>()
