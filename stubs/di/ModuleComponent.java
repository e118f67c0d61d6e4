// Stand-in for the Dagger component a partner SDK's DI graph is built for (not served on Maven
// Central): DispatchAdapter's kind 6 constructor takes it; nothing in this app creates one.
package di;

public interface ModuleComponent {
}
