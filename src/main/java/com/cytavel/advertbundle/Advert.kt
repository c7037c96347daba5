package com.cytavel.advertbundle

import android.app.Application
import android.os.Environment
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.FileUtils2
import java.io.File

object Advert {

    /**
     * Forgets the stored guide adverts and deletes the advert files downloaded for them
     * (AdvertDownloadWorker's folder); the next start fetches them again.
     */
    @JvmStatic
    fun clearCache(application: Application) {
        SharedPrefsHelper.getInstance(application, "sp_cytavel_advert").clear()
        FileUtils2.getExternalFilesDirPath(application, Environment.DIRECTORY_DCIM)?.let { dir ->
            File(dir).listFiles()?.forEach { it.delete() }
        }
    }
}
