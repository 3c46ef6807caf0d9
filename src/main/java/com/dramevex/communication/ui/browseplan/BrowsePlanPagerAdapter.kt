package com.dramevex.communication.ui.browseplan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import org.json.JSONObject

/**
 * One page per plan category of the plan answer's "records" object; each page gets that
 * category's JSON plan array.
 */
class BrowsePlanPagerAdapter(fm: FragmentManager, val records: JSONObject, val newPage: (String) -> Fragment) :
        FragmentStatePagerAdapter(fm) {

    private val titles = records.keys().asSequence().toList()

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return newPage(records.getJSONArray(titles[position]).toString())
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
