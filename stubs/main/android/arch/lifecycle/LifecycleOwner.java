// Stand-in: the lifecycle library is not served; the served support-fragment classes only name this type.
package android.arch.lifecycle;

public interface LifecycleOwner {
}
