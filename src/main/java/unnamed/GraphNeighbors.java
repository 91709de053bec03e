/*
 * Static wrappers that return a node's successors or predecessors from a Guava Graph.
 */
package unnamed;

import com.google.common.graph.Graph;

public final class GraphNeighbors<N> {

    public static Iterable successors(Graph graph, Object node) {
        return graph.successors_2(node);
    }

    public static Iterable predecessors(Graph graph, Object node) {
        return graph.predecessors_2(node);
    }
}
