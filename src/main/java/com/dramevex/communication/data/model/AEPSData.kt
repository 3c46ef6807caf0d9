/*
 * Serializable holder for a transaction id and developer key and pass.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class AEPSData(
    val TransactionId:String?="",
    val DeveloperKey:String?="",
    val developerPass:String?=""
):Serializable
