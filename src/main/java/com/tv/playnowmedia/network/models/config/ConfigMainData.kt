/*
 * Wraps the ConfigInfoData configuration payload in a single field named data.
 */
package com.tv.playnowmedia.network.models.config

data class ConfigMainData(
    val data: ConfigInfoData
)
