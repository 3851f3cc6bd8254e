/*
 * Gson type token letting Gson deserialize JSON into CdsList.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsList

internal class ListSyncedType : TypeToken<CdsList>()
