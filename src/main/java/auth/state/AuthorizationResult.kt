/*
 * Both values are nullable, so a sign-in that lacks either claim still fits this type.
 */
package auth.state

/** What a completed sign-in hands to the account store: the signed-in user's claims. */
interface AuthorizationResult {
    val userId: String?
    val client: String?
}
