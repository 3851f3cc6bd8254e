/*
 * Keeps the current CDS configuration in one shared object and answers questions from it: the
 * authorized frontend, error texts and the update version. The values are defaults until
 * updateConfigurations replaces them with what the CDS client returns. Every call that goes
 * through the CDS client needs CdsManager.instance to be set first, or it throws.
 */
package app.config

import app.authorization.ISessionHandler
import app.network.CdsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import uy.com.bralezo.app.config.models.CdsConfigValues

object CdsConfigurationManager {
  internal val scope = CoroutineScope(Dispatchers.IO)

  enum class ErrorType {
    FRONTEND,
    START,
    RESTRICTED_CONTENT
  }

  /**
   * Only updateConfigurations replaces the whole value; code outside the module can read it but
   * cannot assign it.
   */
  var configs: CdsConfigValues = CdsConfigValues()
    internal set

  var sessionHandler: ISessionHandler? = null

  /**
   * Looks up the frontend for the user's organization, which is an empty string when no
   * authorization matches.
   */
  suspend fun getAuthorizedFrontend(): Int? {
    val organization = getUserOrganization()
    return configs.organization.getFrontendIdByOrganization(organization)
  }

  private fun getCdsClient(): CdsManager =
    CdsManager.instance ?: throw Exception("CdsClient not initialized")

  suspend fun updateFrontendId(frontendId: Int?) {
    if (frontendId != null) {
      getCdsClient().client.updateFrontendId(frontendId)
    }
  }

  /**
   * FRONTEND has no configured message, so it falls through to the empty string.
   */
  fun getErrorMessage(error: ErrorType): String {
    return when (error) {
      ErrorType.START -> configs.startErrorMessage
      ErrorType.RESTRICTED_CONTENT -> configs.restrictedContentMessage
      else -> ""
    }
  }

  suspend fun getUpdateAppVersion(): String {
    // Refreshes first, so the version comes from the latest fetched configuration.
    updateConfigurations()
    return configs.updateVersion
  }

  // Returns the organization of the first authorization whose id is one of the configured package ids.
  suspend fun getUserOrganization(): String {
    var organization = ""
    val packages = getCdsClient().getUserAuthorizations()

    val validPackage =
      packages.firstOrNull { authorization ->
        configs.packages.packagesIdsList
          .map { it.toInt().toString() }
          .contains(authorization.id)
      }

    if (validPackage != null) {
      organization = validPackage.organization.toString()
      sessionHandler?.setOrganization(organization)
    }

    return organization
  }

  suspend fun updateConfigurations() {
    // A null response keeps the previous configs.
    getCdsClient().getConfiguration()?.let { configs = it }
  }
}
