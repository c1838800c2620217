package com.brarato.other

import android.widget.ToggleButton
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.device.Screens
import com.brarato.modules.message.ui.activity.MessageSwitchActivity
import com.brarato.ui.widget.CustomItemSwitch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 21: the other version's screens, opened by their Intent (nothing on the main line opens
 * them), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OtherVersionScreensTest {

    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val screens = Screens()

    @Before
    fun signIn() = standIn.signIn()

    private fun store(name: String) = standIn.backend.store().getAsJsonArray(name).map { it.asJsonObject }

    /** J70: the sound switches show the stored states; turning one on stores it. */
    @Test
    fun j70SoundSwitchesShowAndChangeTheStoredStates() {
        val screen = screens.launch<MessageSwitchActivity>()
        fun toggle(id: Int): ToggleButton = screen.findViewById<CustomItemSwitch>(id)!!.toggleBtn
        standIn.waitUntil { toggle(R.id.customSwitch_money).isChecked }
        assertTrue(toggle(R.id.customSwitch_repair).isChecked)
        assertFalse(toggle(R.id.customSwitch_clean).isChecked)

        toggle(R.id.customSwitch_clean).performClick()
        standIn.waitUntil { store("msgSoundStates").first { it["templateId"].asInt == 62 }["status"].asInt == 1 }
    }
}
