package com.quamenix.tools.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quamenix.tools.common.base.BaseViewModel
import com.quamenix.tools.data.model.remote.scene.SceneListData
import com.quamenix.tools.data.repository.SceneRepository

/**
 * View model of SearchFragment: the multi-person scenes it offers.
 */
class SearchViewModel : BaseViewModel() {

    private val sceneRepository by lazy { SceneRepository() }

    val aiSceneListResult = MutableLiveData<SceneListData>()
    fun aiSceneList(current: Int, size: Int, sceneType: String, gender: Int) {
        launchRequest(
            data = {
                sceneRepository.aiSceneList(current, size, sceneType, gender).apply {
                    aiSceneListResult.value = this
                }
            },
            error = { errorMessage ->
                errorState.value = errorMessage
            })
    }
}
