/*
 * Produces an ordering in which every node comes after its dependencies, by depth-first search
 * over a map from each node to its list of dependencies, and fails when a cycle is found. The
 * visit method works only on the result list and path set that are passed to it.
 */
package util;

import java.util.ArrayList;
import java.util.HashSet;

public final class DependencyGraph<T> {
    public final ObjectPools.ObjectPool<ArrayList<T>> pool;
    public final LookupMap<T, ArrayList<T>> dependencies;
    public final ArrayList<T> sorted = new ArrayList<>();
    public final HashSet<T> inProgress = new HashSet<>();

    public DependencyGraph() {
        pool = new ObjectPools.BoundedPool<>(10);
        dependencies = new LookupMap<>();
    }

    /**
     * Depth-first visit: appends node to result after all of its dependencies; throws on a cycle.
     */
    public final void visitDepthFirst(T node, ArrayList<T> result, HashSet<T> inProgress) {
        // Nodes already emitted are skipped, so a shared dependency appears only once.
        if (result.contains(node)) {
            return;
        }
        // A node still on the current path means the walk has looped back to it.
        if (inProgress.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        inProgress.add(node);
        int index;
        ArrayList<T> arrayList = dependencies.get(node);
        if (arrayList != null) {
            index = 0;

            for (int size = arrayList.size(); index < size; ++index) {
                visitDepthFirst(arrayList.get(index), result, inProgress);
            }
        }

        inProgress.remove(node);
        result.add(node);
    }
}
