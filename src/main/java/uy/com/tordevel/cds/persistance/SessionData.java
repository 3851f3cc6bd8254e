/*
 * Room entity for the sessions table. serviceId is the primary key, so each service stores at most
 * one session, and the JSON column may hold null.
 */
package uy.com.tordevel.cds.persistance;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A service's session, kept as the JSON of its Session.
 */
@Entity(tableName = "sessions")
public class SessionData {

    /**
     * The key that SessionDataDAO's get and delete filter on.
     */
    @PrimaryKey
    @ColumnInfo(name = "service")
    private final int serviceId;

    @ColumnInfo(name = "json_data")
    @Nullable
    private final String jsonSession;

    public SessionData(int serviceId, @Nullable String jsonSession) {
        this.serviceId = serviceId;
        this.jsonSession = jsonSession;
    }

    public int getServiceId() {
        return serviceId;
    }

    @Nullable
    public String getJsonSession() {
        return jsonSession;
    }
}
