/*
 * Declares a final class that implements kx.a_2 and adds no members of its own.
 */
package markdown.render;

public final class NoopHandler implements kx.a_2 {}
