/*
 * Wraps the callback-based request builder in an RxJava Single. fetch() does nothing until
 * subscribed. Each subscription installs a new listener on this same builder and runs the request,
 * and the listener's callback or a thrown exception becomes the Single's success or error.
 */
package app.fetch;

import request.RequestBuilder;
import request.RequestResult;
import request.ResultListener;

import java.util.List;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class Fetcher {
    public static class FetchBuilder extends RequestBuilder<FetchBuilder> {
        public Single<RequestResult> fetch() {
            return Single.create(new SingleOnSubscribe<RequestResult>() {

                @Override
                public void subscribe(SingleEmitter<RequestResult> emitter) {


                    ResultListener tmp = new ResultListener() {

                        @Override
                        public void onEmptyResult() {
                            // An empty result is emitted as a RequestResult holding null, not an
                            // empty list.
                            emitter.onSuccess(new RequestResult(null));
                        }

                        @Override
                        public void onListResult(List<String> ls) {
                            emitter.onSuccess(new RequestResult(ls));
                        }
                    };

                    // Only exceptions thrown synchronously by these two calls reach onError.
                    try {
                        FetchBuilder.this.setListener(tmp);
                        FetchBuilder.this.execute();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }

            });
        }
    }

    public static FetchBuilder builder() {

        return new FetchBuilder();
    }
}
