/*
 * Holds a lazily built user repository and a String LiveData named for user-info update results.
 */
package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.repository.UserRepository

class GenderSelectViewModel : BaseViewModel() {
    private val userRepository by lazy { UserRepository() }
    val updateUserInfoResult = MutableLiveData<String>()
}
