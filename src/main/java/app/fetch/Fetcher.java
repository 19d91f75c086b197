package app.fetch;

import request.RequestBuilder;
import request.RequestResult;
import request.ResultListener;

import java.util.List;

import reactive.AsyncSource;
import reactive.AsyncValue;
import reactive.ValueEmitter;

/**
 * Wraps a RequestBuilder call as an AsyncValue of RequestResult.
 */
public class Fetcher {
    public static class FetchBuilder extends RequestBuilder<FetchBuilder> {
        public AsyncValue<RequestResult> fetch() {
            return AsyncValue.create(new AsyncSource<RequestResult>() {

                @Override
                public void subscribe(ValueEmitter<RequestResult> emitter) {


                    // An empty result is emitted as a RequestResult with a null list, not as an
                    // error.
                    ResultListener tmp = new ResultListener() {

                        @Override
                        public void onEmptyResult() {
                            emitter.emit(new RequestResult(null));
                        }

                        @Override
                        public void onListResult(List<String> ls) {
                            emitter.emit(new RequestResult(ls));
                        }
                    };

                    // The listener must be set before execute so no result is missed; any
                    // exception thrown here goes to the emitter as an error.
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
