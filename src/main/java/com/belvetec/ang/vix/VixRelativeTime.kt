package com.belvetec.ang.vix

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Russian relative-time formatter:
 *
 * | input                 | output                      |
 * |-----------------------|-----------------------------|
 * | < 5 minutes ago       | "Активен сейчас"            |
 * | under one hour        | "Активен 42 мин назад"      |
 * | under one day         | "Активен 5 ч назад"         |
 * | yesterday             | "Был вчера"                 |
 * | under 30 days         | "Был 3 дня назад"           |
 * | older                 | "12 янв 2026"               |
 */
object VixRelativeTime {

    /** Plural form for Russian (одна минута / две минуты / пять минут). */
    fun plural(n: Int, one: String, few: String, many: String): String {
        // abs keeps negative counts on the same rule; for example -3 gives mod10 3 and "few".
        val mod100 = abs(n) % 100
        val mod10 = mod100 % 10
        // The teens take the "many" form: 11 → "дней", while 21 → "день" and 22 → "дня".
        if (mod100 in 11..19) return many
        if (mod10 == 1) return one
        if (mod10 in 2..4) return few
        return many
    }

    /** Activity indicator string for one slot. Pass lastActiveMs <= 0 → "". */
    fun formatSlotActivity(lastActiveMs: Long): String {
        if (lastActiveMs <= 0) return ""
        val deltaMs = System.currentTimeMillis() - lastActiveMs
        // A future timestamp, as from clock skew, is shown as active now rather than as a negative
        // age.
        if (deltaMs < 0) return "Активен сейчас"
        val min = deltaMs / 60_000L
        if (min < 5) return "Активен сейчас"
        if (min < 60) return "Активен $min мин назад"
        val hr = min / 60L
        if (hr < 24) return "Активен $hr ч назад"
        val days = hr / 24L
        // Days count whole 24-hour periods, so 24–47 hours gives "Был вчера", not the calendar day
        // before.
        if (days == 1L) return "Был вчера"
        // For example 3 days gives "Был 3 дня назад" and 25 days gives "Был 25 дней назад".
        if (days < 30) return "Был $days ${plural(days.toInt(), "день", "дня", "дней")} назад"
        return formatAbsoluteRu(lastActiveMs)
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance.
     */
    private val RU_DATE_FMT = ThreadLocal.withInitial { SimpleDateFormat("d MMM yyyy", Locale("ru")) }

    /** "12 янв 2026" style absolute fallback. */
    fun formatAbsoluteRu(ms: Long): String = RU_DATE_FMT.get()!!.format(Date(ms))
}
