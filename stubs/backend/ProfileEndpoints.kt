// Stand-in for the app's remote backend (a server that can't be had): profile update, password change, bank
// accounts (the user's own, the parent's, the admin's; add, update, delete), the support detail's update and KYC
// document upload.
package backend

import com.dramevex.communication.data.model.ParentTypeData
import com.dramevex.communication.data.model.SupportData
import com.dramevex.communication.data.model.UserDetailData
import java.util.Base64

object ProfileEndpoints : Endpoints {
    override fun register(r: Routes) {
        Profile.banks
        r.put("users") { updateProfile(it) }
        r.post("Authentication/ResetPassword") { changePassword(it) }
        r.get("BankDetailByUserId") { ok(Profile.banks.filter { b -> b.userId == it.pathInt() }.map(::bankData)) }
        r.get("BankDetailByParentId") { req -> ok(activeBanks(State.user(req.pathInt())?.parentId)) }
        r.get("AdminBankDetail") { ok(activeBanks(State.users.find { u -> u.roleId == 1 }?.id)) }
        r.post("BankDetail") { saveBank(it, null) }
        r.put("BankDetail") { req ->
            val bank = Profile.banks.find { it.id == req.pathInt() && it.userId == req.int("UserId") }
            if (bank == null) fail("Bank detail not found") else saveBank(req, bank)
        }
        r.delete("BankDetail") { req ->
            val bank = Profile.banks.find { it.id == req.pathInt(0) && it.userId == req.pathInt(1) }
            if (bank == null) fail("Bank detail not found") else ok(null, "Bank detail of ${bank.bankName} deleted").also { Profile.banks -= bank }
        }
        r.post("SupportDetail") { saveSupport(it) }
        r.put("SupportDetail") { req -> if (req.pathStr() != "1") fail("Support detail not found") else saveSupport(req) }
        r.post("KYCUpload") { uploadKyc(it) }
    }

    fun profile(u: State.User): UserDetailData = UserEndpoints.userDetailData(u).apply {
        Profile.details[u.id]?.forEach { (name, value) -> fill(name to value) }
    }

    private fun updateProfile(r: Request): Any {
        val user = State.user(r.pathInt()) ?: return fail("User not found")
        r.str("FirstName")?.let { user.firstName = it }
        r.str("LastName")?.let { user.lastName = it }
        r.str("Email")?.let { user.email = it }
        r.str("Pincode")?.let { user.pincode = it }
        val details = Profile.details.getOrPut(user.id) { HashMap() }
        Profile.detailNames.forEach { name -> r.str(name.replaceFirstChar { it.uppercase() })?.let { details[name] = it } }
        return ok(profile(user), "Profile updated successfully")
    }

    private fun changePassword(r: Request): Any {
        val user = State.userByMobile(r.str("mobileNo")) ?: return fail("Mobile number is not registered")
        if (user.password != r.str("oldPassword")) return fail("Old password does not match")
        val password = r.str("newPassword").orEmpty()
        if (password.isEmpty()) return fail("Please enter new password")
        user.password = password
        return ok(null, "Password changed successfully")
    }

    private fun activeBanks(userId: Int?) = Profile.banks.filter { it.userId == userId && it.active }.map(::bankData)

    private fun saveBank(r: Request, bank: Profile.Bank?): Any {
        val userId = r.int("UserId") ?: return fail("User not found")
        val name = r.str("BankName").orEmpty()
        val account = r.str("BankAccount").orEmpty()
        val ifsc = r.str("BankIfsc").orEmpty()
        if (name.isEmpty() || account.isEmpty() || ifsc.isEmpty()) return fail("Please enter bank name, account number and IFSC")
        if (Profile.banks.any { it !== bank && it.userId == userId && it.bankAccount == account })
            return fail("Account $account is already added")
        val type = when (r.str("AccountType")) { "1" -> "Current"; "2" -> "Saving"; else -> r.str("AccountType").orEmpty() }
        val active = r.str("Status") == "true"
        if (bank == null) {
            Profile.banks += Profile.Bank(Profile.nextBankId(), userId, name, account, ifsc, type, r.str("BankBranchName").orEmpty(),
                r.str("BankAddress").orEmpty(), active)
            return ok(null, "Bank detail of $name added")
        }
        bank.bankName = name; bank.bankAccount = account; bank.bankIfsc = ifsc; bank.accountType = type
        r.str("BankBranchName")?.let { bank.branchName = it }
        r.str("BankAddress")?.let { bank.address = it }
        bank.active = active
        return ok(null, "Bank detail of $name is now " + if (active) "active" else "inactive")
    }

    private fun bankData(b: Profile.Bank) = ParentTypeData(id = b.id.toString(), bankName = b.bankName, bankAccount = b.bankAccount,
        bankIfsc = b.bankIfsc, bankBranchName = b.branchName, accountType = b.accountType, status = b.active.toString())

    private fun saveSupport(r: Request): Any {
        val number = r.str("customerCareNo")?.trim().orEmpty()
        if (number.isEmpty()) return fail("Please enter customer care number")
        State.customerCareNo = number
        return ok(SupportData(id = "1", customerCareNo = number), "Support detail " + if (r.method == "PUT") "updated" else "added")
    }

    private fun uploadKyc(r: Request): Any {
        val user = State.user(r.int("UserId")) ?: return fail("User not found")
        val name = r.str("FileName").orEmpty()
        val content = r.str("FileContent").orEmpty()
        if (name.isEmpty() || content.isEmpty()) return fail("Please choose a document")
        val bytes = Base64.getDecoder().decode(content)
        Profile.kycDocuments += Profile.KycDocument(user.id, name, bytes)
        return ok("Pending", "KYC document $name (${bytes.size} bytes) of ${user.userName} received, pending verification")
    }
}
