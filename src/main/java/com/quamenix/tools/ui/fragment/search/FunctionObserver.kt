/*
 * Wraps a one-argument function as a lifecycle Observer that forwards each value to it, with
 * equality and hashing based on the wrapped function.
 */
package com.quamenix.tools.ui.fragment.search

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 辅助类，将 Function1<Any?, Unit> 转换为 Observer<Any?>
class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that also exposes a function delegate can compare equal, not only this
        // class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
