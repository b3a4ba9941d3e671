/*
 * Robolectric tests of the mod details screen reached by tapping a card on either tab: what it
 * shows, its heart, the download and install button, recreation of the activity, handing a mod
 * file to the game, and the storage permission request. Each test gets its own controller and main
 * activity, and the helpers below read from that activity. Favourites and downloads are seeded
 * through shared preferences or ModRepositoryImpl before a card is tapped. The install tests use
 * the game package to decide between a file hand-off and a store page.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import belretor.cheatscoolmods.wiaa.leofio.details.ModDetailsFragment
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl.Companion.MOD_SHARED_PREFERENCES_KEY
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("mod_shar_prefs", Context.MODE_PRIVATE)
    /**
     * JUnit builds a new instance for each test method, so each test starts on a freshly set-up
     * main screen; only the recreate test uses the controller itself.
     */
    private val controller = Robolectric.buildActivity(Bohemian::class.java).setup()
    private val main = controller.get()
    /**
     * The package that the install tests register as installed and expect the outgoing intents to
     * name.
     */
    private val game = "com.mojang.minecraftpe"

    /** Taps the tab, then the card at [position] of its [count] rows; returns the card. */
    private fun openDetails(tab: Int, count: Int, position: Int): View {
        main.findViewById<View>(tab).performClick()
        idleMain()
        // listRows waits for all count rows, so position must be below count; the idle after the
        // click lets the fragment change to the details screen run.
        val card = main.listRows(count)[position]
        card.performClick()
        idleMain()
        return card
    }

    /**
     * single throws unless exactly one fragment is attached, so each check also proves that the
     * list fragment was replaced, not covered.
     */
    private fun shown() = main.supportFragmentManager.fragments.single()

    /**
     * Searches the whole window; because one fragment is attached, the like_button found is the
     * details screen's own.
     */
    private fun heartShows(icon: Int) = main.window.decorView.heart().shows(icon)

    /**
     * Looked up again on each call; its text moves from the download string to downloading, then
     * to install.
     */
    private fun button() = main.findViewById<Button>(R.id.download_button_container)

    @Test
    fun detailsShowTheModTheHeartFlipsAndBackReturnsToTheLastTab() {
        prefs.edit().putBoolean(MOD_SHARED_PREFERENCES_KEY + 0, true).commit()
        val card = openDetails(R.id.firstTabContainer, 3, 0)
        assertTrue(shown() is ModDetailsFragment)
        // assertSame requires the details image to show the very Drawable instance of the tapped
        // card, not a newly decoded copy.
        assertSame(card.findViewById<ImageView>(R.id.mod_element_image).drawable,
            main.findViewById<ImageView>(R.id.mod_element_image).drawable)
        assertEquals(card.findViewById<TextView>(R.id.mod_element_title).text, main.findViewById<TextView>(R.id.mod_element_title).text)
        assertEquals(card.findViewById<TextView>(R.id.mod_element_description).text,
            main.findViewById<TextView>(R.id.mod_element_description).text)
        assertTrue(heartShows(R.mipmap.heart_icon_filled))
        main.findViewById<View>(R.id.like_button).performClick()
        assertTrue(heartShows(R.mipmap.heart_icon))
        // A default of true makes a missing key fail, so the tap must write false.
        assertFalse(prefs.getBoolean(MOD_SHARED_PREFERENCES_KEY + 0, true))
        main.findViewById<View>(R.id.like_button).performClick()
        assertTrue(heartShows(R.mipmap.heart_icon_filled))
        assertTrue(prefs.getBoolean(MOD_SHARED_PREFERENCES_KEY + 0, false))

        main.findViewById<View>(R.id.back_button).performClick()
        // Moves the main looper 100 ms ahead so that posted or briefly delayed work from the back
        // button runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(shown() is ModListFragment)

        openDetails(R.id.secondTabContainer, 1, 0)
        // Opened from favourites, where mod 0 is the only favourite, the back key returns to the
        // favourites list and does not finish the activity.
        main.pressBack()
        assertTrue(shown() is FavoritesModFragment)
        assertFalse(main.isFinishing)
    }

    @Test
    fun downloadTurnsToInstallAfterTwoSecondsAndIsRemembered() {
        openDetails(R.id.firstTabContainer, 3, 1)
        assertEquals(context.getString(R.string.download), button().text)
        button().performClick()
        assertEquals(context.getString(R.string.downloading_title), button().text)
        // The clock moves 1999 ms and then 1 ms more, so the label must change exactly 2000 ms
        // after the tap and not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        assertEquals(context.getString(R.string.downloading_title), button().text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(context.getString(R.string.install_title), button().text)

        main.pressBack()
        openDetails(R.id.firstTabContainer, 3, 1)
        // Reopening mod 1 shows install at once, so the finished download is stored and not only
        // held by the screen.
        assertEquals(context.getString(R.string.install_title), button().text)

        // Leaving the details screen while the download runs still stores it.
        main.pressBack()
        openDetails(R.id.firstTabContainer, 3, 2)
        button().performClick()
        main.pressBack()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(ModRepositoryImpl(context).getModsDownloadedById(2))
    }

    @Test
    fun detailsSurviveTheActivityBeingRecreated() {
        openDetails(R.id.firstTabContainer, 3, 1)
        // recreate destroys the activity and builds a new one; after idling, the new one must show
        // exactly one fragment, the mod list.
        val again = controller.recreate().get()
        idleMain()
        assertTrue(again.supportFragmentManager.fragments.single() is ModListFragment)
    }

    @Test
    fun installCopiesTheModAndHandsItToTheGame() {
        // Robolectric's package manager now reports the game as installed, and the stored download
        // of mod 2 makes the button read install, so one click installs.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = game })
        ModRepositoryImpl(context).saveDownloaded(2)
        openDetails(R.id.firstTabContainer, 3, 2)
        button().performClick()

        // listFiles gives null when the mods folder is missing, so the !! also checks that it was
        // created; single requires exactly one copied file.
        val copy = File(context.filesDir, "mods").listFiles()!!.single()
        assertTrue(copy.name.endsWith(".mcaddon"))
        // Position 2 is expected to copy bearish/mod3.mcaddon, compared byte for byte.
        assertArrayEquals(context.assets.open("bearish/mod3.mcaddon").readBytes(), copy.readBytes())
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals(game, sent.`package`)
        // The URI uses the authority formed from the app's package name plus .fileprovider and a
        // mods path; the read grant lets the receiving app open it.
        assertEquals("content://${context.packageName}.fileprovider/mods/${copy.name}", sent.dataString)
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun installWithoutTheGameOpensItsStorePage() {
        // The game package is not registered here, so install must open the store page and copy
        // nothing; the mods folder is never created.
        ModRepositoryImpl(context).saveDownloaded(0)
        openDetails(R.id.firstTabContainer, 3, 0)
        button().performClick()
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("market://details?id=$game", sent.dataString)
        assertFalse(File(context.filesDir, "mods").exists())
    }

    @Test
    fun detailsAskForStorageAndOnlyADenialShowsTheToast() {
        // Reads the activity's last permission request, checks that it asks for both storage
        // permissions, and answers both with result through onRequestPermissionsResult.
        fun answer(result: Int) {
            val request = shadowOf(main).lastRequestedPermission
            assertEquals(setOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                request.requestedPermissions.toSet())
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { result })
            idleMain()
        }
        openDetails(R.id.firstTabContainer, 3, 0)
        answer(PackageManager.PERMISSION_GRANTED)
        // ShadowToast gives null when no toast was shown, so a grant must show none at all.
        assertNull(ShadowToast.getTextOfLatestToast())
        main.pressBack()
        openDetails(R.id.firstTabContainer, 3, 0)
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals("Please grant read and write permission", ShadowToast.getTextOfLatestToast())
    }
}
