package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipSurpriseTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.text.ActionRouter

/**
 * The VIP centre's surprise tasks tab. A task's button takes it on, opens its page, or takes its
 * reward, by its progress; the page does the first and last.
 */
class VipSurpriseTasksFragment : Fragment() {
    private val adapter = VipSurpriseTasksAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vip_fragment_recycler, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setOnItemChildClickListener { _, child, position ->
            val task = adapter.getItem(position) ?: return@setOnItemChildClickListener
            val page = activity as? VipCenterActivity ?: return@setOnItemChildClickListener
            val guid = task.taskGuid ?: return@setOnItemChildClickListener
            when (task.taskProgress) {
                SurpriseTasksEntity.TASK_PROGRESS_UNRECEIVE -> page.finishTask(guid)
                SurpriseTasksEntity.TASK_PROGRESS_RECEIVED -> task.androidActionUrl?.let { ActionRouter.navigate(child.context, it) }
                SurpriseTasksEntity.TASK_PROGRESS_FINISHED -> page.receiveReward(guid)
            }
        }
    }

    fun bindData(list: MutableList<SurpriseTasksEntity>?) {
        adapter.setNewData(list)
    }

    /** Binds the rows again, their time left counted anew. */
    fun refreshData() {
        adapter.notifyDataSetChanged()
    }
}
