package com.belvetec.ang.vix

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * WorkManager-based periodic scheduler for [VixExclusionsFetcher].
 *
 * Enqueues a unique periodic work request that runs every
 * [REFRESH_INTERVAL_HOURS] hours when the device is on a network.
 *
 * Idempotent — re-invoking does not create duplicates;
 * `ExistingPeriodicWorkPolicy.KEEP` prevents re-enqueueing an already-active
 * periodic request.
 */
object VixExclusionsScheduler {

    private const val TAG = "VixExclusionsScheduler"
    private const val WORK_NAME = "vix_exclusions_refresh"
    private const val REFRESH_INTERVAL_HOURS = 6L

    /**
     * Schedule periodic refresh of the Vix signed exclusions list.
     * Safe to call on any thread, including app startup.
     */
    fun schedule(context: Context) {
        try {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = PeriodicWorkRequest.Builder(
                VixExclusionsRefreshWorker::class.java, REFRESH_INTERVAL_HOURS, TimeUnit.HOURS
            )
                .setConstraints(constraints)
                .setInitialDelay(REFRESH_INTERVAL_HOURS, TimeUnit.HOURS)
                .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
            Log.i(TAG, "Scheduled periodic exclusions refresh every ${REFRESH_INTERVAL_HOURS}h")
        } catch (t: Throwable) {
            // Never throw out of a scheduler call.
            Log.e(TAG, "Failed to schedule exclusions refresh", t)
        }
    }

    class VixExclusionsRefreshWorker(
        context: Context,
        params: WorkerParameters,
    ) : CoroutineWorker(context, params) {

        override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
            Log.i(TAG, "Refreshing Vix exclusions list + kill-switch check")
            // Refresh the remote kill-switch flag in the same background cycle;
            // kept inside a try/catch so a kill-switch failure never blocks the
            // exclusions refresh.
            try {
                // Kill-switch failures are caught before the fetch, so the fetch still runs.
                VixKillSwitch.refresh()
            } catch (t: Throwable) {
                Log.w(TAG, "Kill-switch refresh threw; ignoring", t)
            }
            val result = VixExclusionsFetcher.fetchAndApply(applicationContext)
            when (result) {
                VixExclusionsFetcher.Result.OK,
                VixExclusionsFetcher.Result.REPLAY_REJECTED -> {
                    Log.i(TAG, "Refresh result: $result")
                    // A replay means the list is already current, so it counts as success.
                    Result.success()
                }
                VixExclusionsFetcher.Result.NETWORK_ERROR,
                VixExclusionsFetcher.Result.HTTP_ERROR -> {
                    Log.w(TAG, "Refresh failed transiently: $result")
                    // HTTP_ERROR is never returned by the fetcher, since HTTP failures come back
                    // as NETWORK_ERROR; both lead to a retry with WorkManager's backoff.
                    Result.retry()
                }
                VixExclusionsFetcher.Result.MALFORMED,
                VixExclusionsFetcher.Result.BAD_SIGNATURE -> {
                    // Not a transient failure, so no retry: return success and
                    // let the next scheduled run try again.
                    Log.e(TAG, "Refresh failed fatally: $result (will try again at next scheduled run)")
                    // Returning success here stops backoff retries for failures that would fail
                    // the same way again.
                    Result.success()
                }
            }
        }
    }
}
