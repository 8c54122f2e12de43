/*
 * Runs a three-slide onboarding pager with one button that either moves to the next slide or, on
 * the last slide, ends the tour. The page-change callback keeps the dot indicators and the
 * button's text and style in step with the selected page, while the click handler reads the
 * pager's current item to decide what to do. Ending the tour stores a settings flag and then opens
 * VixMainActivity in a fresh task. It forwards an auto-connect extra only when this activity was
 * started with one. Slide content comes from three companion arrays indexed by page position.
 */
package com.belvetec.ang.vix

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.belvetec.ang.R
import com.belvetec.ang.handler.MmkvManager

/**
 * Vix onboarding tour (3 slides). Finishing it writes a flag in MMKV.
 *
 * On the last "Начать пользоваться" press we set the flag and jump to
 * [VixMainActivity], passing `vix_auto_connect=true` when this activity
 * was started with `vix_tour_autoconnect=true`.
 */
class VixProfileTourActivity : AppCompatActivity() {

    private lateinit var pager: ViewPager2
    private lateinit var cta: MaterialButton
    /**
     * Dot order must match page order, because renderDots indexes this array by page position.
     */
    private lateinit var dots: Array<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vix_profile_tour)

        pager = findViewById(R.id.vix_tour_pager)
        cta = findViewById(R.id.vix_tour_cta)
        dots = arrayOf(
            findViewById(R.id.vix_tour_dot1),
            findViewById(R.id.vix_tour_dot2),
            findViewById(R.id.vix_tour_dot3)
        )

        pager.adapter = TourAdapter()
        // Both branches set the background and the text colour, so moving back from the last slide
        // restores the gradient button.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                renderDots(position)
                // The last page is found from PAGE_BODIES.size, which is also the adapter's item
                // count; with three slides, only position 2 counts as last.
                val last = position == PAGE_BODIES.size - 1
                cta.text = if (last) "Начать пользоваться" else "Дальше →"
                if (last) {
                    cta.setBackgroundResource(android.R.color.white)
                    cta.setTextColor(0xFF0F0F1F.toInt())
                } else {
                    cta.setBackgroundResource(R.drawable.vix_btn_orange_gradient)
                    cta.setTextColor(0xFFFFFFFF.toInt())
                }
            }
        })

        // Clicks go by the pager's current item, not by the button text. From item 0 or 1 the
        // pager advances with a smooth scroll; from item 2 the tour ends.
        cta.setOnClickListener {
            val current = pager.currentItem
            if (current < PAGE_BODIES.size - 1) {
                pager.setCurrentItem(current + 1, true)
            } else {
                finishTour()
            }
        }

        // Sets the first slide's dots directly rather than waiting for a page-change event.
        renderDots(0)
    }

    private fun renderDots(activeIndex: Int) {
        dots.forEachIndexed { i, dot ->
            val isActive = i == activeIndex
            dot.setBackgroundResource(
                if (isActive) R.drawable.vix_tour_dot_active else R.drawable.vix_tour_dot_inactive
            )
            if (isActive) {
                dot.animate().scaleX(1.5f).scaleY(1.5f).setDuration(200)
                    .setInterpolator(OvershootInterpolator(2.0f))
                    .start()
            } else {
                dot.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
            }
        }
    }

    private fun finishTour() {
        // The flag is written before the next screen starts, so it is stored even if the user
        // leaves main right away.
        MmkvManager.encodeSettings(KEY_TOUR_SHOWN, true)
        val autoConnect = intent.getBooleanExtra(EXTRA_AUTO_CONNECT_ON_FINISH, false)
        val next = Intent(this, VixMainActivity::class.java).apply {
            // Clearing the task removes this activity from the back stack, so Back from main
            // cannot return to the tour.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The extra is put only when true; otherwise main receives no such extra.
            if (autoConnect) putExtra(VixMainActivity.EXTRA_AUTO_CONNECT, true)
        }
        startActivity(next)
        finish()
    }

    /**
     * super is never called, so Back on the first slide does nothing at all.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back only steps to the previous slide; it never leaves the tour.
        if (pager.currentItem > 0) {
            pager.setCurrentItem(pager.currentItem - 1, true)
        }
    }

    /**
     * getItemCount uses PAGE_BODIES, but bind also indexes PAGE_CAPTIONS and PAGE_DRAWABLES, so
     * all three arrays must be the same length.
     */
    private inner class TourAdapter : RecyclerView.Adapter<TourPageVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourPageVH {
            val inflater = LayoutInflater.from(parent.context)
            val v = inflater.inflate(R.layout.page_vix_profile_tour_item, parent, false)
            return TourPageVH(v)
        }
        override fun onBindViewHolder(holder: TourPageVH, position: Int) = holder.bind(position)
        override fun getItemCount(): Int = PAGE_BODIES.size
    }

    /**
     * Views are looked up once per holder; bind only swaps content when the holder is reused for
     * another position.
     */
    private inner class TourPageVH(v: View) : RecyclerView.ViewHolder(v) {
        private val image: ImageView = v.findViewById(R.id.vix_tour_image)
        private val caption: TextView = v.findViewById(R.id.vix_tour_caption)
        private val body: TextView = v.findViewById(R.id.vix_tour_body)
        fun bind(position: Int) {
            image.setImageResource(PAGE_DRAWABLES[position])
            caption.text = PAGE_CAPTIONS[position]
            body.text = PAGE_BODIES[position]
        }
    }

    companion object {
        /** MMKV key — once set to true, the tour won't show again. */
        private const val KEY_TOUR_SHOWN = "vix_profile_tour_shown_v1"
        /** Intent extra: when true, VixMainActivity is opened with vix_auto_connect. */
        const val EXTRA_AUTO_CONNECT_ON_FINISH = "vix_tour_autoconnect"

        private val PAGE_CAPTIONS = arrayOf(
            "Что такое Vix",
            "Как работает",
            "1 аккаунт — до 7 устройств"
        )
        private val PAGE_BODIES = arrayOf(
            "Свободный интернет для семьи и близких. Без блокировок.",
            "Вы подключаете устройство. Vix ведёт ваш трафик в обход. Вы пользуетесь свободно.",
            "До 7 устройств на одном аккаунте."
        )
        private val PAGE_DRAWABLES = intArrayOf(
            R.drawable.vix_tour_slide_1,
            R.drawable.vix_tour_slide_2,
            R.drawable.vix_tour_slide_3
        )
    }
}
