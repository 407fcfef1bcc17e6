/*
 * Plain holder that pairs a position with an item, as DeletedItemsHolder queues them.
 */
package Eris;

public class DeletedItem<T> {
    public int  pos;
    public T    item;
    public DeletedItem(int pos, T item)
    {
        this.pos  = pos;
        this.item = item;
    }
}
