package Eris;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Queue of DeletedItem entries, lowest position first; the add overload below wraps the pair first.
 */
public class DeletedItemsHolder<T> extends PriorityQueue<DeletedItem<T>> {
    public DeletedItemsHolder() {
        super(11, new Comparator<DeletedItem<T>>() {
            @Override
            public int compare(DeletedItem<T> a, DeletedItem<T> b) {
                return a.pos - b.pos;
            }
        });
    }

    /**
     * Convenience add: builds a DeletedItem from pos and item, then queues it.
     */
    public boolean add(int pos,T item)
    {
        return super.add(new DeletedItem<T>(pos,item));
    }
}
