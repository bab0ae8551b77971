package app.setup;

/** The injections of a InputBox: the component handed to it implements this. */
public interface EntityDao {
}
