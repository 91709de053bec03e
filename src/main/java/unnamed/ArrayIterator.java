/*
 * Walks an array from index 0 to its length through the Iterator contract, advancing the public
 * position on each next call and refusing removal.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>, ReadOnly
{
    public final T[] items;
    public int position;

    public ArrayIterator(T[] items)
    {
        this.items = items;
    }

    @Override
    public boolean hasNext()
    {
        return position < items.length;
    }

    @Override
    public T next()
    {
        try
        {
            return items[position++];
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            // Undoes the increment so a failed next leaves position at the array length.
            position--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
