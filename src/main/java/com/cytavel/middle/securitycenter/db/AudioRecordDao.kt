/*
 * Declares the audio record database operations: single and bulk insert, update, delete, and
 * lookups by file path or by status.
 */
package com.cytavel.middle.securitycenter.db

import androidx.room.Dao
import androidx.room.Update

@Dao
interface AudioRecordDao {
    fun insert(entity: AudioRecordEntity): Long

    fun insertAll(list: List<AudioRecordEntity>)

    @Update
    fun update(entity: AudioRecordEntity)

    fun deleteByFilePath(filePath: String)

    fun queryByFilePath(filePath: String): List<AudioRecordEntity>

    /**
     * Takes a user id, not a file path, alongside the status.
     */
    fun queryByFilePathAndStatus(userId: String, status: Int): List<AudioRecordEntity>

}
