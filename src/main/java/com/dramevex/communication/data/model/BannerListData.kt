/*
 * Serializable holder for one banner image string, empty by default.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BannerListData(
    val bannerImage: String? = ""
) : Serializable
