/*
 * Data source contract for mods: full and favourite lists, saving favourites and downloads, and
 * per-id checks.
 */
package belretor.cheatscoolmods.wiaa.leofio

interface ModRepository {
    fun getModsList(): List<ModElementData>
    fun getModsFavoritesList(): List<ModElementData>
    fun saveFavoriteModes(id: Int)
    fun saveDownloaded(id: Int)
    fun isLikedById(id: Int): Boolean
    fun getModsDownloadedById(id: Int): Boolean
}
