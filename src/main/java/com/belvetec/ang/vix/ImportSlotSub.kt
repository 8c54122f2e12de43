package com.belvetec.ang.vix

import com.belvetec.ang.handler.AngConfigManager

/**
 * Re-импорт subscription URL конкретного слота при переключении.
 * При ошибке пишем предупреждение в лог.
 */
suspend fun VixMainActivity.importSlotSub(slot: VixAccountSlots.Slot) =
    runCatching {
        // On failure the result falls back to Unit from the log call, so callers get no error
        // signal.
        AngConfigManager.importBatchConfig(slot.subUrl, "", false)
    }.getOrElse { e ->
        android.util.Log.w("VixMain", "switch sub re-import failed: ${e.message}")
}
