/*
 * Base content type that stores a name fixed once at construction.
 */
package app.feed.types;

public abstract class ContentType {
    public final String name;

    public ContentType(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }
}
