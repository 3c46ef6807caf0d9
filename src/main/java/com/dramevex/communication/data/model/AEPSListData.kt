package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Omitted constructor arguments become "0", not null, but every field still accepts an explicit
 * null. isMore is the only mutable field and takes part in equals and hashCode, so changing it
 * alters equality. Java serialization works because every field type is serializable.
 */
data class AEPSListData(
    val id: String? = "0",
    val OutletPan: String? = "0",
    val amount: String? = "0",
    val aadharNumber: String? = "0",
    val status: Int? = 0,
    val CreatedBy: String? = "0",
    val createdByName: String? = "0",
    val createdDate: String? = "0",
    val ModifyMethod: String? = "0",
    val ModifyBy: String? = "0",
    val ModifyDate: String? = "0",
    val transactionId: String? = "0",
    val bankRefrenceNumber: String? = "0",
    val ResCode: String? = "0",
    val ResMsg: String? = "0",
    val TxnMode: String? = "0",
    val dealerComission: String? = "0",
    val distCommission: String? = "0",
    val mdsCommission: String? = "0",
    val DealerSurcharge: String? = "0",
    val DistSurcharge: String? = "0",
    val MdsSurcharge: String? = "0",
    val MasterDistributorId: String? = "0",
    val MasterDistributorName: String? = "0",
    val DistributorId: String? = "0",
    val DistributorName: String? = "0",
    val payTransferId: String? = "0",
    val AEPSGateway: String? = "0",
    val bankName: String? = "0",
    val DeviceImei: String? = "0",
    val latitude: String? = "0",
    val longitude: String? = "0",
    val IpAddress: String? = "0",
    val mobileNo: String? = "0",
    var isMore: Boolean? = false
):Serializable
