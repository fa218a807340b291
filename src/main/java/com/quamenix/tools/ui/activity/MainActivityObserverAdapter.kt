package com.quamenix.tools.ui.activity

import androidx.lifecycle.Observer

/**
 * Wraps a plain function as a LiveData Observer, so removeObserver matches any adapter built from
 * the same function.
 */
internal class MainActivityObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    // Adapters wrapping the same function are treated as the same observer
    override fun equals(other: Any?): Boolean =
        other is MainActivityObserverAdapter<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
