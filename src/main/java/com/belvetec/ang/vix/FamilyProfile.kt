/*
 * Holds one family profile's fields, which the tile adapter reads to draw each avatar tile.
 */
package com.belvetec.ang.vix

data class FamilyProfile(
    val id: Int,
    val code: String,
    val displayName: String,
    val avatarColor: String,
    val isOwnerProfile: Boolean,
    val status: String,
    val deviceLabel: String,
    val lastSeenAt: String,
    val hasBoundDevice: Boolean,
)
