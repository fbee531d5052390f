/* Stand-in for android.arch.lifecycle:livedata-core (not served). */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
