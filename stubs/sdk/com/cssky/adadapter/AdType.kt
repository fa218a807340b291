// Stand-in for the unavailable ad SDK (com.cssky.adadapter): the kinds of ad unit.
package com.cssky.adadapter

enum class AdType { REWARD, INTERSTITIAL, NATIVE, SPLASH }
