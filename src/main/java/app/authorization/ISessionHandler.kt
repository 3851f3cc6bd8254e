/*
 * Session contract: login state, user and client ids, and an organization value that can be read
 * and set.
 */
package app.authorization

/** The signed-in user as the content session needs it. */
interface ISessionHandler {
    fun isLoggedIn(): Boolean
    fun getUserId(): String?
    fun getClient(): String?
    fun getOrganization(): String?
    fun setOrganization(organization: String)
}
