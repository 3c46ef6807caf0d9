// Stand-in for the app's remote backend (a server that can't be had): the main screen's support number,
// news ticker and banners, and the dashboard's amounts of today's recharges by status (from Recharges).
package backend

import com.dramevex.communication.data.model.BannerListData
import com.dramevex.communication.data.model.DashboardData
import com.dramevex.communication.data.model.NewsData
import com.dramevex.communication.data.model.SupportData

object HomeEndpoints : Endpoints {
    override fun register(r: Routes) {
        r.get("SupportDetail") { ok(SupportData(id = "1".takeIf { State.customerCareNo.isNotEmpty() }, customerCareNo = State.customerCareNo)) }
        r.get("NewsSettingList") { ok(State.news.map { NewsData(news = it) }) }
        r.get("BannerDetail") { ok(State.banners.map { BannerListData(bannerImage = it) }) }
        r.get("TodayRechargeInfoDashboard") {
            val user = State.user(it.pathInt()) ?: return@get fail("User not found")
            val today = Recharges.of(user).filter { r -> r.createdDate.startsWith(Recharges.today()) }
            fun sum(vararg status: Int) = State.money(today.filter { r -> r.status in status }.sumOf { r -> r.amount })
            ok(DashboardData(sum(Recharges.SUCCESS), sum(Recharges.PENDING), sum(Recharges.FAILED),
                sum(Recharges.SUCCESS, Recharges.PENDING, Recharges.FAILED)))
        }
    }
}
