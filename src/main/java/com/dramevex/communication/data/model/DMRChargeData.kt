/*
 * DMR charge row: a service, service type and gateway, a minAmount to maxAmount range, a
 * calculateType, and debit and credit amounts for dealer, distributor and master distributor, all
 * as text.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

data class DMRChargeData(
    val serviceName: String? = "",
    val serviceType: String? = "",
    val dmrGateWay: String? = "",
    val minAmount: String? = "",
    val maxAmount: String? = "",
    val calculateType: String? = "",
    val dealerDebitAmount: String? = "",
    val dealerCreditAmount: String? = "",
    val distributorCreditAmount: String? = "",
    val masterDistributorCreditAmount: String? = ""
) : Serializable
