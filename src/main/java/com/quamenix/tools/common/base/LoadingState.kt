package com.quamenix.tools.common.base

/** The state of the request a view model is running: posted to `BaseViewModel.loadingState`. */
enum class LoadingState {
    Loading, Success, Error
}
