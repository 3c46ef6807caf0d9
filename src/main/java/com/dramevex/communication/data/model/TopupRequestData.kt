/*
 * Top-up request row holding the requester's name and mobile number, parent and child bank names
 * and accounts, two reference ids, payment type, transferred and approved amounts, remark and date
 * as text. paymetStatus is an integer defaulting to 0, and isMore, which starts false, is the only
 * mutable field.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class TopupRequestData(
    val id: String? = "",
    val userName: String? = "",
    val mobileNo: String? = "",
    val parentBankName: String? = "",
    val parentBankAccount: String? = "",
    val childBankName: String? = "",
    val childAccountNo: String? = "",
    val refrenceId: String? = "",
    val paymentRefrenceId: String? = "",
    val paymentType: String? = "",
    val transferAmount: String? = "",
    val approveAmount: String? = "",
    val remark: String? = "",
    val createdDate: String? = "",
    val paymetStatus: Int? = 0,
    var isMore: Boolean? = false
) : Serializable
