package com.dramevex.communication.data.model

import java.io.Serializable

/**
 * Omitted constructor arguments become "0", not null, but every field still accepts an explicit
 * null. IsMore is the only mutable field and takes part in equals and hashCode, so changing it
 * alters equality. Java serialization works because every field type is serializable.
 */
data class AEPSListData(
    val Id: String? = "0",
    val OutletPan: String? = "0",
    val Amount: String? = "0",
    val AadharNumber: String? = "0",
    val Status: Int? = 0,
    val CreatedBy: String? = "0",
    val CreatedByName: String? = "0",
    val CreatedDate: String? = "0",
    val ModifyMethod: String? = "0",
    val ModifyBy: String? = "0",
    val ModifyDate: String? = "0",
    val TransactionId: String? = "0",
    val BankRefrenceNumber: String? = "0",
    val ResCode: String? = "0",
    val ResMsg: String? = "0",
    val TxnMode: String? = "0",
    val DealerComission: String? = "0",
    val DistCommission: String? = "0",
    val MdsCommission: String? = "0",
    val DealerSurcharge: String? = "0",
    val DistSurcharge: String? = "0",
    val MdsSurcharge: String? = "0",
    val MasterDistributorId: String? = "0",
    val MasterDistributorName: String? = "0",
    val DistributorId: String? = "0",
    val DistributorName: String? = "0",
    val PayTransferId: String? = "0",
    val AEPSGateway: String? = "0",
    val BankName: String? = "0",
    val DeviceImei: String? = "0",
    val latitude: String? = "0",
    val longitude: String? = "0",
    val IpAddress: String? = "0",
    val MobileNo: String? = "0",
    var IsMore: Boolean? = false
):Serializable
