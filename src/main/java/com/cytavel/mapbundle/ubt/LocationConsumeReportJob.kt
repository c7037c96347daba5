/*
 * Runs as a JobScheduler job that drains stored location-count records on a worker thread and
 * reports them as UBT events. onStartJob starts the thread. The thread reads up to
 * MAX_SIZE_PER_QUERY rows through the Room DAO and deletes them. It then merges rows with the same
 * EntityKey whose time ranges overlap or lie within MAX_TIME_DELTA_BY_MERGE of each other, and
 * sends the result through locationCountUbt in chunks of MAX_SIZE_PER_BATCH. onStopJob interrupts
 * and joins that thread through the shared jobThread field, and the thread calls jobFinished in a
 * finally block without asking for a reschedule.
 */
package com.cytavel.mapbundle.ubt

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import kotlin.concurrent.thread
import kotlin.math.max
import org.joda.time.Duration

class LocationConsumeReportJob : JobService() {

    /**
     * Set by onStartJob and cleared by onStopJob; it is volatile so that a reference written by
     * one thread is seen by others.
     */
    @Volatile
    private var jobThread: Thread? = null

    companion object {
        const val TAG = "LocationConsReportJob"
        const val MAX_SIZE_PER_QUERY = 3000
        const val MAX_SIZE_PER_BATCH = 200
        /**
         * The largest gap allowed between one record's end and the next record's start for the two
         * to merge.
         */
        val MAX_TIME_DELTA_BY_MERGE: Duration = Duration.standardSeconds(5)
    }

    /**
     * Opened lazily, so the first access happens on the worker thread inside reportCountRecords.
     */
    private val database by lazy { LocationConsumeDatabase.getInstance(application) }

    /**
     * Mutates its input. The first record of each merged run keeps its id and takes on the later
     * records' count and end time, and the other records of the run are dropped. Results come out
     * group by group in map insertion order.
     */
    private fun mergeCountRecords(
        records: List<LocationCountEntity>,
        timeDeltaMillis: Long,
    ): List<LocationCountEntity> {
        val result = mutableListOf<LocationCountEntity>()

        // group by similar records
        val map = mutableMapOf<EntityKey, MutableList<LocationCountEntity>>()
        records.forEach { entity ->
            val key = EntityKey.of(entity)
            val list =
                map.getOrPut(key) { mutableListOf() }
            list.add(entity)
        }

        // Example with timeDeltaMillis 5000: A [1000, 2000] count 1 and B [6500, 7000] count 2
        // merge because 2000 >= 1500, giving A [1000, 7000] count 3. C starting at 13000 fails
        // 7000 >= 8000 and opens a new run.
        map.values.forEach { list ->
            // sorted by time
            val sortedList =
                list.sortedWith(compareBy(LocationCountEntity::startTimestamp).thenBy(LocationCountEntity::endTimestamp))
            // merge
            var tmpEntity: LocationCountEntity? = null
            sortedList.forEach { entity ->
                if (tmpEntity == null) {
                    tmpEntity = entity
                } else {
                    if (tmpEntity!!.endTimestamp >= entity.startTimestamp - timeDeltaMillis) {
                        // merge to tmp position
                        tmpEntity!!.endTimestamp = max(tmpEntity!!.endTimestamp, entity.endTimestamp)
                        tmpEntity!!.count += entity.count
                    } else {
                        // save current tmp position to result, prepare for next merge
                        result.add(tmpEntity!!)
                        tmpEntity = entity
                    }
                }
            }
            if (tmpEntity != null) {
                result.add(tmpEntity!!)
            }
        }

        return result
    }

    private fun reportCountRecords(
        maxSizePerQuery: Int,
        maxSizePerBatch: Int,
        maxTimeDeltaMillis: Long,
    ) {
        Log.d(TAG, "reportCount(start)")

        try {
            val dao = database.locationCountDao()
            // find e.g. single batch (3000) records every time, avoid excessive cpu costs
            val records = dao.getFirstN(maxSizePerQuery)

            // The interrupt flag is checked only here, so an interrupt that arrives before the
            // delete leaves the rows in the table for a later run.
            if (Thread.currentThread().isInterrupted) {
                Log.d(TAG, "reportCount(interrupt)")
                return
            }

            // Deleting first means that a crash after this point loses these rows rather than
            // reporting them twice.
            if (records.isNotEmpty()) {
                // delete before report, avoid application killed affects
                dao.delete(*records.toTypedArray())

                // merge,
                mergeCountRecords(records, maxTimeDeltaMillis).chunked(maxSizePerBatch)
                    // report
                    .forEach {
                        locationCountUbt(it)
                    }
            }
        } catch (e: InterruptedException) {
            // job interrupted, normal!
            Log.d(TAG, "reportCount(interrupt)")
            return
        }

        Log.d(TAG, "reportCount(end)")
    }

    /**
     * Returning true tells the system that work goes on in the thread. Each run handles at most
     * one query's worth of rows.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d(TAG, "onStartJob")

        jobThread = thread(
            name = "LocationConsumeJobThread"
        ) {
            try {
                reportCountRecords(
                    maxSizePerQuery = MAX_SIZE_PER_QUERY,
                    maxSizePerBatch = MAX_SIZE_PER_BATCH,
                    maxTimeDeltaMillis = MAX_TIME_DELTA_BY_MERGE.millis,
                )
            } catch (e: Exception) {
                Log.e(TAG, e.toString(), e)
            } finally {
                // Passing false asks the system not to reschedule. Because this sits in finally,
                // it runs after both success and failure.
                jobFinished(params, false)
            }
        }

        return true
    }

    /**
     * join blocks the caller until the worker has finished. Returning false asks the system not to
     * reschedule the job.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        Log.d(TAG, "onStopJob")
        jobThread?.interrupt()
        jobThread?.join()
        jobThread = null
        return false
    }

}
