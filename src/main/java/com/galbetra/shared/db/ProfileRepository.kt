/*
 * Keeps the signed-in user's profile and authorization state in one Preferences DataStore and
 * reads them back as flows. Each save overload writes all of its keys in a single edit on the IO
 * dispatcher and returns a Boolean, logging failures instead of throwing. The read flows map every
 * stored snapshot to a Profile or Auth only when all of the keys they need are present, and
 * otherwise to null. Profile and Auth share the PHONE key, so saving either one replaces the phone
 * the other reads. Login state is a flag inside Auth, changed by reading the current Auth, copying
 * it and saving it back.
 */
package com.galbetra.shared.db

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.galbetra.shared.data.Auth
import com.galbetra.shared.data.Profile
import java.io.IOException
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

// One DataStore per file for the whole process: the delegate stands at the top level.
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "profile")

class ProfileRepository(_context: Context) {
    private val TAG: String = "ProfileRepository"
    val context = _context
    private val ioDispatcher = Dispatchers.IO

    companion object {
        /**
         * Key names are the stored identity of each value, so renaming a key leaves values saved
         * under the old name unread.
         */
        val ID: Preferences.Key<String> = stringPreferencesKey(name = "id")
        val PHONE: Preferences.Key<String> = stringPreferencesKey(name = "phone")
        val NAME: Preferences.Key<String> = stringPreferencesKey(name = "name")
        val EMAIL: Preferences.Key<String> = stringPreferencesKey(name = "email")
        val PROMO_CODE: Preferences.Key<String> = stringPreferencesKey(name = "promo_code")
        val COUNTRY_ID: Preferences.Key<String> = stringPreferencesKey(name = "country_id")
        // The balance is kept as its decimal text, under a new name: "balance" held a Float.
        val BALANCE: Preferences.Key<String> = stringPreferencesKey(name = "balance_decimal")
        val AUTHORIZATION_TOKEN: Preferences.Key<String> =
            stringPreferencesKey(name = "authorization_token")
        val AUTHORIZATION_SIGNATURE: Preferences.Key<String> =
            stringPreferencesKey(name = "authorization_signature")
        /**
         * True means signed out; while this key is absent, readAuth yields null.
         */
        val IS_LOGOUT: Preferences.Key<Boolean> = booleanPreferencesKey(name = "is_logout")
    }

    // Returns true only after the edit has finished; an IOException or any other Exception is
    // logged and gives false.
    suspend fun save(item: Profile): Boolean {
        println("BIBI [${item}]")
        return withContext(ioDispatcher) {

            try {
                context.dataStore.edit { preferences ->
                    preferences[ID] = item.id
                    preferences[PHONE] = item.phone
                    preferences[NAME] = item.name
                    preferences[EMAIL] = item.email
                    preferences[PROMO_CODE] = item.promoCode
                    preferences[COUNTRY_ID] = item.countryId
                    // Stored as text, so the balance reads back with the same digits and scale.
                    preferences[BALANCE] = item.balance.toPlainString()
                }
                return@withContext true
            } catch (ex: IOException) {
                Log.e(TAG, "save:IOException  " + ex.message)
                return@withContext false
            } catch (ex: Exception) {
                Log.e(TAG, "save: Exception " + ex.message)
                return@withContext false

            }
        }
    }

    // Also writes PHONE, overwriting the phone that readProfile returns.
    suspend fun save(item: Auth): Boolean {
        return withContext(ioDispatcher) {


            try {
                context.dataStore.edit { preferences ->
                    preferences[PHONE] = item.phone
                    preferences[AUTHORIZATION_TOKEN] = item.authorizationToken
                    preferences[AUTHORIZATION_SIGNATURE] = item.authorizationSignature
                    preferences[IS_LOGOUT] = item.isLogout
                }
                return@withContext true
            } catch (ex: IOException) {
                Log.e(TAG, "save:IOException  " + ex.message)
                return@withContext false
            } catch (ex: Exception) {
                Log.e(TAG, "save: Exception " + ex.message)
                return@withContext false

            }
        }
    }

    // Emits again on every DataStore change, so collectors see each later save.
    fun readProfile(): Flow<Profile?> {
        return context.dataStore.data.flowOn(ioDispatcher).catch { exception ->
            // dataStore.data throws an IOException when an error is encountered when reading data
            if (exception is IOException) {
                // An empty snapshot makes the map below yield null instead of ending the flow with
                // the read error; other exceptions still reach the collector.
                emit(value = emptyPreferences())
            } else {
                throw exception
            }

        }.map { preferences ->
            val id = preferences[ID]
            val phone = preferences[PHONE]
            val name = preferences[NAME]
            val email = preferences[EMAIL]
            val promoCode = preferences[PROMO_CODE]
            val countryId = preferences[COUNTRY_ID]
            // A balance that an earlier version saved as a Float under "balance" is read until the
            // next save, so an updated app keeps its stored profile.
            val balance = preferences[BALANCE] ?: preferences[floatPreferencesKey(name = "balance")]?.toString()

            // All seven values must be present; after only save(Auth), ID is missing and the
            // result is null.
            val result = if (id != null && phone != null && name != null && email != null && promoCode != null && countryId != null && balance != null)
                // Built from text, the scale is kept: "10.50" gives scale 2, and an old Float
                // 12.5f read as "12.5" gives 12.5.
                Profile(id, phone, name, email, promoCode, countryId,BigDecimal(balance))
            else
                null

            result
        }
    }
    // Needs all four keys; a profile saved alone, without IS_LOGOUT and the tokens, yields null.
    fun readAuth(): Flow<Auth?> {
        return context.dataStore.data.flowOn(ioDispatcher).catch { exception ->
            // dataStore.data throws an IOException when an error is encountered when reading data
            if (exception is IOException) {
                emit(value = emptyPreferences())
            } else {
                throw exception
            }

        }.map { preferences ->
            val phone = preferences[PHONE]
            val authorizeToken = preferences[AUTHORIZATION_TOKEN]
            val authorizeSignature = preferences[AUTHORIZATION_SIGNATURE]
            val isLogout = preferences[IS_LOGOUT]

            val result = if (phone != null && authorizeToken != null && authorizeSignature != null && isLogout != null)
                Auth(phone, authorizeToken, authorizeSignature,isLogout)
            else
                null

            result
        }
    }
    suspend fun isLogout():Boolean{

        // Looks only at the first snapshot; with no complete Auth stored, the answer is false.
        return readAuth().first()?.isLogout ?: false
    }
    // When a complete Auth is stored, saves a copy with isLogout true; otherwise nothing is
    // written. The Boolean from save is dropped.
    suspend fun logout(phone:String?){
        val auth = readAuth().flowOn(ioDispatcher).first()
        auth?.let {
            save(it.copy(isLogout = true))
        }
    }
    /**
     * The stored authorization token, or "" when nobody has signed in.
     */
    suspend fun getToken(): String = readAuth().first()?.authorizationToken ?: ""

    // Blocks the calling thread until the first snapshot is read; true only when a complete Auth
    // exists with isLogout false.
    fun isLoggedIn(): Boolean = runBlocking { readAuth().first()?.let { !it.isLogout } ?: false }

    // Clears the logout flag on the stored Auth; with no complete Auth stored, this call writes
    // nothing.
    suspend fun login(){

        val auth = readAuth().first()
        auth?.let {
            save(it.copy(isLogout = false))
        }
    }
}
