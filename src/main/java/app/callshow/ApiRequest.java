package app.callshow;

public interface ApiRequest<P> {

    void request(String url, P data);

    /**
     * Collects method, callback, parser and converter; build hands them to ApiRequestTask.
     */
    class Builder<T, P> {

        String method;
        LoadCallback<T> callback;
        RequestParams<LoadResult<T>> parser;
        Converter<P, ?> converter;

        public Builder<T, P> setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder<T, P> setParser(RequestParams<LoadResult<T>> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T, P> setCallback(LoadCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T, P> setConverter(Converter<P, ?> converter) {
            this.converter = converter;
            return this;
        }

        public ApiRequest<P> build() {
            // Every method but GET, including null, is sent as a POST and needs a converter to turn
            // P into a body; the method match ignores case.
            if (!ApiClient.METHOD_GET.equalsIgnoreCase(method) && converter == null) {
                throw new NullPointerException("NullPointerException: converter can't be NULL while request is POST");
            }
            return new ApiRequestTask<>(this);
        }

    }
}
