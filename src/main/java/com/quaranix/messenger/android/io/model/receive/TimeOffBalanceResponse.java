package com.quaranix.messenger.android.io.model.receive;

/** The user's time-off answers from the HR integration: whether one is set up, the paid-leave balance (days), one absence. */
public class TimeOffBalanceResponse {
    public Double balance;

    public static class HrIntegration {
        public Boolean hrisIntegration;
    }

    /** Start and end as epoch milliseconds; amount in days; status as the HR system names it (approved, requested, pending, ...). */
    public static class Absence {
        public long startTime;
        public long endTime;
        public double amount;
        public String status;
    }
}
