/*
 * User record that the create-user call answers with.
 */
package uy.com.tordevel.cds.models

data class User(val id: Int = 0, val userName: String? = null, val referenceId: String? = null)
