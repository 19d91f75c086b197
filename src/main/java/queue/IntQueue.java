/*
 * Adds removal by index to Queue, where removeAt returns an int.
 */
package queue;

public interface IntQueue<T> extends Queue<T> {
    
    int removeAt(int index);
}
