/*
 * Pages are built on demand. instantiateItem creates a centre-cropped ImageView, starts its image
 * load, adds it to the pager and returns the view itself as the page key. isViewFromObject matches
 * on that identity, and destroyItem removes that same view. An empty banner list gives no pages.
 */
package com.dramevex.communication.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter

import com.dramevex.communication.data.model.BannerListData
import com.dramevex.communication.utils.AppGlobal

/**
 * One page per banner, each an ImageView filled from the banner's image address.
 */
class HomePagerAdapter(private val context: FragmentActivity, private val listBanner: ArrayList<BannerListData>) :
    PagerAdapter() {

    override fun getCount(): Int {
        return listBanner.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The key from instantiateItem is the view itself, so identity is enough to match them.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ivBanner = ImageView(context)
        // CENTER_CROP fills the whole page while keeping the aspect ratio, trimming whatever
        // overflows.
        ivBanner.scaleType = ImageView.ScaleType.CENTER_CROP
        AppGlobal.loadImage(context, listBanner[position].bannerImage, ivBanner)
        container.addView(ivBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ivBanner
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the view added in instantiateItem so off-screen pages do not stay in the
        // container.
        container.removeView(obj as View)
    }
}
