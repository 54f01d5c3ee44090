/*
 * Wraps UserAuthData in a single field named data, one level down.
 */
package com.tv.playnowmedia.network.models.auth

data class UserAuthResponse(val data:UserAuthData)
