/*
 * Iterates the ints of an arithmetic progression from first to last by step, for positive or
 * negative steps. It stops after returning last, which must be reachable from first in whole
 * steps.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private int current;
    private final int end;
    private boolean hasMore;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // The range is empty when first lies past last in the step's direction, for example first
        // 5, last 3, step 1; current is then set to last.
        this.hasMore = step > 0 ? (first <= last) : (first >= last);
        this.current = this.hasMore ? first : last;
    }

    @Override  // kotlin.collections.IntIterator
    public int nextInt() {
        // Example with first 1, last 5, step 2: it returns 1 and then 3, advancing each time. On
        // reaching 5, which equals end, it clears hasMore and returns 5. A further call throws
        // NoSuchElementException.
        int i = this.current;
        if (i != this.end) {
            this.current += this.step;
        } else {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        }
        return i;
    }

    @Override  // java.util.Iterator
    public boolean hasNext() {
        return this.hasMore;
    }
}
