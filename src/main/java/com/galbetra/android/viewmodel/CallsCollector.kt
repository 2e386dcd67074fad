package com.galbetra.android.viewmodel

import com.galbetra.android.utils.groupConsecutiveBy
import com.galbetra.shared.data.RecentCall

import kotlinx.coroutines.flow.FlowCollector

class CallsCollector(private val collector: FlowCollector<List<RecentCall>>): FlowCollector<List<RecentCall>> {
    override suspend fun emit(value: List<RecentCall>) {
        // Consecutive calls are merged when number, contact, video and direction match;
        // incoming calls must also agree on being answered.
        val groupedCalls = value.groupConsecutiveBy { group, call ->
            group.any { it ->
                it.number == call.number &&
                        it.contactId == call.contactId &&
                        it.hasVideo == call.hasVideo &&
                        it.isOutgoing == call.isOutgoing &&
                        (it.isOutgoing || it.isAnswered == call.isAnswered)
            }
        }

        // Each group becomes one call whose count comes from the grouping result.
        val calls = groupedCalls.map { (count, call) -> call.copy(count = count) }
        collector.emit(calls)
    }
}
