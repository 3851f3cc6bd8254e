/*
 * Gson type token for parsing a response body into CdsTemporada.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsTemporada

class GetTemporadaType : TypeToken<CdsTemporada>()
