/*
 * Generic RecyclerView adapter over an in-memory list. Row binding is left to an OnBind callback,
 * and each method that changes the list also sends the matching change notice.
 */
package com.dramevex.communication.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dramevex.communication.App
import com.dramevex.communication.data.prefs.AppPreferencesHelper

/**
 * Inflates the row layout and hands each row's view, position and item to onBinding.
 * addAll replaces the rows, appendAll adds to the end.
 */
open class BaseAdapter<T>(private val layout: Int) : RecyclerView.Adapter<BaseAdapter.ViewHolder>() {

    /**
     * These are the rows shown. Changing the list directly sends no notice, so use addAll,
     * appendAll, update or remove.
     */
    val list = ArrayList<T>()

    @JvmField
    var onBinding: OnBind<T>? = null

    @JvmField
    val pref: AppPreferencesHelper = App.instance.prefHelper

    fun getPref() = pref

    fun setOnBinding(onBind: OnBind<T>) {
        onBinding = onBind
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If no onBinding is set, rows stay as they were inflated.
        onBinding?.onBind(holder.itemView, position, list[position])
    }

    override fun getItemCount() = list.size

    fun getItem(position: Int): T = list[position]

    fun addAll(items: List<T>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun appendAll(items: List<T>) {
        // With 5 rows and 3 new items, start is 5 and positions 5 to 7 are announced as inserted.
        val start = list.size
        list.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun update(position: Int, item: T) {
        list[position] = item
        notifyItemChanged(position)
    }

    fun remove(position: Int) {
        list.removeAt(position)
        // A full refresh rebinds every row, so positions that subclasses store in view tags are
        // rewritten after the shift.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnBind<T> {
        fun onBind(view: View, position: Int, data: T)
    }
}
