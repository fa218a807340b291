package com.quamenix.tools.data.model.remote.role

/** The answer of `content/customRole/createPermission`: true when creating a role must be unlocked first. */
data class CustomCreatePermissionData(
    val needUnlock: Boolean = false,
)
