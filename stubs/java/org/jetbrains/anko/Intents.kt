// Stand-in for Anko's startActivity (Anko is not served).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, T::class.java, arrayOf(*params))
