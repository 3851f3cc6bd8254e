package app.ui.home

import app.services.AppServices
import app.network.CdsManager

class HomeBannersCoroutine(private val homeViewModel: HomeViewModel) {
    suspend operator fun invoke() {
        // Fails with a ClassCastException when the registered API service is not a CdsManager.
        val result = (AppServices.apiService as CdsManager).getHomeBanners()
        homeViewModel.stateLiveData.value = GetHomeBannersContinuation.Success(result)
    }
}
