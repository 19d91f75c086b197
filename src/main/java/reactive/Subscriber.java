/*
 * Receiver side of Publisher, with callbacks for a Disposable handle, each value, an error and
 * completion.
 */
package reactive;

import io.reactivex.disposables.Disposable;

public interface Subscriber<T>
{
    void onSubscribe(Disposable subscription);

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}
