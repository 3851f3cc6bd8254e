/*
 * Gson type token keeping the generic DataResponse<CdsEvent> type despite erasure.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsEvent
import uy.com.tordevel.cds.models.DataResponse

internal class EventsSyncedType : TypeToken<DataResponse<CdsEvent>>()
