package app.dto

// The "optData" claim of a DRM upfront token.
class OptData(val merchant: String = "", val userId: String = "", val sessionId: String = "")
