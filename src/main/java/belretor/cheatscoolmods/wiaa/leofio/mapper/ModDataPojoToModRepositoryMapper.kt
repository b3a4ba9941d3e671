/*
 * Turns the parsed mod catalogue into the ModElementData list that callers use, loading each
 * entry's drawable from the app's assets. map walks the entries in order and pairs each one with
 * its favourite flag by list position. It calls getModImageDrawable once per entry, so all asset
 * reads run on the caller's thread.
 */
package belretor.cheatscoolmods.wiaa.leofio.mapper

import android.content.res.AssetManager
import android.graphics.drawable.Drawable

import belretor.cheatscoolmods.wiaa.leofio.ModElementData
import belretor.cheatscoolmods.wiaa.leofio.repository.dto.ModDataPojo
import belretor.cheatscoolmods.wiaa.leofio.repository.dto.Xof

class ModDataPojoToModRepositoryMapper(private val assetManager: AssetManager) {

    /**
     * Precondition: indexesMap needs a key for every list position. A missing key makes the !!
     * throw NullPointerException.
     */
    fun map(modDataPojo: ModDataPojo, indexesMap: Map<Int, Boolean>): List<ModElementData> {
        return mutableListOf<ModElementData>().apply {
            for (modDataPojoElement in modDataPojo.xof_inner.xof_list) {
                val modElementData = ModElementData(
                        modImage = getModImageDrawable(modDataPojoElement),
                        modTitle = modDataPojoElement.xoft3,
                        modDescription = modDataPojoElement.xofd4,
                        id = modDataPojo.xof_inner.xof_list.indexOf(modDataPojoElement),
                        isFavorite = indexesMap[modDataPojo.xof_inner.xof_list.indexOf(modDataPojoElement)]!!,
                        modFilename = modDataPojoElement.xoff2
                )
                add(modElementData)
            }
        }
    }

    private fun getModImageDrawable(modDataPojoElement: Xof): Drawable {
        // Opens bearish/<xofi1> from assets. The use block closes the stream after decoding, even
        // if decoding throws.
        return assetManager.open("bearish/${modDataPojoElement.xofi1}").use {
            Drawable.createFromStream(it, modDataPojoElement.xofi1)
        }
    }
}
