/*
 * Exposes the stored transactions as a StateFlow for the UI. The repository flow runs on the IO
 * dispatcher and is shared eagerly in viewModelScope from construction. It starts with an empty
 * list and keeps the latest emission until the view model is cleared.
 */
package com.galbetra.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbetra.android.App
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.db.TransactionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class TransactionViewModel : ViewModel() {
    private val app = App.instance
    private val ioDispatcher = Dispatchers.IO
    private val transactionRepository: TransactionRepository = app.transactionRepository

    val transactions: StateFlow<List<Transaction>> =
        transactionRepository.getAll().flowOn(ioDispatcher).stateIn(viewModelScope, SharingStarted.Eagerly, listOf())
}
