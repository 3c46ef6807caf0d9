/*
 * Holds ten nullable string fields in a Serializable data class, each defaulting to an empty
 * string rather than null.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class MobileValidateData(
    val STATUSCODE: String?="",
    val STATUSMSG: String?="",
    val NAME: String?="",
    val FNAME: String?="",
    val LNAME: String?="",
    val LIMIT: String?="",
    val USED: String?="",
    val REMAIN: String?="",
    val STATUS: String?="",
    val STATUSDESC: String?=""
): Serializable
