package com.quaranix.messenger.android.io.model.receive

/** One target of a share: its [type] (DIRECT, GROUP or PAGE) and [name]. */
data class SegmentsItemResponse(val type: String?, val name: String?)
