/*
 * Fetches the home banners and publishes them as a Banners state on the home view model.
 */
package app.ui.home

import app.services.AppServices
import app.network.CdsManager
import kotlinx.coroutines.CoroutineScope

class HomeBannersCoroutine(private val homeViewModel: HomeViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = (AppServices.apiService as CdsManager).getHomeBanners()
        // Assigning value directly requires running on the main thread.
        homeViewModel.stateLiveData.value = HomeRequestData.Banners(result)
    }
}
