/*
 * Global service holders. The lateinit ones throw if read before being assigned.
 */
package app.services

import app.network.ApiService
import tv.client.player.app.repository.local.Cache

object AppServices {
    lateinit var apiService: ApiService
    lateinit var sessionValidator: SessionValidator
    var channelCache: Cache = Cache
}
