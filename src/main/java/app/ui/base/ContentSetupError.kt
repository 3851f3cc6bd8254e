/*
 * The ways a content setup can fail, as Error subclasses. Restricted reads its message from
 * configuration when it is constructed. Generic carries the caller's text.
 */
package app.ui.base

import app.config.CdsConfigurationManager
import app.dto.Error

sealed class ContentSetupError(message: String) : Error(message) {
    class Restricted : ContentSetupError(
        CdsConfigurationManager.getErrorMessage(CdsConfigurationManager.ErrorType.RESTRICTED_CONTENT)
    )
    class Sessions : ContentSetupError("")
    class InvalidIP : ContentSetupError("")
    class Generic(info: String) : ContentSetupError(info)
}
