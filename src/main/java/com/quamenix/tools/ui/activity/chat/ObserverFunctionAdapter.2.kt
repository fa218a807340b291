package com.quamenix.tools.ui.activity.chat

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a Kotlin lambda so it can be registered, and later removed, as a LiveData Observer.
 */
class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * 包装同一个函数的适配器视为相等
     */
    override fun equals(other: Any?): Boolean {
        // 需要判断对象是不是 Observer 且 为FunctionAdapter类型
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        // Two adapters are equal when they wrap the same function, so a new adapter around a
        // registered lambda matches the registered one.
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        // Uses the function's hash, to stay consistent with equals.
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }

}
