package zhl.common.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request of one API: each request class of the app extends this and makes its
 * {@link Request2} from the caller's parameters. {@link #create(int, Object...)} finds the class
 * registered for an API code and tags the request with that code.
 */
public abstract class RequestFactory {
    /**
     * A later registration of the same code replaces the earlier class.
     */
    private static final Map<Integer, Class<? extends RequestFactory>> REGISTRY = new HashMap<>();

    public abstract Request2 createRequest(Object... params);

    static void register(int code, Class<? extends RequestFactory> requestClass) {
        REGISTRY.put(code, requestClass);
    }

    public static Request2 create(int code, Object... params) {
        Class<? extends RequestFactory> requestClass = REGISTRY.get(code);
        if (requestClass == null) {
            throw new IllegalArgumentException("No request class registered for API code " + code);
        }
        try {
            // A new instance per call. Exceptions thrown inside createRequest pass through
            // unwrapped.
            Request2 request = requestClass.newInstance().createRequest(params);
            // Set after creation, so it replaces any type the request class set.
            request.setRequestType(code);
            return request;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create request class " + requestClass, e);
        }
    }
}
