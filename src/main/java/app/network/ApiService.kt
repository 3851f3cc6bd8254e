/*
 * Declares the suspending backend calls the app makes. Most return models or lists directly. The
 * setup request and playback events wrap their outcome in Result, so a failure reaches the caller
 * as an Error instead of a value. getChannel may give null.
 */
package app.network

import app.dto.Result
import app.repository.models.Banner
import app.repository.models.ChannelContent
import app.repository.models.Content
import app.repository.models.ContentSetup
import app.repository.models.EpgContent
import java.util.Date

interface ApiService {
    suspend fun closeApiSession()
    suspend fun getChannel(id: String): Content?
    suspend fun getEpg(date: Date): List<ChannelContent>
    suspend fun getEpgsByChannel(id: Int, date: Date): List<EpgContent>
    suspend fun getHomeBanners(): List<Banner>
    suspend fun getSetupUrl(publicId: String): Result<ContentSetup>
    suspend fun sendPlaybackEvent(event: String, metadata: Map<String, String>): Result<String>
    suspend fun getChannelList(listId: Int): List<ChannelContent>
}
