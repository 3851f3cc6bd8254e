/*
 * Room entity for the configurations table. ConfigurationDataDao_Impl binds the two getters on
 * insert and rebuilds rows through the constructor in getAll, so the fields can stay final.
 */
package uy.com.tordevel.cds.persistance;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A service's configuration, kept as the JSON of its DataResponse of CdsConfig.
 */
@Entity(tableName = "configurations")
public class ConfigurationData {

    /**
     * Primary key, so each service has at most one row, and a second insert with the same id
     * replaces the first.
     */
    @PrimaryKey
    @ColumnInfo(name = "service")
    private final int serviceId;

    @ColumnInfo(name = "configuration")
    private final String configuration;

    public ConfigurationData(int serviceId, String configuration) {
        this.serviceId = serviceId;
        this.configuration = configuration;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getConfiguration() {
        return configuration;
    }
}
