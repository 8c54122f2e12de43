package com.belvetec.ang.vix

import android.view.View
import com.google.android.material.chip.Chip
import com.belvetec.ang.R

internal fun VixMainActivity.applyFamilyProfiles(profiles: List<FamilyProfile>) {
    // The call may come back after the activity is closing; skip touching views then.
    if (isFinishing || isDestroyed) return
    // Seven is the shown limit, e.g. three profiles read "3 из 7".
    familyHeaderLabel.text = "${profiles.size} из 7"
    familyAdapter?.updateProfiles(profiles)
    // The invite chip is shown only while the owner is the sole profile.
    val shouldShowInviteCta = profiles.size == 1 && profiles[0].isOwnerProfile
    findViewById<Chip?>(R.id.vix_family_invite_chip)?.visibility =
        if (shouldShowInviteCta) View.VISIBLE else View.GONE
}
