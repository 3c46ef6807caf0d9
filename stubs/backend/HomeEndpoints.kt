// Stand-in for the app's remote backend (a server that can't be had): the main screen's support number,
// news ticker and banners.
package backend

import com.dramevex.communication.data.model.BannerListData
import com.dramevex.communication.data.model.NewsData
import com.dramevex.communication.data.model.SupportData

object HomeEndpoints : Endpoints {
    override fun register(r: Routes) {
        r.get("SupportDetail") { ok(SupportData(customerCareNo = State.customerCareNo)) }
        r.get("NewsSettingList") { ok(State.news.map { NewsData(news = it) }) }
        r.get("BannerDetail") { ok(State.banners.map { BannerListData(bannerImage = it) }) }
    }
}
