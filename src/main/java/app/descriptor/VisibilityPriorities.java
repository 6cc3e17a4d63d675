/*
 * Builds once, at class load, a fixed ranking from 0 to 2. Both private forms rank 0, internal and
 * protected rank 1, and public ranks 2. Local and unknown visibilities have no entry.
 */
package app.descriptor;

import builders.PriorityMap;

public abstract class VisibilityPriorities {

    public static final PriorityMap PRIORITIES;

    static {
        PriorityMap priorityMap = new PriorityMap();

        priorityMap.put(PrivateToThisVisibility.INSTANCE, 0);
        priorityMap.put(PrivateVisibility.INSTANCE, 0);
        priorityMap.put(InternalVisibility.INSTANCE, 1);
        priorityMap.put(ProtectedVisibility.INSTANCE, 1);
        priorityMap.put(PublicVisibility.INSTANCE, 2);
        PRIORITIES = priorityMap.build();
    }
}
