/*
 * Creates a profile with the given name through VixApiV5 using the jwt, returning its JSON reply.
 */
package com.belvetec.ang.vix

import org.json.JSONObject

internal fun VixMainActivity.createVixProfile(jwt: String, name: String): JSONObject {
    return VixApiV5.createProfile(jwt, name)
}
