package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Booleans default to false but may be null; compare with == true.
 */
data class BankData1(
    val Status:Boolean?= false,
    val Message:String?= "",
    val IsVarify:Boolean?= false,
    val Ifsc:Boolean?= false
):Serializable
