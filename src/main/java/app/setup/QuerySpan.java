/*
 * Value holder for one length, with equality and hash based only on that length and a text form
 * such as QuerySpan(length=5).
 */
package app.setup;

import unnamed.NodeHelpers;

public final class QuerySpan {
    public final int length;

    public QuerySpan(int length) {
        this.length = length;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuerySpan)) {
            return false;
        }
        return this.length == ((QuerySpan) obj).length;
    }

    public final int hashCode() {
        // Matches equals: equal lengths always give equal hashes.
        return Integer.hashCode(this.length);
    }

    public final String toString() {
        return NodeHelpers.build(new StringBuilder("QuerySpan(length="), this.length, ")");
    }
}
