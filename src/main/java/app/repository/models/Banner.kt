/*
 * Home banner model: two texts, a background image URL and optional linked content.
 */
package app.repository.models

class Banner(
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val backgroundUrl: String,
    @JvmField val content: Content?
)
