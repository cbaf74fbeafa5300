/*
 * Only reads: returns every SavedCard row as a list, with no filter or ordering.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SavedCardDao {
    @Query("SELECT * FROM SavedCard")
    List<SavedCard> getAll();
}
