/*
 * Fetches the profile list as a JSON array from VixApiV5 using the given jwt.
 */
package com.belvetec.ang.vix

import org.json.JSONArray

internal fun VixMainActivity.listVixProfiles(jwt: String): JSONArray {
    return VixApiV5.listProfiles(jwt)
}
