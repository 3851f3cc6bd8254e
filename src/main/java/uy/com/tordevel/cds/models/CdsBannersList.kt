/*
 * Banner group by id; banners is null when the service sends none.
 */
package uy.com.tordevel.cds.models

data class CdsBannersList(val id: Int = 0, val banners: List<CdsBanner>? = null)
