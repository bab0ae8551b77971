package app.messagecontent;

/**
 * One abstract method, so a lambda can implement it.
 */
public interface TextProvider {
    String getText();
}
