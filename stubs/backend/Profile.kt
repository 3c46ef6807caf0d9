// Stand-in for the app's remote backend (a server that can't be had): users' bank accounts (where top-ups are paid
// to and from), the profile details that State.User does not hold (alternative contacts, addresses, KYC numbers,
// company) and the KYC documents users upload. Seed: one active current account for each of the admin, the MDS and
// the distributor.
package backend

object Profile {
    class Bank(val id: Int, val userId: Int, var bankName: String, var bankAccount: String, var bankIfsc: String,
               var accountType: String, var branchName: String, var address: String, var active: Boolean)

    // The UserDetailData members kept here, filled from the request keys of the same name with a capital first letter.
    val detailNames = listOf("alternativeMobileNo", "alternativeEmail", "permanentAddress", "currentAddress", "panNo",
        "aadharNo", "gstNo", "companyName", "companyAddress")

    val banks = ArrayList<Bank>()
    val details = HashMap<Int, HashMap<String, String>>()

    class KycDocument(val userId: Int, val fileName: String, val content: ByteArray)
    val kycDocuments = ArrayList<KycDocument>()

    init {
        State.onReset {
            banks.clear(); details.clear(); kycDocuments.clear()
            banks += Bank(1, 1, "State Bank of India", "30011122201", "SBIN0000300", "Current", "Fort", "Mumbai", true)
            banks += Bank(2, 2, "HDFC Bank", "50100222333", "HDFC0000060", "Current", "Andheri", "Mumbai", true)
            banks += Bank(3, 3, "ICICI Bank", "000405006007", "ICIC0000004", "Current", "Navrangpura", "Ahmedabad", true)
        }
    }

    fun nextBankId(): Int = (banks.maxOfOrNull { it.id } ?: 0) + 1
}
