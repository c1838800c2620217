package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup

/**
 * Stand-in for Anko's childrenRecursiveSequence: every view below this one (not itself), depth
 * first, each parent before its children, produced lazily.
 */
fun View.childrenRecursiveSequence(): Sequence<View> {
    val root = this
    if (root !is ViewGroup) return emptySequence()
    return sequence {
        val pending = ArrayDeque<View>()
        for (i in root.childCount - 1 downTo 0) pending.addFirst(root.getChildAt(i))
        while (pending.isNotEmpty()) {
            val view = pending.removeFirst()
            yield(view)
            if (view is ViewGroup) {
                for (i in view.childCount - 1 downTo 0) pending.addFirst(view.getChildAt(i))
            }
        }
    }
}
