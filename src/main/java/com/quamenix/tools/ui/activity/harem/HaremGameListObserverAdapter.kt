/*
 * Wraps a plain function as a LiveData Observer that passes each value to it.
 */
package com.quamenix.tools.ui.activity.harem

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer wrapper whose equality follows the wrapped function.
 */
internal class HaremGameListObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Another Observer that is also a FunctionAdapter is equal when it wraps an equal function, so
     * a second adapter around the same function can stand in for the first.
     */
    override fun equals(other: Any?): Boolean = when {
        other is Observer<*> && other is FunctionAdapter ->
            functionDelegate == other.functionDelegate

        else -> false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
