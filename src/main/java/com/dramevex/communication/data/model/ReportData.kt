/*
 * Report menu entry with an integer id, an integer image and a title, all required.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class ReportData(
    val id: Int,
    val image: Int,
    val title: String
) : Serializable
