/*
 * Backs ModRepository with a JSON catalogue bundled in assets and per-mod flags kept in private
 * SharedPreferences. getModsList parses the asset again on every call, reads each entry's
 * favourite flag by list position and passes both to the mapper. getModsFavoritesList filters that
 * result. Favourite and downloaded flags use different keys built from the same prefix, and a mod
 * id is the entry's position in the asset list.
 */
package belretor.cheatscoolmods.wiaa.leofio.repository

import android.content.Context

import com.google.gson.Gson

import java.io.InputStream

import belretor.cheatscoolmods.wiaa.leofio.ModElementData
import belretor.cheatscoolmods.wiaa.leofio.ModRepository
import belretor.cheatscoolmods.wiaa.leofio.mapper.ModDataPojoToModRepositoryMapper
import belretor.cheatscoolmods.wiaa.leofio.repository.dto.ModDataPojo

class ModRepositoryImpl(private val context: Context) : ModRepository {
    private val modDataPojoToModRepositoryMapper = ModDataPojoToModRepositoryMapper(context.assets)
    private val modDataSharPrefs = context.getSharedPreferences("mod_shar_prefs", Context.MODE_PRIVATE)

    override fun getModsList(): List<ModElementData> {
        val readFromStream = context.assets.open("collegian.json")
        // Lines are joined without separators before Gson parses the text into ModDataPojo.
        val modDataPojo = readFromStream.use { gson.fromJson(it.readFromInputStream(), ModDataPojo::class.java) }

        val favouriteModesMap = mutableMapOf<Int, Boolean>().apply {
            modDataPojo.xof_inner.xof_list.forEachIndexed { index, _ ->
                val key = MOD_SHARED_PREFERENCES_KEY.plus(index)
                // The key is the prefix plus the index, so index 3 reads
                // MOD_SHARED_PREFERENCES_KEY3. A key that is absent counts as false.
                this[index] = modDataSharPrefs.getBoolean(key, false)
            }
        }
        return modDataPojoToModRepositoryMapper.map(modDataPojo, favouriteModesMap)
    }

    override fun getModsFavoritesList(): List<ModElementData> {
        return getModsList().filter { it.isFavorite }
    }

    override fun saveFavoriteModes(id: Int) {
        val sharedPreferencesKey = MOD_SHARED_PREFERENCES_KEY.plus(id)
        val oldValue = modDataSharPrefs.getBoolean(sharedPreferencesKey, false)
        // Flips the flag: an unset or false value becomes true, and a true value becomes false.
        // apply changes memory at once and writes to disk in the background.
        modDataSharPrefs.edit().putBoolean(sharedPreferencesKey, !oldValue).apply()
    }

    override fun isLikedById(id: Int): Boolean {
        val sharedPreferencesKey = MOD_SHARED_PREFERENCES_KEY.plus(id)
        return modDataSharPrefs.getBoolean(sharedPreferencesKey, false)
    }

    override fun saveDownloaded(id: Int) {
        // Id 3 gives MOD_SHARED_PREFERENCES_KEY_downloaded_3, so these keys never clash with the
        // favourite keys. This method only ever sets the flag to true.
        val sharedPreferencesKey = MOD_SHARED_PREFERENCES_KEY.plus("_downloaded_$id")
        modDataSharPrefs.edit().putBoolean(sharedPreferencesKey, true).apply()
    }

    override fun getModsDownloadedById(id: Int): Boolean {
        val sharedPreferencesKey = MOD_SHARED_PREFERENCES_KEY.plus("_downloaded_$id")
        return modDataSharPrefs.getBoolean(sharedPreferencesKey, false)
    }

    private fun InputStream.readFromInputStream(): String {
        val stringBuilder = StringBuilder()
        bufferedReader().lineSequence().forEach { stringBuilder.append(it) }
        return stringBuilder.toString()
    }

    companion object {
        val gson: Gson = Gson()
        const val MOD_SHARED_PREFERENCES_KEY = "MOD_SHARED_PREFERENCES_KEY"
    }
}
