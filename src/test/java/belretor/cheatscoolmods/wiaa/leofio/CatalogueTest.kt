/*
 * Robolectric tests of the loading screen, the main screen's two tabs, the mod list, the
 * favourites list and ModRepositoryImpl's storage. Expected titles, descriptions, images and file
 * names come straight from the bundled collegian.json asset, read in file order. Favourites are
 * checked in the mod_shar_prefs preferences, under MOD_SHARED_PREFERENCES_KEY followed by the
 * mod's position. The exact-map checks on prefs.all rely on these preferences starting empty in
 * each test.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl.Companion.MOD_SHARED_PREFERENCES_KEY
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CatalogueTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("mod_shar_prefs", Context.MODE_PRIVATE)
    /**
     * Turns xof_inner.xof_list into a list of its objects in file order, so mods[i] is the mod
     * expected at list position i and with id i.
     */
    private val mods = JSONObject(context.assets.open("collegian.json").reader().readText())
        .getJSONObject("xof_inner").getJSONArray("xof_list").let { list -> (0 until list.length()).map { list.getJSONObject(it) } }

    /**
     * setup runs create, start, postCreate, resume and visible, so the main screen's views exist
     * when this returns.
     */
    private fun mainScreen() = Robolectric.buildActivity(Bohemian::class.java).setup().get()

    private fun View.title() = findViewById<TextView>(R.id.mod_element_title).text.toString()

    @Test
    fun loadingBarClimbsToFullThenMainScreenOpens() {
        val loading = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val bar = loading.findViewById<View>(R.id.loading_bar).background
        val levels = mutableListOf<Int>()
        // Samples the bar background's drawable level on each main-looper pass until it reaches
        // 10000, the Drawable maximum. The levels must never fall, and at least one must lie
        // strictly between 0 and 10000, so a bar that jumps straight to full fails.
        waitUntil { levels.add(bar.level); bar.level == 10000 }
        assertEquals(levels.sorted(), levels)
        assertTrue(levels.any { it in 1..9999 })
        var opened: android.content.Intent? = null
        waitUntil {
            // Advances the paused main looper's clock 250 ms per pass so that delayed posts come
            // due; nextStartedActivity gives null until a screen has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            opened = shadowOf(loading).nextStartedActivity
            opened != null
        }
        assertEquals(Bohemian::class.java.name, opened!!.component!!.className)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun mainScreenOpensOnModsAndTabsSwapFragmentAndLooks() {
        val main = mainScreen()
        val mods = main.findViewById<View>(R.id.firstTabContainer)
        val favorites = main.findViewById<View>(R.id.secondTabContainer)
        val modsTitle = main.findViewById<TextView>(R.id.firstTabTitle)
        val favoritesTitle = main.findViewById<TextView>(R.id.secondTabTitle)
        // single also requires exactly one attached fragment. Backgrounds are compared by constant
        // state because each getDrawable call returns a new Drawable, while drawables from one
        // resource share their ConstantState.
        fun assertSelected(tab: View, title: TextView, other: View, otherTitle: TextView, fragment: Class<*>) {
            assertEquals(fragment, main.supportFragmentManager.fragments.single().javaClass)
            assertEquals(context.getDrawable(R.drawable.selected_button_tab_background)!!.constantState, tab.background.constantState)
            assertEquals(context.getDrawable(R.drawable.unselected_button_tab_background)!!.constantState, other.background.constantState)
            assertEquals(context.getColor(R.color.selectedTabColor), title.currentTextColor)
            assertEquals(context.getColor(R.color.unselectedTabColor), otherTitle.currentTextColor)
        }
        assertSelected(mods, modsTitle, favorites, favoritesTitle, ModListFragment::class.java)
        favorites.performClick()
        idleMain()
        assertSelected(favorites, favoritesTitle, mods, modsTitle, FavoritesModFragment::class.java)
        mods.performClick()
        idleMain()
        assertSelected(mods, modsTitle, favorites, favoritesTitle, ModListFragment::class.java)
        // Back on the main screen finishes the activity rather than going to the other tab, even
        // though favourites were selected earlier.
        main.pressBack()
        assertTrue(main.isFinishing)
    }

    @Test
    fun modsListShowsEveryModAndHeartTogglesStoredFavourite() {
        // listRows waits until both the adapter and the RecyclerView hold every mod, so each row
        // is bound and laid out before it is read.
        val rows = mainScreen().listRows(mods.size)
        rows.forEachIndexed { i, row ->
            assertEquals(mods[i].getString("xoft3"), row.title())
            assertEquals(mods[i].getString("xofd4"), row.findViewById<TextView>(R.id.mod_element_description).text.toString())
            val image = (row.findViewById<ImageView>(R.id.mod_element_image).drawable as BitmapDrawable).bitmap
            val asset = BitmapFactory.decodeStream(context.assets.open("bearish/" + mods[i].getString("xofi1")))
            // Only the top-left pixel is compared, as a quick check that the row shows the image
            // from the mod's file under bearish/.
            assertEquals(asset.getPixel(0, 0), image.getPixel(0, 0))
            assertTrue(row.heart().shows(R.mipmap.heart_icon))
        }
        val heart = rows[1].findViewById<View>(R.id.like_button)
        heart.performClick()
        assertTrue(rows[1].heart().shows(R.mipmap.heart_icon_filled))
        // Tapping row 1's heart stores true under the key ending in 1. The second tap writes false
        // instead of removing the key, so prefs.all still holds exactly that one entry.
        assertEquals(mapOf(MOD_SHARED_PREFERENCES_KEY + 1 to true), prefs.all)
        heart.performClick()
        assertTrue(rows[1].heart().shows(R.mipmap.heart_icon))
        assertEquals(mapOf(MOD_SHARED_PREFERENCES_KEY + 1 to false), prefs.all)
    }

    @Test
    fun favouritesShowOnlyFavouritesAndHeartRemovesRow() {
        // commit writes synchronously, so mods 0 and 2 are stored as favourites before the main
        // screen is built.
        prefs.edit().putBoolean(MOD_SHARED_PREFERENCES_KEY + 0, true).putBoolean(MOD_SHARED_PREFERENCES_KEY + 2, true).commit()
        val main = mainScreen()
        main.findViewById<View>(R.id.secondTabContainer).performClick()
        idleMain()
        val rows = main.listRows(2)
        assertEquals(listOf(mods[0], mods[2]).map { it.getString("xoft3") }, rows.map { it.title() })
        assertTrue(rows.all { it.heart().shows(R.mipmap.heart_icon_filled) })
        rows[0].findViewById<View>(R.id.like_button).performClick()
        assertEquals(listOf(mods[2].getString("xoft3")), main.listRows(1).map { it.title() })
        // The default of true makes a missing key fail this check, so the tap must write false
        // explicitly.
        assertFalse(prefs.getBoolean(MOD_SHARED_PREFERENCES_KEY + 0, true))
    }

    @Test
    fun idsFollowPositionsAndEachFavouriteComesFromItsOwnKey() {
        prefs.edit().putBoolean(MOD_SHARED_PREFERENCES_KEY + 1, true).commit()
        val list = ModRepositoryImpl(context).getModsList()
        assertEquals(mods.indices.toList(), list.map { it.id })
        assertEquals(mods.map { it.getString("xoff2") }, list.map { it.modFilename })
        // Only position 1 is marked, so [false, true, false] shows that each mod reads its own
        // key; it also requires the asset to hold exactly three mods.
        assertEquals(listOf(false, true, false), list.map { it.isFavorite })
    }

    @Test
    fun favouritesAndDownloadsAreKeptApartAndTheFavouriteToggleFlips() {
        // Downloads and favourites live under separate keys: marking mod 1 downloaded leaves it
        // unliked. saveFavoriteModes toggles rather than sets, so calling it a second time on mod
        // 2 unlikes it.
        val repository = ModRepositoryImpl(context)
        repository.saveDownloaded(1)
        assertTrue(repository.getModsDownloadedById(1))
        assertFalse(repository.isLikedById(1))
        repository.saveFavoriteModes(2)
        assertTrue(repository.isLikedById(2))
        assertFalse(repository.getModsDownloadedById(2))
        repository.saveFavoriteModes(2)
        assertFalse(repository.isLikedById(2))
    }
}
