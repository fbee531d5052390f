/* Stand-in for android.arch.lifecycle:viewmodel (not served). */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
