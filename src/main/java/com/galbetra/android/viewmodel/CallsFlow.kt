/*
 * Wraps an upstream flow of call lists so that each emitted list passes through CallsCollector
 * before it reaches the downstream collector.
 */
package com.galbetra.android.viewmodel

import com.galbetra.shared.data.RecentCall

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallsFlow(private val upstream: Flow<List<RecentCall>>): Flow<List<RecentCall>> {
    override suspend fun collect(collector: FlowCollector<List<RecentCall>>) {
        val impl = CallsCollector(collector)
        upstream.collect(impl)
    }
}
