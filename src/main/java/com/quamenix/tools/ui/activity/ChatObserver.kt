/*
 * Adapts a Kotlin function to a LiveData Observer and hands each change to that function.
 */
package com.quamenix.tools.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ChatObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashes the wrapped function, so observers that equals treats as equal also share a hash
     * code.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
    override fun onChanged(value: Any?) {
        function(value)
    }
}
