package ca.cyvotix.panoramix.extensions

import android.view.View
import android.view.ViewGroup

/**
 * Extension function onto the ViewGroup class to measure and lay it out again whenever a child
 * is added, since the React host lays out only the views it made.
 */
fun ViewGroup.installHierarchyFitter() {
    setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            layout(left, top, right, bottom)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {}
    })
}
