/*
 * Abstract base that leaves resolve for concrete subclasses to implement.
 */
package app.sizing;

public abstract class BaseDimensionResolver implements DimensionResolver {
}
