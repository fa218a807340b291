/*
 * Wraps a Kotlin function as a LiveData Observer, passing each new value to it after an unchecked
 * cast to T.
 */
package com.quamenix.tools.ui.activity.chat

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ThereChatActivityObserver<T>(
    private val function: (T) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value as T)

    /**
     * Equality and hashCode follow the wrapped function, so two wrappers of the same function
     * count as one observer in equals-based collections.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
