/*
 * Robolectric tests of the launcher screen's paid offer under the test BillingClient: the looping
 * video, the priced text with its link, the subscribe button, the terms and privacy links, and the
 * move to the loading screen once a purchase is held. offer launches the launcher activity and
 * idles the main looper so the billing answers posted there have run. BillingClient's purchase
 * flag is static, so the After method resets it to unpaid; otherwise a paid test would carry into
 * the next one.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    @After
    fun unpaid() = BillingClient.setPurchasedForTest(false)

    private fun offer(): Activity = launcherController().setup().get().also { idleMain() }

    private fun Activity.offerShown() = findViewById<View>(R.id.liveDataFalse).visibility == View.VISIBLE

    /**
     * nextStartedActivity consumes the most recently started intent and gives null when none
     * remain, so the sequence drains them all and reversed puts them in start order.
     */
    private fun Activity.startedActivities() =
        generateSequence { shadowOf(this).nextStartedActivity }.toList().reversed()

    @Test
    fun unpaidUserSeesLoopingVideoAndPricedOfferWithLink() {
        val app = offer()
        assertTrue(app.offerShown())

        val video = app.findViewById<VideoView>(R.id.vpop)
        val shadowVideo = shadowOf(video) as ShadowVideoView
        // The video is the app's raw popupvideo resource, addressed through an android.resource
        // URI.
        assertEquals("android.resource://${app.packageName}/${R.raw.popupvideo}", shadowVideo.videoURIString)
        val player = MediaPlayer()
        // The prepared callback is fired by hand with a fresh MediaPlayer; the app's listener must
        // set it looping and start the video.
        shadowVideo.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        assertEquals(ShadowVideoView.START, shadowVideo.currentVideoState)

        val tex = app.findViewById<TextView>(R.id.tex)
        val parts = listOf(R.string.f1, R.string.f2, R.string.f3, R.string.f4, R.string.f5).map { app.getString(it) }
        // The price sits between each pair of the five parts: for parts a to e the text is "a
        // $4.99 b $4.99 c $4.99 d $4.99 e".
        assertEquals(parts.joinToString(" ${BillingClient.PRICE} "), tex.text.toString())
        val link = app.getString(R.string.tex)
        val text = tex.text as Spanned
        // There must be exactly one clickable span, covering the first occurrence of the link
        // string; clicking it opens that same string as a view intent.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals(text.indexOf(link), text.getSpanStart(span))
        assertEquals(text.indexOf(link) + link.length, text.getSpanEnd(span))
        span.onClick(tex)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(link, opened.dataString)
    }

    @Test
    fun subscribeLaunchesBillingFlowAndUnpaidAnswerKeepsPaywall() {
        val app = offer()
        app.findViewById<View>(R.id.te).performClick()
        idleMain()
        // With no purchase held, the billing flow answers USER_CANCELED, which must leave the
        // offer up with no toast, no finish and no started screen.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(app.offerShown())
        assertFalse(app.isFinishing)
        assertEquals(emptyList<Intent>(), app.startedActivities())
    }

    @Test
    fun subscribeBeforeProductDetailsArriveShowsError() {
        // Resumed but not yet idle, as on a device before the store's answers run.
        val app = launcherController().create().start().postCreate(null).resume().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main-looper tasks one at a time only until the offer becomes visible, so posts
        // queued after that point are still pending when subscribe is tapped.
        while (!app.offerShown()) looper.runOneTask()
        app.findViewById<View>(R.id.te).performClick()
        idleMain()
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertTrue(app.offerShown())
        assertEquals(emptyList<Intent>(), app.startedActivities())
    }

    @Test
    fun termsAndPrivacyOpenTheirDocuments() {
        val app = offer()
        app.findViewById<View>(R.id.t).performClick()
        app.findViewById<View>(R.id.p).performClick()
        // Both taps must start view intents, terms first and privacy second.
        val opened = app.startedActivities()
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        assertEquals(
            listOf(
                "https://docs.google.com/document/d/DOCUMENT_ID_1/edit?usp=sharing",
                "https://docs.google.com/document/d/DOCUMENT_ID_2/edit?usp=sharing",
            ),
            opened.map { it.dataString },
        )
    }

    @Test
    fun purchaseFoundAtStartOpensLoadingScreen() {
        // Set before launch, so queryPurchases already returns the purchase at start; the offer
        // stays hidden and only the loading screen is started.
        BillingClient.setPurchasedForTest(true)
        val app = offer()
        assertFalse(app.offerShown())
        assertEquals(listOf(LaunchActivity::class.java.name), app.startedActivities().map { it.component!!.className })
    }

    @Test
    fun purchaseFromBillingFlowIsAcknowledgedThenOpensLoadingScreen() {
        val app = offer()
        // Set after launch, so the purchase is found only through the billing flow's answer to the
        // subscribe tap.
        BillingClient.setPurchasedForTest(true)
        app.findViewById<View>(R.id.te).performClick()
        idleMain()
        assertTrue(app.isFinishing)
        // CrissCross opens LaunchActivity once the purchase is reported, BClass once it is acknowledged.
        val opened = app.startedActivities()
        assertEquals(listOf(LaunchActivity::class.java.name, LaunchActivity::class.java.name), opened.map { it.component!!.className })
        // Only the second start carries NEW_TASK, and the flags must equal it exactly, so no other
        // flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened[1].flags)
    }
}
