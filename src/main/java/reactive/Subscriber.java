package reactive;

import uc.c_2;

public interface Subscriber<T>
{
    void onSubscribe(c_2 subscription);

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}
