/*
 * DBFlow table with one row per cached download, holding its url, state, byte counts and progress.
 */
package com.cytavel.versionupdate.module.downloader.db

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppUpdateDataBase::class)
class AppUpdateTable : BaseModel() {

    /**
     * Primary key; DataBase looks rows up and updates them by this id.
     */
    @PrimaryKey
    var cacheId: String = ""

    @Column
    var downloadUrl: String = ""

    @Column
    var state: Int = 0

    @Column
    var totalLength: Long = 0

    @Column
    var downloadLength: Long = 0

    @Column
    var progress: Int = 0

}
