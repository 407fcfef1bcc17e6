package Eris;

import java.util.PriorityQueue;

/**
 * Queue of DeletedItem entries; the add overload below wraps the pair first.
 */
public class DeletedItemsHolder<T> extends PriorityQueue<DeletedItem<T>> {
    /**
     * Convenience add: builds a DeletedItem from pos and item, then queues it.
     */
    public boolean add(int pos,T item)
    {
        return super.add(new DeletedItem<T>(pos,item));
    }
}
