package com.quamenix.tools.common.utils

import android.os.Handler
import android.os.Looper

/** One Handler on the main looper, shared by code that posts timeouts, retries and UI updates. */
val mainHandler: Handler = Handler(Looper.getMainLooper())
