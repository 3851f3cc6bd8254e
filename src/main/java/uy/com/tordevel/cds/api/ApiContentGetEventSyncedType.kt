/*
 * Gson TypeToken subclass that carries the CdsEvent type for deserialization.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsEvent

class ApiContentGetEventSyncedType : TypeToken<CdsEvent>()
