/*
 * Room DAO for the configurations table, implemented by ConfigurationDataDao_Impl. insert
 * overwrites a service's row, and delete clears every row.
 */
package uy.com.tordevel.cds.persistance;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ConfigurationDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ConfigurationData configurationData);

    @Query("select * from configurations")
    List<ConfigurationData> getAll();

    @Query("delete from configurations")
    void delete();
}
