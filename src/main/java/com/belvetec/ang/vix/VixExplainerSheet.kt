/*
 * Shows a Material bottom sheet with the Vix explainer layout that closes from its own button.
 * Callers should open it through the companion show, which keys the fragment by its tag.
 */
package com.belvetec.ang.vix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.belvetec.ang.R

/**
 * Bottom sheet (BottomSheetDialogFragment) showing the Vix explainer layout,
 * dismissed by its close button.
 */
class VixExplainerSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_vix_explainer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call means a layout without this button just gets no close handler instead of
        // crashing.
        view.findViewById<MaterialButton>(R.id.vix_explainer_close)?.setOnClickListener { dismiss() }
    }

    companion object {
        private const val TAG = "VixExplainerSheet"

        fun show(manager: FragmentManager) {
            // If a sheet with this tag is still attached, for example after a quick double tap,
            // the call returns without stacking a second copy.
            if (manager.findFragmentByTag(TAG) != null) return
            VixExplainerSheet().show(manager, TAG)
        }
    }
}
