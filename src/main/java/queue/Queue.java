/*
 * Declares a minimal generic queue with offer, poll, clear and an emptiness check.
 */
package queue;

public interface Queue<T> {
    
    T poll();
    
    boolean offer(T value);
    
    void clear();
    
    boolean isEmpty();
    
}
