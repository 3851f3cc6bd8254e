/*
 * Event content; it adds nothing to CdsContent and only names the type.
 */
package uy.com.tordevel.cds.models

class CdsEvent : CdsContent()
