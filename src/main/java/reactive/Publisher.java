/*
 * Minimal push contract: a Publisher sends values of T to each Subscriber passed to subscribe.
 */
package reactive;

@FunctionalInterface
public interface Publisher<T>
{
    void subscribe(Subscriber<? super T> subscriber);
}
