package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipDailyTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity

/** The VIP centre's daily tasks tab: the list the page binds, kept until the view is made. */
class VipDailyTasksFragment : Fragment() {
    private val adapter = VipDailyTasksAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vip_fragment_recycler, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    fun bindData(list: MutableList<DailyTasksEntity>?) {
        adapter.setNewData(list)
    }

    /** Binds the rows again. */
    fun refreshData() {
        adapter.notifyDataSetChanged()
    }
}
