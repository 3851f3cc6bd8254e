/*
 * Subclasses TypeToken so Gson can read the CdsVideo type at runtime.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsVideo

class VideoSynchronousType : TypeToken<CdsVideo>()
