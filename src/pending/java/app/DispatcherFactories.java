/*
 * Builds a main dispatcher from a factory and a factory list; if creation throws any Throwable,
 * returns a MissingMainDispatcher carrying that error and the factory's hint instead.
 */
package app;

import java.util.List;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class DispatcherFactories {
    public static final MainDispatcher tryCreateDispatcher(MainDispatcherFactory mainDispatcherFactory, List<? extends MainDispatcherFactory> list) {
        try {
            return mainDispatcherFactory.createDispatcher(list);
        } catch (Throwable error) {
            return new MissingMainDispatcher(error, mainDispatcherFactory.hintOnError());
        }
    }
}
