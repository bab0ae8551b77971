/*
 * Content type whose shared instance, NOTIFICATION, is named "notification".
 */
package app.feed.types;

public final class NotificationType2 extends ContentType {
    public static final NotificationType2 NOTIFICATION = new NotificationType2("notification");

    public NotificationType2(String str) {
        super(str);
    }
}
