/*
 * Lets a job set the CDS client's frontend id; a null id does nothing.
 */
package app.config

class LoadConfigJob(private val frontendId: Int?) {
  suspend operator fun invoke() = CdsConfigurationManager.updateFrontendId(frontendId)
}
