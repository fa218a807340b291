/*
 * Wraps a Kotlin lambda as a LiveData Observer that hands each changed value to that lambda.
 */
package com.quamenix.tools.ui.activity.chat

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class TwoChatActivityObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Adapters compare equal when their function delegates are equal, so removing an observer
     * wrapping the same lambda matches this one.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
