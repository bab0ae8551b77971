package net.obverel;

public interface EngineFactory {
    /**
     * Returns an engine built for the given client configuration.
     */
    HttpEngine create(jp.a_2 config);
}
