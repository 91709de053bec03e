package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

// Array of atomic references that grows when a value is set past its end
public final class AtomicArray<T>
{
    /**
     * Replaced as a whole when growing, so readers take one snapshot and read length and slots
     * from the same array.
     */
    private volatile AtomicReferenceArray<T> array;

    public AtomicArray(int initialSize)
    {
        array = new AtomicReferenceArray<>(initialSize);
    }

    public final T get(int index)
    {
        AtomicReferenceArray<T> array = this.array;
        // An index past the end reads as null instead of throwing.
        return index < array.length() ? array.get(index) : null;
    }

    public final int size()
    {
        return array.length();
    }

    public final void set(int index, T value)
    {
        AtomicReferenceArray<T> array = this.array;
        int length = array.length();

        if(index < length)
        {
            array.set(index, value);
        }
        else
        {
            // Double the size and copy the contents of the old array
            int size = index + 1;
            int growSize = length * 2;
            // New length is the larger of index + 1 and double the old length: length 4 with index
            // 5 gives 8, and index 20 gives 21.
            AtomicReferenceArray<T> resizedArray = new AtomicReferenceArray<>(size < growSize ? growSize : size);

            for(int i = 0; i < length; i++)
            {
                resizedArray.set(i, array.get(i));
            }

            // Set the value in the resized array and switch with the volatile reference
            resizedArray.set(index, value);
            // The value is stored before the new array is published, so readers never see the
            // grown array without it.
            this.array = resizedArray;
        }
    }
}
