/*
 * Checks AppUtils' entitlement answers directly under Robolectric, with no activities or backend,
 * by setting the Global flags and the stored token before each call. Before each test the user is
 * signed in with no subscription and no rentals, guests may not play, and all three monetization
 * kinds are enabled. Each test then changes one input and checks the detail-page button pair, the
 * card icon, the ad flag or the monetization label.
 */
package com.tv.playnowmedia.common.utils

import com.tv.playnowmedia.network.models.subscription.PurchasedSubData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** AppUtils' entitlement rules: what the detail page, the cards and the player offer for avod, svod and tvod. */
@RunWith(RobolectricTestRunner::class)
class MonetizationRulesTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val utils = AppUtils()

    @Before
    fun signedInUserWithNothingBought() {
        Global.hasActiveSubscription = false
        Global.tvodPurchasesFromAuth = null
        Global.allowPlaybackAsGuest = false
        Global.isAVODSupportedByApp = true
        Global.SVODSupportedByApp = true
        Global.TVODSupportedByApp = true
        UserPreferences.from(ctx)!!.token = "token"
    }

    /**
     * The defaults describe a video that is none of avod, svod or tvod and has no progress; the
     * first text of the pair is the play label and the second the purchase or sign-in label,
     * either of which may be empty.
     */
    private fun buttons(id: String = "v1", avod: Boolean = false, svod: Boolean = false, tvod: Boolean = false, progress: Int = 0) =
        utils.getMonetizeButtonsTextsToShowOnDetailPage(id, avod, svod, tvod, progress, ctx)

    /**
     * Only the video id and the end time vary; the tests give end in epoch seconds, matching how
     * they compute now.
     */
    private fun rental(id: String, end: Long) = PurchasedSubData(0, 0, 0, end, 1, "ANDROID", "rent", 0, 1, "", 0, 0, 0, id, "", "", 0, "")

    @Test
    fun svodPlaysOnlyWithAConfirmedSubscription() {
        assertEquals(Pair("", "Subscribe"), buttons(svod = true))
        assertTrue(utils.getIconToShowOnCard("v1", false, true, false, ctx).first)
        assertTrue(utils.isShowAdvertise("v1", false, true, false, ctx))

        // Only the subscription flag changes, yet every answer flips: progress 30 turns the play
        // label into Resume, no purchase label is offered, the card icon and ads go away.
        Global.hasActiveSubscription = true
        assertEquals(Pair("Resume", ""), buttons(svod = true, progress = 30))
        assertFalse(utils.getIconToShowOnCard("v1", false, true, false, ctx).first)
        assertFalse(utils.isShowAdvertise("v1", false, true, false, ctx))
        assertEquals("SVOD", utils.getMonetizeText("v1", false, true, false, ctx))
    }

    @Test
    fun tvodPlaysOnlyWithAnUnexpiredRentalOfThatVideo() {
        val now = System.currentTimeMillis() / 1000
        // A live rental of another video and an expired one of v1 both leave v1 unrented, so the
        // pair offers a rent label and the monetization label falls back to AVOD.
        Global.tvodPurchasesFromAuth = listOf(rental("other", now + 3600), rental("v1", now - 3600))
        assertEquals("", buttons(tvod = true).first)
        assertTrue(buttons(tvod = true).second.startsWith("Rent"))
        assertEquals("AVOD", utils.getMonetizeText("v1", false, false, true, ctx))

        Global.tvodPurchasesFromAuth = listOf(rental("v1", now + 3600))
        assertEquals(Pair("Watch Now", ""), buttons(tvod = true))
        assertEquals("TVOD", utils.getMonetizeText("v1", false, false, true, ctx))
    }

    @Test
    fun freeAndAdSupportedVideosAskGuestsToSignInUnlessGuestsMayPlay() {
        assertEquals(Pair("Watch Now", ""), buttons())
        assertEquals("Watch Now", buttons(avod = true, svod = true).first)
        assertTrue(utils.isShowAdvertise("v1", true, true, false, ctx))

        // Clearing the token makes the same free video ask to sign in, until guests are allowed to
        // play.
        UserPreferences.from(ctx)!!.token = null
        assertEquals(Pair("", "Sign In to Watch"), buttons())
        Global.allowPlaybackAsGuest = true
        assertEquals(Pair("Watch Now", ""), buttons())
    }
}
