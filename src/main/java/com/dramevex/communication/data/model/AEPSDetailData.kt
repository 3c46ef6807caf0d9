/*
 * Serializable pair of a transaction id and remark, both defaulting empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class AEPSDetailData(
    val aeps_txn_id:String?="",
    val remark:String?=""
):Serializable
