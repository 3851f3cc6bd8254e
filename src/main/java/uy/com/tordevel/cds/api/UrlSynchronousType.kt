/*
 * Subclasses TypeToken so Gson can obtain the CdsPlaybackUrl type at runtime.
 */
package uy.com.tordevel.cds.api

import com.google.gson.reflect.TypeToken
import uy.com.tordevel.cds.models.CdsPlaybackUrl

class UrlSynchronousType : TypeToken<CdsPlaybackUrl>()
