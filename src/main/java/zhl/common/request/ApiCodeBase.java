package zhl.common.request;

/**
 * Base of an app's API code registry: a class of {@code static final int} codes, each marked with
 * {@link ApiClass}, handed to {@link RequestManager#register(Class)}.
 */
public abstract class ApiCodeBase {
}
