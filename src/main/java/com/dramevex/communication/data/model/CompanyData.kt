/*
 * Holds many text values and a list of LimitData entries in one mutable record that can pass
 * through Java serialization.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Each property is a nullable var with an empty string or empty list as its default, so a
 * no-argument instance can be built and filled later; writing it out fails unless every LimitData
 * held is itself serializable.
 */
data class CompanyData(

    var limit: ArrayList<LimitData>? = arrayListOf(),
    var recipient_list: String? = "",
    var splitTransactionList: String? = "",
    var balance: String? = "",
    var name: String? = "",
    var state: String? = "",
    var customer_id_type: String? = "",
    var customer_id: String? = "",
    var state_desc: String? = "",
    var currency: String? = "",
    var mobile: String? = "",
    var otp: String? = "",
    var isverificationavailable: String? = "",
    var ifsc_status: String? = "",
    var available_channels: String? = "",
    var code: String? = "",
    var recipient_name: String? = "",
    var ifsc: String? = "",
    var bank: String? = "",
    var account: String? = "",
    var bank_ref_num: String? = "",
    var tid: String? = "",
    var split_tid: String? = "",
    var recipient_id: String? = "",
    var client_ref_id: String? = "",
    var comment: String? = "",

    ) : Serializable
