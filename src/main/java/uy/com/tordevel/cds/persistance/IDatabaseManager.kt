/*
 * Gives access to the two Room DAOs, for sessions and for configurations.
 */
package uy.com.tordevel.cds.persistance

interface IDatabaseManager {
    val sessionDao: SessionDataDAO
    val configurationDao: ConfigurationDataDao
}
