package com.cytavel.versionupdate.module.downloader.plug.adapter

/**
 * Told by a DataObservable when the download data changed or failed.
 */
interface IObserver {
    fun onChanged()
    fun onException(e: Exception)
}
