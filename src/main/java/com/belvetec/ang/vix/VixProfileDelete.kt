/*
 * Deletes the given profile by its id through VixApiV5, passing the jwt along.
 */
package com.belvetec.ang.vix

internal fun VixMainActivity.deleteVixProfile(jwt: String, profile: FamilyProfile) {
    VixApiV5.deleteProfile(jwt, profile.id)
}
