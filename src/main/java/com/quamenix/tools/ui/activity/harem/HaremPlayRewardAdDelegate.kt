/*
 * Preset RewardAdStateDelegate for this screen that forwards the model, placement, group id,
 * loading dialog and result callback, with false and 0 fixed for the remaining arguments.
 */
package com.quamenix.tools.ui.activity.harem

import com.quamenix.tools.ad.adaction.RewardAdStateDelegate
import com.quamenix.tools.ui.dialog.LoadingDialog
import com.quamenix.tools.viewmodel.ads.AdsViewModel

class HaremPlayRewardAdDelegate(
    adGroupId: String,
    model: AdsViewModel,
    placement: String,
    dialog: LoadingDialog,
    function: (Boolean) -> Unit
) : RewardAdStateDelegate(
    model, placement, adGroupId,
    false, 0,
    dialog,
    function
)
