/*
 * Serializable status and message with a nested detail record, defaulting empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class AEPSStatusData(
    val status:String?="",
    val message:String?="",
    val data:AEPSDetailData?= AEPSDetailData()
):Serializable
