// Stand-in for the app's remote backend (a server that can't be had): the backend's data, kept in memory.
// reset() restores the seed below; the server's handlers read and change it.
package backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object State {
    class User(
        val id: Int, var userName: String, var firstName: String, var lastName: String, var mobileNo: String,
        var password: String, var email: String, var parentId: Int, val roleId: Int,
        var walletBalance: Double, var outstanding: Double, val referralCode: String,
        var pincode: String = "", var countryId: Int = -1, var stateId: Int = -1, var cityId: Int = -1,
        val createdDate: String = now()
    )

    class Place(val id: Int, val name: String, val parentId: Int = 0)
    class Service(val id: Int, val typeId: Int, val name: String, val alias: String = name)
    class Login(val userId: Int, val ip: String, val date: String)

    val roles = listOf(Place(1, "Admin"), Place(2, "MasterDistributor"), Place(3, "Distributor"), Place(4, "Dealer"))
    val users = ArrayList<User>()
    val tokens = HashMap<String, Int>()
    val logins = ArrayList<Login>()
    val services = ArrayList<Service>()
    val circles = ArrayList<Place>()
    val rechargeTypes = ArrayList<Place>()
    val countries = ArrayList<Place>()
    val states = ArrayList<Place>()
    val cities = ArrayList<Place>()
    val news = ArrayList<String>()
    val banners = ArrayList<String>()
    var customerCareNo = ""
    private val resetActions = ArrayList<() -> Unit>()

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        users.clear(); tokens.clear(); logins.clear(); services.clear(); circles.clear(); rechargeTypes.clear()
        countries.clear(); states.clear(); cities.clear(); news.clear(); banners.clear()
        // Seed logins (mobile / password / wallet): admin 9000000001 / admin123 / 100000.00,
        // MDS 9000000002 / mds123 / 50000.00, distributor 9000000003 / dist123 / 20000.00,
        // dealer 9000000004 / dealer123 / 5000.00.
        users += User(1, "AdminShop", "Asha", "Admin", "9000000001", "admin123", "admin@example.com", 0, 1, 100000.0, 0.0, "REF1")
        users += User(2, "MasterShop", "Manoj", "Master", "9000000002", "mds123", "mds@example.com", 1, 2, 50000.0, 0.0, "REF2")
        users += User(3, "DistShop", "Deepa", "Distributor", "9000000003", "dist123", "dist@example.com", 2, 3, 20000.0, 0.0, "REF3")
        users += User(4, "DealerShop", "Dinesh", "Dealer", "9000000004", "dealer123", "dealer@example.com", 3, 4, 5000.0, 0.0, "REF4")

        var id = 1
        fun add(typeId: Int, vararg names: String) = names.forEach { services += Service(id++, typeId, it) }
        add(1, "Airtel", "Jio", "Vi", "BSNL")
        add(3, "DishTV", "TataSky", "VideoconDTH", "AirtelDTH", "SunDirect")
        add(4, "AirtelPostPaid", "JIOPostPaid", "VodafonePostPaid", "IdeaPostPaid", "BSNLPostPaid")
        add(6, "TataPower", "BSESRajdhani", "BSESYamuna", "UttarPradeshPowerCorporationLimited", "MSEDC")
        add(7, "MahanagarGas", "AdaniGas", "GujaratGas", "IndraprashthaGas")
        add(8, "DelhiJalBoard", "MumbaiMunicipalCorporationWater")
        add(9, "AirtelBroadband", "ACTFibernet")
        add(10, "BSNLLandline", "AirtelLandline")
        add(11, "LifeInsuranceCorporation", "TataAIALifeInsurance")
        services += Service(43, 6, "TorrentPower")

        listOf("Andhra Pradesh", "Assam", "Bihar Jharkhand", "Chennai", "Delhi NCR", "Gujarat", "Haryana",
            "Himachal Pradesh", "Jammu Kashmir", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh Chhattisgarh",
            "Maharashtra Goa", "Mumbai", "North East", "Odisha", "Punjab", "Rajasthan", "Tamil Nadu",
            "UP East", "UP West", "West Bengal").forEachIndexed { i, n -> circles += Place(i + 1, n) }
        rechargeTypes += listOf(Place(1, "Prepaid"), Place(3, "DTH"), Place(4, "Postpaid"), Place(6, "Electricity"),
            Place(7, "Gas"), Place(8, "Water"), Place(9, "Broadband"), Place(10, "Landline"), Place(11, "Insurance"))

        countries += listOf(Place(38, "Canada"), Place(101, "India"), Place(230, "United Kingdom"))
        states += listOf(Place(10, "Delhi", 101), Place(12, "Gujarat", 101), Place(22, "Maharashtra", 101),
            Place(38, "Uttar Pradesh", 101))
        cities += listOf(Place(1, "New Delhi", 10), Place(2, "Ahmedabad", 12), Place(3, "Surat", 12),
            Place(4, "Vadodara", 12), Place(5, "Mumbai", 22), Place(6, "Pune", 22), Place(7, "Varanasi", 38),
            Place(8, "Agra", 38), Place(9, "Lucknow", 38))

        news += "Recharge, bill payment and money transfer are available 24x7."
        customerCareNo = "18001234567"
        resetActions.forEach { it() }
    }

    @Synchronized
    fun onReset(action: () -> Unit) {
        resetActions += action
        action()
    }

    fun user(id: Int?): User? = users.find { it.id == id }
    fun userByMobile(mobileNo: String?): User? = users.find { it.mobileNo == mobileNo }
    fun userByToken(token: String): User? = user(tokens[token])
    fun children(parentId: Int?): List<User> = users.filter { it.parentId == parentId && it.roleId > 1 }
    fun nextUserId(): Int = (users.maxOfOrNull { it.id } ?: 0) + 1

    fun newToken(user: User): String = UUID.randomUUID().toString().also { tokens[it] = user.id }

    fun money(amount: Double): String = String.format(Locale.ROOT, "%.2f", amount)
    fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(Date())
}
