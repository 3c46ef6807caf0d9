/*
 * Nullable response fields, each defaulting to zero, empty text or an empty object, so a
 * no-argument instance works; DMR2ValidateData embeds one as its default.
 */
package com.dramevex.communication.data.model

import java.io.Serializable
import java.util.ArrayList

data class DMR2Data(
    val response_code: Int? = 0,
    val firstName: String? = "",
    val lastName: String? = "",
    val customerMobile: String? = "",
    val status: String? = "",
    val txn_id: String? = "",
    val state: String? = "",
    val limitLeft: Double? = 0.0,
    val extra_info: DMR2ExtraInfo? = DMR2ExtraInfo(),
    val localBeneficiaries: ArrayList<DMR2AllBeneficiery>? = java.util.ArrayList()
) : Serializable
