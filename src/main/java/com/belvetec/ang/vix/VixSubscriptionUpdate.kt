/*
 * Updates each subscription decoded from MmkvManager in turn; a throw from one update stops the
 * loop and reaches the caller.
 */
package com.belvetec.ang.vix

import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager

internal fun VixMainActivity.updateAllSubscriptions() {
    MmkvManager.decodeSubscriptions().forEach { AngConfigManager.updateConfigViaSub(it) }
}
