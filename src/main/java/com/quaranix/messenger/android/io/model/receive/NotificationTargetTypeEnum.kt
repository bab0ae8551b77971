package com.quaranix.messenger.android.io.model.receive

/** The target types a notification may point at: the server names likes and comments use. */
typealias NotificationTargetTypeEnum = TargetTypeEnum
