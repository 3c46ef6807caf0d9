/*
 * Holds one news text, empty by default.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class NewsData(
    val news: String? = ""
) : Serializable
