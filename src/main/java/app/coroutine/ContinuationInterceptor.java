package app.coroutine;

public interface ContinuationInterceptor extends ContextElement {
    int DEFAULT_VALUE = 0;
}
