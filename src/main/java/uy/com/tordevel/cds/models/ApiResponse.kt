/*
 * Plain code-and-message answer of calls with no other payload, such as promotion.
 */
package uy.com.tordevel.cds.models

data class ApiResponse(val code: String? = null, val message: String? = null)
