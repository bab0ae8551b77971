package qd

import com.quaranix.winside.engage.android.R

/**
 * The feedback reminder frequencies, indexed by the stored "key_feedback_reminder_frequency"
 * (0 never ... 4 always, as FeedbackReminderWorker reads it).
 */
val FEEDBACK_REMINDER_VALUES = listOf(
    R.string.feedback_reminder_never,
    R.string.feedback_reminder_rarely,
    R.string.feedback_reminder_sometimes,
    R.string.feedback_reminder_often,
    R.string.feedback_reminder_always,
)
