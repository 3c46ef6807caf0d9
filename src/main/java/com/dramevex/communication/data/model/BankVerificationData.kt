/*
 * Carries a status flag, message, code and nested detail object, each defaulting to a non-null
 * value, and is Serializable.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankVerificationData(
        val status:Boolean?=false,
        val message:String?="",
        val code:String?="",
        val data: VerificationDataDetail ?= VerificationDataDetail()
): Serializable
