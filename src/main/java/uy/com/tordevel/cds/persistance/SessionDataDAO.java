/*
 * Room DAO for stored sessions. insert replaces a service's row, get returns that row or null when
 * none is stored, delete removes one service's row, and getAll returns every row.
 */
package uy.com.tordevel.cds.persistance;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SessionDataDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SessionData sessionData);

    @Query("delete from sessions where service=:serviceId")
    void delete(int serviceId);

    @Query("select * from sessions where service=:serviceId limit 1")
    SessionData get(int serviceId);

    @Query("select * from sessions")
    List<SessionData> getAll();
}
