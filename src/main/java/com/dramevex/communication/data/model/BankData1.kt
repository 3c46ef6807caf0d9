/*
 * Serializable status, message and two boolean flags, defaulting to false or empty.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankData1(
    val status:Boolean?= false,
    val message:String?= "",
    val IsVarify:Boolean?= false,
    val Ifsc:Boolean?= false
):Serializable
