/*
 * Holds one mod's display image, texts and id, plus a mutable favourite flag and filename.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.graphics.drawable.Drawable

data class ModElementData(
    val modImage: Drawable,
    val modTitle: String,
    val modDescription: String,
    val id: Int,
    var isFavorite: Boolean,
    var modFilename: String,
)
