/*
 * Declares the app's REST API as a Retrofit service interface and builds the client that
 * implements it. create() sets up an OkHttp client with 60-second timeouts, optional body logging
 * and an interceptor that stamps each outgoing request with the token held by AppPreferencesHelper
 * and a JSON content type, then lets Retrofit generate the implementation. Callers invoke a method
 * to get a cold RxJava Observable of a BaseResponse wrapper, and the HTTP call happens only when
 * it is subscribed. Request bodies are plain HashMaps that Gson turns into JSON objects, and
 * replies are parsed leniently into the model types. One method instead returns a Retrofit Call
 * and sends a form-encoded body.
 */
package com.dramevex.communication.data.network

import android.content.pm.ApplicationInfo
import com.dramevex.communication.App
import com.dramevex.communication.data.model.AEPSData
import com.dramevex.communication.data.model.AEPSListData
import com.dramevex.communication.data.model.AEPSStatusData
import com.dramevex.communication.data.model.BankDataList
import com.dramevex.communication.data.model.BankDetailData
import com.dramevex.communication.data.model.BankInfoData1
import com.dramevex.communication.data.model.BankListInfoData
import com.dramevex.communication.data.model.BankSettlementData
import com.dramevex.communication.data.model.BankVerificationData
import com.dramevex.communication.data.model.BannerListData
import com.dramevex.communication.data.model.BaseResponse
import com.dramevex.communication.data.model.BenefBankData
import com.dramevex.communication.data.model.BlockServiceData
import com.dramevex.communication.data.model.ChargesData
import com.dramevex.communication.data.model.CircleData
import com.dramevex.communication.data.model.CommissionData
import com.dramevex.communication.data.model.CommissionInData
import com.dramevex.communication.data.model.ComplainStatusData
import com.dramevex.communication.data.model.CountryData
import com.dramevex.communication.data.model.CreditReportData
import com.dramevex.communication.data.model.DMR2ValidateData
import com.dramevex.communication.data.model.DMRChargeData
import com.dramevex.communication.data.model.DMRGatewaySettingsData
import com.dramevex.communication.data.model.DMRPrintData
import com.dramevex.communication.data.model.DMRSlab
import com.dramevex.communication.data.model.DailyReportData
import com.dramevex.communication.data.model.DashboardData
import com.dramevex.communication.data.model.DashboardGatewayData
import com.dramevex.communication.data.model.DebitReportData
import com.dramevex.communication.data.model.GatewayLogicData
import com.dramevex.communication.data.model.GatewaySettingsData
import com.dramevex.communication.data.model.GeneralPersonalCommiData
import com.dramevex.communication.data.model.IFSCData
import com.dramevex.communication.data.model.LoginHistoryData
import com.dramevex.communication.data.model.MoneyRegistrationData1
import com.dramevex.communication.data.model.MoneyTransferData
import com.dramevex.communication.data.model.MoneyTransferValidate1
import com.dramevex.communication.data.model.MyCommissionData
import com.dramevex.communication.data.model.NewsData
import com.dramevex.communication.data.model.OutStandingData
import com.dramevex.communication.data.model.OutStandingWalletData
import com.dramevex.communication.data.model.ParentTypeData
import com.dramevex.communication.data.model.PaymentReportData
import com.dramevex.communication.data.model.PendingByGateway
import com.dramevex.communication.data.model.PendingComplaintData
import com.dramevex.communication.data.model.PendingRechargeData
import com.dramevex.communication.data.model.PrePaidRechargeData
import com.dramevex.communication.data.model.RazorPayData
import com.dramevex.communication.data.model.RechargeByMobile
import com.dramevex.communication.data.model.RechargeTypeData
import com.dramevex.communication.data.model.RechargeTypeSettingsData
import com.dramevex.communication.data.model.ServiceData
import com.dramevex.communication.data.model.ServiceParamData
import com.dramevex.communication.data.model.ServiceWiseSalesData
import com.dramevex.communication.data.model.StatementRechargeData
import com.dramevex.communication.data.model.SupportData
import com.dramevex.communication.data.model.TodayData
import com.dramevex.communication.data.model.TopupRequestData
import com.dramevex.communication.data.model.TransactionData
import com.dramevex.communication.data.model.TransferData
import com.dramevex.communication.data.model.TypeUser
import com.dramevex.communication.data.model.UserData
import com.dramevex.communication.data.model.UserDetailData
import com.dramevex.communication.data.model.UserTypeData
import com.dramevex.communication.data.prefs.AppPreferencesHelper
import com.google.gson.GsonBuilder

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit reads the HTTP annotation and relative path on each method. No path starts with a
 * slash, so each is appended to the base URL's path rather than replacing it. Through the RxJava2
 * adapter, each Observable emits the decoded body once and completes on a 2xx reply, and signals
 * an HttpException otherwise; every subscription sends a fresh request. Several names are
 * overloaded on one path, one overload per HTTP verb, and Kotlin picks the overload from the
 * argument list, so the arguments passed decide whether a call reads, creates, updates or deletes.
 */
interface RequestInterface {

