/*
 * Room data access for download records. insert returns the generated row id, update and delete
 * match rows by primary key, and the queries return every record or those matching both a unique
 * id and a business type.
 */
package com.cytavel.filemanager.download.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.cytavel.filemanager.download.entity.DownloadInfo

@Dao
interface DownloadDao {

    @Insert
    fun insert(downloadInfo: DownloadInfo): Long

    @Query("SELECT * FROM DownloadInfo")
    fun getAll(): MutableList<DownloadInfo>

    @Query("SELECT * FROM DownloadInfo where uniqueId = :uniqueId and businessType = :businessType")
    fun queryByUniqueIdAndType(uniqueId: String, businessType: String): MutableList<DownloadInfo>

    @Delete
    fun delete(downloadInfo: DownloadInfo)

    @Update
    fun update(downloadInfo: DownloadInfo)
}
