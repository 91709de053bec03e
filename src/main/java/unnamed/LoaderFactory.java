/*
 * Builds a MainDispatcher from a list of factories and reports its priority and an error hint.
 */
package unnamed;

import java.util.List;

public interface LoaderFactory {
    MainDispatcher createDispatcher(List<? extends LoaderFactory> list);

    int getLoadPriority();

    String hintOnError();
}
