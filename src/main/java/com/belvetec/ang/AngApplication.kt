package com.belvetec.ang

import android.app.Application
import androidx.work.Configuration
import com.belvetec.ang.vix.VixExclusionsScheduler
import com.tencent.mmkv.MMKV

/**
 * Starts what the app needs at launch: the MMKV store, then the exclusions schedule. WorkManager is
 * initialised on demand from [workManagerConfiguration].
 */
class AngApplication : Application(), Configuration.Provider {

    companion object {
        lateinit var application: AngApplication
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Set first, so code reached from the calls below can already use the companion's
        // application.
        application = this
        // MMKV must be initialised before the scheduler or any MmkvManager call opens a store.
        MMKV.initialize(this)
        VixExclusionsScheduler.schedule(this)
    }
}
