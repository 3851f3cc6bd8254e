package app.dto

// One entry of the "crt" claim of a DRM upfront token.
class ContentClaim(val assetId: String = "")
