package com.belvetec.ang.vix

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.belvetec.ang.handler.V2RayServiceManager

/** Main screen state that outlives a configuration change: whether the connection runs. */
class VixMainViewModel : ViewModel() {
    /**
     * Collects the service manager's running flow only while the screen observes it.
     */
    val isRunning: LiveData<Boolean> = V2RayServiceManager.running.asLiveData()
}
