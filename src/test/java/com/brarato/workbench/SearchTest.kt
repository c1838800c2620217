/*
 * Opens search from the main screen after sign-in, then twice types a query, waits until exactly
 * one result is bound and clicks it, and checks which detail screen that click started. The second
 * search first picks a type from the popup list. Started screens are read from the queue of
 * started intents, and any intent for another package is dropped.
 */
package com.brarato.workbench

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.contract.allViews
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.customer.ui.activity.WithLookDetailActivity
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.SearchActivity
import com.brarato.ui.popupwindow.PopSearchType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The workbench's search finds contracts and customers by what the user types; a result opens its detail. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun searchFindsWhatIsTypedAndOpensIt() {
        standIn.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.search_btn)!!.performClick()
        // The search screen is built from the intent the main screen queued, so it gets that
        // intent's extras as a real launch would.
        val search = Robolectric.buildActivity(SearchActivity::class.java, started(main)).setup().get()

        type(search, "王芳")
        openFirstResult(search)
        assertEquals(ContractDetailActivity::class.java.name, started(search).component!!.className)

        search.findViewById<View>(R.id.ll_type)!!.performClick()
        val types = shadowOf(search.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)!!
        // A MeasureSpec of 0 means UNSPECIFIED with size 0. Measuring and laying out the popup
        // list at 1080x1920 creates its row views; without this, getChildAt(5) returns null.
        types.measure(0, 0)
        types.layout(0, 0, 1080, 1920)
        types.getChildAt(5).performClick()
        type(search, "刘洋")
        openFirstResult(search)
        assertEquals(WithLookDetailActivity::class.java.name, started(search).component!!.className)
    }

    private fun type(search: Activity, text: String) {
        // The id comes from the com.brarato.fangzhuzhu R class, not the app's own. Passing false
        // changes the text without submitting it.
        search.findViewById<SearchView>(com.brarato.fangzhuzhu.R.id.searchView)!!.setQuery(text, false)
        // Advancing the main looper's clock by 400 ms runs any task the text change posted with a
        // delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** Opens the only result found. */
    private fun openFirstResult(search: Activity) {
        var list: RecyclerView? = null
        standIn.waitUntil {
            // isShown picks the visible list among views with this id. The wait ends once its
            // first row has a click listener, that is, once a result is bound.
            list = search.window.decorView.allViews().firstOrNull { it.id == R.id.recyclerView_content && it.isShown } as RecyclerView?
            list != null && list!!.childCount > 0 && list!!.getChildAt(0).hasOnClickListeners()
        }
        assertEquals(1, list!!.adapter!!.itemCount)
        list!!.getChildAt(0).performClick()
    }

    /** The next screen started, past the permission requests. */
    private fun started(from: Activity): Intent {
        var intent: Intent? = null
        standIn.waitUntil {
            // Each read removes the intent from the queue, so intents for other packages are
            // discarded until one for the app's own package arrives.
            intent = shadowOf(from).nextStartedActivity
            intent != null && intent!!.component?.packageName == from.packageName
        }
        return intent!!
    }
}
