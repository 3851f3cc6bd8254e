/*
 * Captures the Session type so Gson can deserialize JSON into Session objects.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken

import uy.com.tordevel.cds.models.Session

class SessionTypeToken : TypeToken<Session>()
