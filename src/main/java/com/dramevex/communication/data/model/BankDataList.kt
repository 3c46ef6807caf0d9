/*
 * Serializable bank entry of nullable string fields plus an IFSC-required flag, defaulting empty
 * or false.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class BankDataList(
    val Id:String?="",
    val bank_id:String?="",
    val bank_name:String?="",
    val ifsc_required:Boolean?=false,
    val code:String?="",
    val bank:String?="",
    val Type:String?="",
    val Type1:String?="",
    val NBIN:String?="",
    val IFSCCODE:String?="",
    val  P2A:String?=""
):Serializable {
    /**
     * JvmName gives this method the JVM name IFSCCODE, so it does not clash with the property's
     * generated getIFSCCODE getter.
     */
    @JvmName("IFSCCODE") fun getIFSCCODE() = IFSCCODE
}
