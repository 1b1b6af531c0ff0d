/*
 * Base RecyclerView adapter that keeps the context and builds a LayoutInflater from it once, with
 * the subclass's simple name as TAG.
 */
package com.joe.util.recycler

import android.content.Context
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val TAG: String = javaClass.simpleName

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

}
