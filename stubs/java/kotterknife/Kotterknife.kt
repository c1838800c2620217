package kotterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Stand-in for Kotterknife: `val x: SomeView by bindView(R.id.x)` finds the view on first read
 * and keeps it; a fragment's view is looked up again once the fragment has a new view.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        ViewBinding(id) { it.window.decorView }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
        ViewBinding(id) { it.view }

private class ViewBinding<in T, out V : View>(
        private val id: Int,
        private val root: (T) -> View?
) : ReadOnlyProperty<T, V> {

    private var cachedRoot: View? = null
    private var cachedView: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val rootView = root(thisRef)
                ?: throw IllegalStateException("View ID $id for '${property.name}' read before the view exists.")
        val cached = cachedView
        if (cached != null && rootView === cachedRoot) {
            return cached
        }
        @Suppress("UNCHECKED_CAST")
        val view = rootView.findViewById<View>(id) as V?
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        cachedRoot = rootView
        cachedView = view
        return view
    }
}
