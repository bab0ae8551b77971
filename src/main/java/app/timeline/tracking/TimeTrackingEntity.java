/*
 * Value object that holds an int id and two long times, and compares equal only when all three
 * fields match.
 */
package app.timeline.tracking;

public final class TimeTrackingEntity {

    public final int id;

    public final long startTime;

    public final long endTime;

    public TimeTrackingEntity(int i, long j, long j2) {
        this.id = i;
        this.startTime = j;
        this.endTime = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeTrackingEntity)) {
            return false;
        }
        TimeTrackingEntity timeTrackingEntity = (TimeTrackingEntity) obj;
        return this.id == timeTrackingEntity.id && this.startTime == timeTrackingEntity.startTime && this.endTime == timeTrackingEntity.endTime;
    }

    @Override
    public final int hashCode() {
        // Computes (id * 31 + hash(startTime)) * 31 + hash(endTime), so entities that are equal
        // also hash alike. For id 1, startTime 2 and endTime 3, this gives 33 * 31 + 3 = 1026.
        return Long.hashCode(this.endTime) + (Integer.hashCode(this.id) * 31 + Long.hashCode(this.startTime)) * 31;
    }

    @Override
    public final String toString() {
        return "TimeTrackingEntity(id=" + this.id + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
    }
}