    /**
     * The map is sent as a flat JSON object whose keys are the map's keys. The login request
     * passes through the same header interceptor as every other call, so it also carries whatever
     * token the preferences hold at that moment.
     */
    @POST("Authentication/PostLogin")
    fun login(@Body data: HashMap<String, String>): Observable<BaseResponse<UserData>>

    @POST("Authentication/ResetPassword")
    fun resetPassword(@Body data: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("Authentication/ForgotPassword")
    fun forgotPassword(@Body data: HashMap<String, String>): Observable<BaseResponse<String>>

    @GET("Authentication/LoginHistory")
    fun loginHistory(): Observable<BaseResponse<ArrayList<LoginHistoryData>>>

    /**
     * The Int becomes a query parameter. For example, getReferrerCode(7) requests
     * EncryptRefCode?UserId=7.
     */
    @GET("EncryptRefCode")
    fun getReferrerCode(@Query("UserId") userId: Int): Observable<BaseResponse<String>>

    @GET("UserType")
    fun userType(): Observable<BaseResponse<ArrayList<TypeUser>>>

    @POST("UserWalletTransfer")
    fun userWalletTransfer(@Body data: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("UserWalletRevert")
    fun userWalletRevert(@Body data: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("Razorpay")
    fun getRazorPay(@Body data: HashMap<String, String>): Observable<BaseResponse<RazorPayData>>

    @POST("RazorpayVerify")
    fun razorpayVerify(@Body data: HashMap<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * The userId is substituted into the path, so myCommission(15) requests MyCommission/15.
     */
    @GET("MyCommission/{userId}")
    fun myCommission(@Path("userId") userId: Int): Observable<BaseResponse<ArrayList<MyCommissionData>>>

    /**
     * With HashMap<String, Any>, Gson serializes each value by its runtime type. An Int value goes
     * out as a JSON number, a String as a quoted string, and a nested map as a nested object. The
     * same applies to every other Any-valued body in this interface.
     */
    @POST("MyTopUp")
    fun myTopUp(@Body data: HashMap<String, Any>): Observable<BaseResponse<ArrayList<PaymentReportData>>>

    @GET("DMRGatewaySettingList")
    fun DMRGatewaySettingList(): Observable<BaseResponse<ArrayList<DMRGatewaySettingsData>>>

    @POST("MyDownLine")
    fun myDownLine(@Body data: HashMap<String, Any>): Observable<BaseResponse<ArrayList<PaymentReportData>>>

    /**
     * This is the read overload of a four-way set on DMRChargeSetting. No arguments means GET the
     * list. An id plus a map means PUT that id. A map alone means POST a new entry. An id alone
     * means DELETE. Passing just "9" therefore deletes entry 9 rather than reading it.
     */
    @GET("DMRChargeSetting")
    fun dmrChargeSetting(): Observable<BaseResponse<ArrayList<DMRChargeData>>>

    @PUT("DMRChargeSetting/{id}")
    fun dmrChargeSetting(@Path("id") id: String,
                         @Body map: HashMap<String, String>): Observable<BaseResponse<DMRChargeData>>

    @POST("DMRChargeSetting")
    fun dmrChargeSetting(@Body map: HashMap<String, String>): Observable<BaseResponse<DMRChargeData>>

    @DELETE("DMRChargeSetting/{id}")
    fun dmrChargeSetting(@Path("id") id: String): Observable<BaseResponse<DMRChargeData>>

    /**
     * The rechargeGateway overloads do not share one payload type. GET and PUT decode
     * RechargeTypeSettingsData, POST decodes GatewaySettingsData and DELETE yields a plain String,
     * so callers must handle each result on its own.
     */
    @GET("RechargeGateway")
    fun rechargeGateway(): Observable<BaseResponse<ArrayList<RechargeTypeSettingsData>>>

    @POST("RechargeGateway")
    fun rechargeGateway(@Body data: HashMap<String, String>): Observable<BaseResponse<GatewaySettingsData>>

    @PUT("RechargeGateway/{id}")
    fun rechargeGateway(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<RechargeTypeSettingsData>>

    @DELETE("RechargeGateway/{id}")
    fun rechargeGateway(@Path("id") id: String): Observable<BaseResponse<String>>

    /**
     * The id is a String path segment. Retrofit percent-encodes it, so characters such as spaces
     * or slashes cannot alter the URL structure.
     */
    @GET("ITZDMRVersion1CheckStatus/{Id}")
    fun ITZDMRVersion1CheckStatus(@Path("Id") id: String): Observable<BaseResponse<TransferData>>

    @GET("Service")
    fun service(): Observable<BaseResponse<ArrayList<ServiceData>>>

    @GET("RechargeType")
    fun rechargeType(): Observable<BaseResponse<ArrayList<RechargeTypeData>>>

    @GET("Circle")
    fun circle(): Observable<BaseResponse<ArrayList<CircleData>>>

    /**
     * The body is Any-valued, so numeric amounts or ids put into the map keep their number type in
     * the JSON.
     */
    @POST("RechargeProcess")
    fun rechargeProcess(@Body map: HashMap<String, Any>): Observable<BaseResponse<PrePaidRechargeData>>

    @GET("Country")
    fun country(): Observable<BaseResponse<ArrayList<CountryData>>>

    /**
     * State and city lookups reuse CountryData as their element type. Each takes the parent's
     * numeric id as the last path segment, for example State/4 followed by City/<state id>.
     */
    @GET("State/{id}")
    fun state(@Path("id") id: Int): Observable<BaseResponse<ArrayList<CountryData>>>

    @GET("City/{id}")
    fun city(@Path("id") id: Int): Observable<BaseResponse<ArrayList<CountryData>>>

    /**
     * These two users overloads differ by the trailing Int. A map alone POSTs to Users and decodes
     * UserTypeData. A map plus userId PUTs to users/{userId} and decodes UserDetailData instead.
     */
    @POST("Users")
    fun users(@Body map: HashMap<String, String>): Observable<BaseResponse<UserTypeData>>

    @PUT("users/{userId}")
    fun users(@Body map: HashMap<String, String>,
              @Path("userId") userId: Int): Observable<BaseResponse<UserDetailData>>

    @GET("UsersByType/{id}")
    fun usersByType(@Path("id") id: Int): Observable<BaseResponse<ArrayList<UserTypeData>>>

    @POST("B2CUsers")
    fun B2CUsers(@Body map: HashMap<String, String>): Observable<BaseResponse<UserTypeData>>

    @POST("B2CUsersbyReferral")
    fun B2CUsersbyReferral(@Body map: HashMap<String, String>): Observable<BaseResponse<UserTypeData>>

    @GET("UserByParentId/{id}")
    fun userByParentId(@Path("id") id: String): Observable<BaseResponse<ArrayList<UserTypeData>>>

    @GET("UserByParentIdInAdmin/{id}")
    fun userByParentIdInAdmin(@Path("id") id: String?): Observable<BaseResponse<ArrayList<UserTypeData>>>

    @GET("UserDetailById/{userId}")
    fun userDetailById(@Path("userId") userId: Int): Observable<BaseResponse<UserDetailData>>

    /**
     * The path segment is fixed at 1, so this overload has no way to request any other id. The PUT
     * and DELETE overloads below take the id explicitly.
     */
    @GET("PersonalCommission/1")
    fun personalCommission(): Observable<BaseResponse<ArrayList<GeneralPersonalCommiData>>>

    @PUT("PersonalCommission/{id}")
    fun personalCommission(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<GeneralPersonalCommiData>>

    @POST("PersonalCommission")
    fun personalCommission(@Body map: HashMap<String, String>): Observable<BaseResponse<GeneralPersonalCommiData>>

    @DELETE("PersonalCommission/{id}")
    fun personalCommission(@Path("id") id: String): Observable<BaseResponse<GeneralPersonalCommiData>>

    /**
     * Same CRUD layout as the PersonalCommission group above, with the read again fixed to segment
     * 1 and the write verbs chosen by argument list.
     */
    @GET("GeneralCommission/1")
    fun generalCommission(): Observable<BaseResponse<ArrayList<GeneralPersonalCommiData>>>

    @PUT("GeneralCommission/{id}")
    fun generalCommission(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<GeneralPersonalCommiData>>

    @POST("GeneralCommission")
    fun generalCommission(@Body map: HashMap<String, String>): Observable<BaseResponse<GeneralPersonalCommiData>>

    @DELETE("GeneralCommission/{id}")
    fun generalCommission(@Path("id") id: String): Observable<BaseResponse<GeneralPersonalCommiData>>

    /**
     * IncentiveSetting and the SurchargeSetting group below follow the same four-overload pattern
     * and both decode CommissionData. Only the path decides which setting table is touched.
     */
    @GET("IncentiveSetting")
    fun incentiveSetting(): Observable<BaseResponse<ArrayList<CommissionData>>>

    @PUT("IncentiveSetting/{id}")
    fun incentiveSetting(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<CommissionData>>

    @POST("IncentiveSetting")
    fun incentiveSetting(@Body map: HashMap<String, String>): Observable<BaseResponse<CommissionData>>

    @DELETE("IncentiveSetting/{id}")
    fun incentiveSetting(@Path("id") id: String): Observable<BaseResponse<CommissionData>>

    @GET("SurchargeSetting")
    fun surchargeSetting(): Observable<BaseResponse<ArrayList<CommissionData>>>

    @PUT("SurchargeSetting/{id}")
    fun surchargeSetting(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<CommissionData>>

    @POST("SurchargeSetting")
    fun surchargeSetting(@Body map: HashMap<String, String>): Observable<BaseResponse<CommissionData>>

    @DELETE("SurchargeSetting/{id}")
    fun surchargeSetting(@Path("id") id: String): Observable<BaseResponse<CommissionData>>

    /**
     * DMRSearch and reChargeSearch both return TodayData lists. Filtering criteria travel as an
     * Any-valued JSON body rather than as query parameters.
     */
    @POST("DMRSearch")
    fun DMRSearch(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<TodayData>>>

    @POST("DMRPrint")
    fun DMRPrint(@Body map: HashMap<String, Any>): Observable<BaseResponse<DMRPrintData>>

    @POST("ReChargeSearch")
    fun reChargeSearch(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<TodayData>>>

    /**
     * The two ids fill the path in declaration order. For example, todayRechargeDetail(12, 3)
     * requests TodayRechargeDetail/12/3, so swapping the arguments silently queries a different
     * user and role.
     */
    @GET("TodayRechargeDetail/{userId}/{roleId}")
    fun todayRechargeDetail(@Path("userId") userId: Int, @Path("roleId") roleId: Int): Observable<BaseResponse<ArrayList<TodayData>>>

    @GET("TodayRechargeInfoDashboard/{userId}/{roleId}")
    fun todayRechargeInfoDashboard(@Path("userId") userId: Int, @Path("roleId") roleId: Int): Observable<BaseResponse<DashboardData>>

    @GET("AllPendingRechargeForAdmin/{userId}/{roleId}")
    fun allPendingRechargeForAdmin(@Path("userId") userId: Int, @Path("roleId") roleId: Int): Observable<BaseResponse<ArrayList<PendingRechargeData>>>

    /**
     * The mobile number is a String, so leading zeros survive. It is followed by two Int segments
     * in the order mNo, id, rId.
     */
    @GET("AllRechargeByMobileNo/{mNo}/{id}/{rId}")
    fun allRechargeByMobileNo(@Path("mNo") mNo: String, @Path("id") id: Int, @Path("rId") rId: Int): Observable<BaseResponse<ArrayList<RechargeByMobile>>>

    @POST("TransactionCharges")
    fun TransactionCharges(@Body map: HashMap<String, String>): Observable<BaseResponse<ChargesData>>

    @GET("GetmyCommissionPlan/{userId}")
    fun GetmyCommissionPlan(@Path("userId") userId: Int): Observable<BaseResponse<ArrayList<MyCommissionData>>>

    @GET("NewsSettingList")
    fun getNewsSettingList(): Observable<BaseResponse<ArrayList<NewsData>>>

    @GET("SlabMyCommission/{userId}")
    fun SlabMyCommission(@Path("userId") userId: Int): Observable<BaseResponse<ArrayList<MyCommissionData>>>

    @GET("ChildUserByParentId/{id}/{userId}")
    fun ChildUserByParentId(@Path("id") id: Int, @Path("userId") userId: Int): Observable<BaseResponse<ArrayList<UserTypeData>>>

    @PUT("SupportDetail/{id}")
    fun updateSupportDetail(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<SupportData>>

    @POST("SupportDetail")
    fun addSupportDetail(@Body map: HashMap<String, String>): Observable<BaseResponse<SupportData>>

    /**
     * SupportDetail() and the supportInfo property below issue the same GET. The property form is
     * read through its generated getter, so each access returns a new Observable and each
     * subscription makes a new request.
     */
    @GET("SupportDetail")
    fun SupportDetail(): Observable<BaseResponse<SupportData>>

    @get:GET("SupportDetail")
    val supportInfo: Observable<BaseResponse<SupportData>>

    //--------Report-----------------

    @POST("ServicewiseRechargeTotal")
    fun servicewiseRechargeTotal(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<ServiceWiseSalesData>>>

    /**
     * Reports in this section POST their filters as Any-valued JSON maps and receive lists. An
     * empty list is a valid reply and is not an error.
     */
    @POST("statement")
    fun statement(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<DebitReportData>>>

    /**
     * This overload and the String one further down share the URL RechargeDetailbyRechargeId/{id}
     * but decode different types. RechargeDetailbyRechargeId(42) yields DebitReportData, while
     * RechargeDetailbyRechargeId("42") yields StatementRechargeData for the same request path.
     */
    @GET("RechargeDetailbyRechargeId/{Id}")
    fun RechargeDetailbyRechargeId(@Path("Id") id: Int): Observable<BaseResponse<DebitReportData>>

    /**
     * Voucher creation uses POST with an Any-valued map and returns the single stored
     * OutStandingData. The list endpoints below return collections.
     */
    @POST("AddoustandingVoucher")
    fun AddoustandingVoucher(@Body map: HashMap<String, Any>): Observable<BaseResponse<OutStandingData>>

    @POST("myOustandingVoucher")
    fun myOustandingVoucher(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<OutStandingData>>>

    @POST("ChildOustandingVoucher")
    fun ChildOustandingVoucher(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<OutStandingData>>>

    @GET("MyOutstandingWalletList")
    fun MyOutstandingWalletList(): Observable<BaseResponse<ArrayList<OutStandingWalletData>>>

    /**
     * sendTopupRequest takes String-only values. The my/Child listing calls take Any-valued
     * filters, so amounts or dates in those maps may be numbers.
     */
    @POST("TopupRequest")
    fun sendTopupRequest(@Body map: HashMap<String, String>): Observable<BaseResponse<TopupRequestData>>

    @POST("myTopupRequest")
    fun myTopupRequest(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<TopupRequestData>>>

    @POST("ChildTopupRequest")
    fun ChildTopupRequest(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<TopupRequestData>>>

    /**
     * The user id is passed as a String here, unlike the Int-typed user ids elsewhere. It is
     * percent-encoded into the path either way.
     */
    @GET("TopupRequestPending/{UserId}")
    fun TopupRequestPending(@Path("UserId") UserId: String): Observable<BaseResponse<ArrayList<TopupRequestData>>>

    /**
     * Approve and reject both PUT to a path carrying the request id plus a String map body, and
     * report success as a Boolean payload.
     */
    @PUT("TopupRequestApprove/{paymentrequestid}")
    fun TopupRequestApprove(@Path("paymentrequestid") paymentrequestid: String, @Body map: HashMap<String, String>): Observable<BaseResponse<Boolean>>

    @PUT("TopupRequestReject/{rejectrequestid}")
    fun TopupRequestReject(@Path("rejectrequestid") rejectrequestid: String, @Body map: HashMap<String, String>): Observable<BaseResponse<Boolean>>

    @GET("RechargeDetailbyRechargeId/{id}")
    fun RechargeDetailbyRechargeId(@Path("id") id: String): Observable<BaseResponse<StatementRechargeData>>

    @GET("CrDrDetailbyRechargeId/{id}")
    fun CrDrDetailbyRechargeId(@Path("id") id: String): Observable<BaseResponse<StatementRechargeData>>

    @GET("BannerDetail")
    fun getBannerDetail(): Observable<BaseResponse<ArrayList<BannerListData>>>

    @POST("BlockService")
    fun blockService(@Body map: HashMap<String, String>): Observable<BaseResponse<BlockServiceData>>

    @GET("BlockService")
    fun getBlockService(): Observable<BaseResponse<ArrayList<BlockServiceData>>>

    /**
     * Deletion takes an Int id, so delBlockService(3) requests DELETE BlockService/3.
     */
    @DELETE("BlockService/{id}")
    fun delBlockService(@Path("id") id: Int): Observable<BaseResponse<BlockServiceData>>

    /**
     * Credit, debit and daily reports each decode into their own model type even though their
     * request bodies share the Any-valued map shape.
     */
    @POST("Credit")
    fun credit(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<CreditReportData>>>


    @POST("Debit")
    fun debit(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<DebitReportData>>>


    @POST("DailyReport")
    fun dailyReport(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<DailyReportData>>>

    @POST("AllRechargeTotal")
    fun allRechargeTotal(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<ServiceWiseSalesData>>>

    @POST("AllRechargeComInOut")
    fun allRechargeComInOut(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<CommissionInData>>>

    /**
     * The MNK calls below mostly POST String maps. MNKDMRVALIDATE, MNKGetBankdetailforPayout and
     * the two status checks instead carry their key value in the path.
     */
    @POST("MNKSenderVerifyOTP")
    fun MNKSenderVerifyOTP(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("MNKSendMoney")
    fun MNKSendMoney(@Body map: HashMap<String, String>): Observable<BaseResponse<ArrayList<MoneyRegistrationData1>>>

    @POST("MNKBeneficiaryAccountVerify")
    fun beneficiaryAccountVerify(@Body map: HashMap<String, String>): Observable<BaseResponse<BankVerificationData>>

    @GET("MNKGetBankdetailforPayout/{AgentId}")
    fun MNKGetBankdetailforPayout(@Path("AgentId") AgentId: String): Observable<BaseResponse<BankSettlementData>>

    @POST("MNKPayout")
    fun MNKPayout(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("UpdateRechargeStatus")
    fun updateRechargeStatus(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @GET("TOPTodayRechargeDetail/{UserId}/{RoleId}")
    fun topTodayRechargeDetail(@Path("UserId") UserId: Int, @Path("RoleId") RoleId: Int): Observable<BaseResponse<ArrayList<TransactionData>>>

    @GET("MasterPayStatusCheck/{id}")
    fun MasterPayStatusCheck(@Path("id") id: Int): Observable<BaseResponse<MoneyTransferValidate1>>

    /**
     * The customer mobile number is sent as a path segment. The Kotlin parameter is named
     * MobileNo, but the placeholder it fills is CustMobileNo.
     */
    @GET("MNKDMRVALIDATE/{CustMobileNo}")
    fun MNKDMRVALIDATE(@Path("CustMobileNo") MobileNo: String): Observable<BaseResponse<MoneyTransferValidate1>>

    @POST("MNKAddBeneficiary")
    fun MNKAddBeneficiary(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("MNKDeleteBeneficiary")
    fun MNKDeleteBeneficiary(@Body map: HashMap<String, String>): Observable<BaseResponse<TransferData>>

    @GET("MNKTransactionStatus/{TransactionId}")
    fun MNKTransactionStatus(@Path("TransactionId") TransactionId: Int): Observable<BaseResponse<TransferData>>

    @POST("MNKResendVerifyOTP")
    fun MNKResendVerifyOTP(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("MNKAEPS")
    fun MNKAEPS(@Body map: HashMap<String, String>): Observable<BaseResponse<AEPSData>>

    @POST("MNKAEPSSearch")
    fun MNKAEPSSearch(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<AEPSListData>>>

    @GET("MNKAEPSCheckStatus/{TransactionId}")
    fun MNKAEPSCheckStatus(@Path("TransactionId") TransactionId: String): Observable<BaseResponse<AEPSStatusData>>

    @POST("MNKADDSender")
    fun MNKADDSender(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    /**
     * Deleting a user uses DELETE on Users/{id} and returns a String payload. Editing uses a
     * separate UpdateUsersByAdmin path rather than the PUT users overload above.
     */
    @DELETE("Users/{id}")
    fun deleteMDSUser(@Path("id") id: String): Observable<BaseResponse<String>>

    @PUT("UpdateUsersByAdmin/{id}")
    fun updateMDSUser(@Path("id") id: String, @Body data: HashMap<String, String>): Observable<BaseResponse<String>>

    @GET("minksPayBankLists")
    fun minksPayBankLists(): Observable<BaseResponse<ArrayList<BankDataList>>>

    @GET("BankDetail")
    fun BankListInfo(): Observable<BaseResponse<ArrayList<BankListInfoData>>>

    /**
     * BankDetail follows the create/update/delete split by verb, but the list read is exposed as
     * BankListInfo rather than as a BankDetail overload.
     */
    @POST("BankDetail")
    fun BankDetail(@Body map: HashMap<String, String>): Observable<BaseResponse<TransferData>>

    @PUT("BankDetail/{id}")
    fun BankDetailUpdate(@Path("id") id: String, @Body map: HashMap<String, String>): Observable<BaseResponse<TransferData>>

    /**
     * Both values go into the path in this order. For example, BankDetailDelete("5", 21) requests
     * DELETE BankDetail/5/21.
     */
    @DELETE("BankDetail/{id}/{loginId}")
    fun BankDetailDelete(@Path("id") id: String, @Path("loginId") loginUserLoginId: Int): Observable<BaseResponse<TransferData>>

    @GET("BankDetailByUserId/{UserId}")
    fun BankDetailByUserId(@Path("UserId") UserId: Int): Observable<BaseResponse<ArrayList<ParentTypeData>>>

    @GET("BankDetailByParentId/{UserId}")
    fun BankDetailByParentId(@Path("UserId") UserId: Int): Observable<BaseResponse<ArrayList<ParentTypeData>>>

    @POST("KYCUpload")
    fun kycUpload(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    /**
     * The DMR2 methods map onto differently named server paths, so searching by Kotlin name will
     * not find the endpoint string.
     */
    @GET("CyberplatBanklists")
    fun DMR2BankLists(): Observable<BaseResponse<ArrayList<BankDataList>>>

    @POST("CBRPaytmOTPforRemitterRegistration")
    fun DMR2ResendOTP(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    @POST("RemitterRegistration")
    fun DMR2Registration(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    @POST("CBRPaytmDMRVALIDATE")
    fun DMR2VALIDATE(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    @POST("BeneficiaryRegistration")
    fun DMR2BeneficiaryRegistration(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    @POST("BeneficiaryValidation")
    fun DMR2VerifyBeneficiary(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    @POST("MoneyTransfer")
    fun MoneyTransfer(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    /**
     * This body is typed HashMap<String, Int>, so every value is serialized as a JSON number. A
     * value 5 goes out as 5, not "5".
     */
    @POST("StatusCheck")
    fun DMR2StatusCheck(@Body map: HashMap<String, Int>): Observable<BaseResponse<DMR2ValidateData>>

    @POST("BeneficiariesList")
    fun BeneficiariesList(@Body map: HashMap<String, String>): Observable<BaseResponse<DMR2ValidateData>>

    @GET("GetmyDMRCommissionPlan/{id}")
    fun GetmyDMRCommissionPlan(@Path("id") id: Int): Observable<BaseResponse<ArrayList<DMRSlab>>>

    @GET("DMRDetailByRechargeId/{id}")
    fun DMRDetailByRechargeId(@Path("id") id: Int): Observable<BaseResponse<TodayData>>

    /**
     * The bank name is a path segment and is percent-encoded. For example, "Some Bank" becomes
     * BIZDMRChannel1BankDetail/Some%20Bank.
     */
    @GET("BIZDMRChannel1BankDetail/{BankName}")
    fun BIZDMRChannel1BankDetail(@Path("BankName") BankName: String): Observable<BaseResponse<BankDetailData>>

    @GET("BIZDMRChannel1FindDefaultIFSC/{BankName}")
    fun BIZDMRChannel1FindDefaultIFSC(@Path("BankName") BankName: String): Observable<BaseResponse<IFSCData>>

    /**
     * The Kotlin name drops the BIZ prefix and adds More, but the request goes to
     * BIZDMRChannel1SendMoney. The reply is a list, one MoneyTransferData per item.
     */
    @POST("BIZDMRChannel1SendMoney")
    fun DMRChannel1SendMoneyMore(@Body map: HashMap<String, String>): Observable<BaseResponse<ArrayList<MoneyTransferData>>>

    @GET("BIZDMRChannel1AllBeneficiary/{mobileno}")
    fun DMRChannel1GetAllBeneficiary(@Path("mobileno") mobileno: String): Observable<BaseResponse<BenefBankData>>

    /**
     * Unlike the BIZ-prefixed channel-1 calls above, both delete-beneficiary paths start with
     * DMRChannel1.
     */
    @POST("DMRChannel1DeleteBeneficiary")
    fun DMRChannel1DeleteBeneficiary(@Body map: HashMap<String, String>): Observable<BaseResponse<TransferData>>

    @POST("DMRChannel1ValidateDeleteBeneficiaryOTP")
    fun DMRChannel1ValidateDeleteBeneficiaryOTP(@Body map: HashMap<String, String>): Observable<BaseResponse<TransferData>>

    @GET("ITZDMRVersion1GetITZBankList")
    fun ITZDMRVersion1GetITZBankList(): Observable<BaseResponse<ArrayList<BankInfoData1>>>

    /**
     * Within the ITZDMRVersion1 group, some calls take Any-valued maps and others String-only
     * maps. A caller must match the declared map type, or the code will not compile.
     */
    @POST("ITZDMRVersion1SenderRegistration")
    fun ITZDMRVersion1SenderRegistration(@Body map: HashMap<String, Any>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("ITZDMRVersion1SenderRegistrationWithOTP")
    fun ITZDMRVersion1SenderRegistrationWithOTP(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("ITZDMRVersion1BeneficiaryVerify")
    fun ITZDMRVersion1BeneficiaryVerify(@Body map: HashMap<String, String>): Observable<BaseResponse<BankVerificationData>>

    @POST("ITZDMRVersion1SenderRegistrationWithTM")
    fun ITZDMRVersion1SenderRegistrationWithTM(@Body map: HashMap<String, Any>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("ITZDMRVersion1SenderRegistrationWithOTPTM")
    fun ITZDMRVersion1SenderRegistrationWithOTPTM(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("ITZDMRVersion1AddBeneficiary")
    fun ITZDMRVersion1AddBeneficiary(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("ITZDMRVersion1FundTransferRequestWallet")
    fun ITZDMRVersion1FundTransferRequestWallet(@Body map: HashMap<String, Any>): Observable<BaseResponse<MoneyRegistrationData1>>

    @POST("ITZDMRVersion1ResendOTP")
    fun ITZDMRVersion1ResendOTP(@Body map: HashMap<String, Any>): Observable<BaseResponse<MoneyRegistrationData1>>

    /**
     * This Observable form sends a JSON body. The ITZDMRVersion1ValidateRequest1 method at the end
     * of the interface posts to the same path with a form-encoded field instead.
     */
    @POST("ITZDMRVersion1ValidateRequest")
    fun ITZDMRVersion1ValidateRequest(@Body map: HashMap<String, String>): Observable<BaseResponse<MoneyTransferValidate1>>

    @POST("ITZDMRVersion1refundConfirmRequest")
    fun ITZDMRVersion1refundConfirmRequest(@Body map: HashMap<String, Any>): Observable<BaseResponse<MoneyRegistrationData1>>

    /**
     * The lookup calls from here down to PrepaidoperatorCheck return the payload as a single
     * String inside BaseResponse. Any structure in it is left for the caller to parse.
     */
    @POST("DTHoperatorCheck")
    fun DTHoperatorCheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @GET("AdminBankDetail")
    fun AdminBankDetail(): Observable<BaseResponse<ArrayList<ParentTypeData>>>

    @GET("APIBalance")
    fun APIBalance(): Observable<BaseResponse<ArrayList<DashboardGatewayData>>>

    @POST("Dthinfocheck")
    fun dthinfocheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("Dthplanscheck")
    fun dthplanscheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("ElectricityInfo")
    fun electricityInfo(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    /**
     * fetchBill is the only lookup here whose payload is a list of strings, and its body is
     * Any-valued.
     */
    @POST("FetchBill")
    fun fetchBill(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<String>>>

    @POST("GasInfo")
    fun gasInfo(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("MobileSimpalcheck")
    fun mobileSimpalcheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("MobileROFFERcheck")
    fun mobileROFFERcheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("PostpaidCheck")
    fun postpaidCheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("PrepaidoperatorCheck")
    fun PrepaidoperatorCheck(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    /**
     * Both service lookups take the service type id as the last path segment, for example
     * ServiceByType/2.
     */
    @GET("ServiceByType/{serviceTypeId}")
    fun serviceByType(@Path("serviceTypeId") id: Int): Observable<BaseResponse<ArrayList<ServiceData>>>

    @GET("ServiceAdditionalParameter/{serviceTypeId}")
    fun serviceAdditionalParameter(@Path("serviceTypeId") id: Int): Observable<BaseResponse<ServiceParamData>>

    /**
     * GatewaySetting() with a capital G is a separate function from the lowercase gatewaySetting
     * overloads that follow. Together they cover GET list, POST, PUT by id and DELETE by id on the
     * same path.
     */
    @GET("GatewaySetting")
    fun GatewaySetting(): Observable<BaseResponse<ArrayList<GatewaySettingsData>>>

    @POST("GatewaySetting")
    fun gatewaySetting(@Body data: HashMap<String, String>): Observable<BaseResponse<GatewaySettingsData>>

    @PUT("GatewaySetting/{id}")
    fun gatewaySetting(@Path("id") id: String, @Body data: HashMap<String, String>): Observable<BaseResponse<GatewaySettingsData>>

    @DELETE("GatewaySetting/{id}")
    fun gatewaySetting(@Path("id") id: String): Observable<BaseResponse<GatewaySettingsData>>

    @GET("GatewaySettingdetail/{id}")
    fun gatewaySettingdetail(@Path("id") id: String): Observable<BaseResponse<GatewaySettingsData>>

    @GET("GatewayLogic")
    fun gatewayLogic(): Observable<BaseResponse<ArrayList<GatewayLogicData>>>

    @GET("GetAllGatewayName")
    fun getAllGatewayName(): Observable<BaseResponse<ArrayList<GatewaySettingsData>>>

    /**
     * The logic id is a String path segment. GetAllGatewayName above returns every gateway name
     * with no filter.
     */
    @GET("GetAllGatewayNameByLogic/{id}")
    fun getAllGatewayNameByLogic(@Path("id") id: String): Observable<BaseResponse<ArrayList<GatewaySettingsData>>>

    @GET("PendingCountByGatewayName")
    fun pendingCountByGatewayName(): Observable<BaseResponse<ArrayList<PendingByGateway>>>

    @POST("TotalRechargeDetailBYGateway")
    fun totalRechargeDetailBYGateway(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<ServiceWiseSalesData>>>

    @POST("AddAdminWallet")
    fun addAdminWallet(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    @POST("RechargeTicket")
    fun rechargeTicket(@Body map: HashMap<String, String>): Observable<BaseResponse<String>>

    /**
     * rechargeTicketList takes a String map and rechargeTicketListForDealer an Any-valued one.
     * They also decode different element types, PendingComplaintData versus ComplainStatusData.
     */
    @POST("RechargeTicketList")
    fun rechargeTicketList(@Body map: HashMap<String, String>): Observable<BaseResponse<ArrayList<PendingComplaintData>>>

    @GET("RechargeTicketPendingList")
    fun rechargeTicketPendingList(): Observable<BaseResponse<ArrayList<PendingComplaintData>>>

    @POST("RechargeTicketListForDealer")
    fun rechargeTicketListForDealer(@Body map: HashMap<String, Any>): Observable<BaseResponse<ArrayList<ComplainStatusData>>>


    /**
     * Holds the shared preferences helper and the factory that builds a ready-to-use
     * implementation of this interface.
     */
    companion object {

        // Created on first access and then shared by every client that create() builds. The
        // interceptor reads its token property on each request, not once at build time, so a token
        // saved after login reaches later calls as long as the helper returns the current value.
        val pref: AppPreferencesHelper by lazy { AppPreferencesHelper() }

        // Each call builds a new OkHttpClient and Retrofit instance with its own connection pool,
        // so callers that want to share connections should keep and reuse the returned service.
        fun create(): RequestInterface {
            // All three timeouts are 60 seconds: establishing the connection, waiting between
            // reads of the reply, and writing the request body.
            val httpClient = OkHttpClient.Builder()
            httpClient.connectTimeout(60, TimeUnit.SECONDS)
            httpClient.readTimeout(60, TimeUnit.SECONDS)
            httpClient.writeTimeout(60, TimeUnit.SECONDS)
            // Logging is the first interceptor added. It sees the request before the header
            // interceptor runs, so the Authorization header added below never appears in its
            // output.
            val loggingInterceptor = HttpLoggingInterceptor()
            // Bodies carry passwords, OTPs and the session token, so only a debuggable build logs them.
            loggingInterceptor.level = if (App.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
                HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            // Application interceptors run in the order they are added: the request passes through
            // logging first, then header stamping, then the network.
            httpClient
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor { chain ->
                        val request = chain.request()
                        // newBuilder copies the original URL, method, headers and body. addHeader
                        // appends rather than replaces, so a request that already has an
                        // Authorization header would end up with two.
                        val newRequest = request.newBuilder()
                                .addHeader("Authorization", pref.token)
                                .addHeader("Content-Type", "application/json")
                                .method(request.method(), request.body())
                                .build()
                        // Returns the server response up the chain, so the logging interceptor can
                        // record the reply to the modified request.
                        chain.proceed(newRequest)
                    }
            // The base URL comes from the api.base.url system property and falls back to a
            // built-in default otherwise. Retrofit throws at build time if that URL does not end
            // in a slash.
            val retrofit = Retrofit
                    .Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://api.telecom-portal.example/api/"))
                    .client(httpClient.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                    .build()
            // Retrofit validates each method's annotations the first time that method is called
            // and returns a proxy that turns calls into HTTP requests.
            return retrofit.create(RequestInterface::class.java)
        }

    }

    /**
     * This form-encoded POST reuses the ITZDMRVersion1ValidateRequest path but returns a plain
     * Retrofit Call, so the caller must execute or enqueue it. A null senderMobileNo is omitted
     * from the form body rather than sent as text.
     */
    @FormUrlEncoded
    @POST("ITZDMRVersion1ValidateRequest")
    fun ITZDMRVersion1ValidateRequest1(@Field("senderMobileNo") senderMobileNo: String?): Call<String>?

}
