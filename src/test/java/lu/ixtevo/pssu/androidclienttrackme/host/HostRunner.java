package lu.ixtevo.pssu.androidclienttrackme.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Robolectric's runner with the host's end of a process: the app's LoginHelper ends the process with System.exit
 * after it has scheduled its restart, and on a device the system then kills the process. Here that call is
 * intercepted (LoginHelper is instrumented for it) and ends nothing, so the test JVM runs on and the test can check
 * what the app did before; the next process is the host's to start (AppHost.newProcess, AppHost.launch).
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("lu.ixtevo.pssu.androidclient.utils.LoginHelper").build();
    }

    /** System.exit, as the process's own call: the host ends the process, not the test JVM. */
    public static final class ExitInterceptor extends Interceptor {

        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return (theClass, value, params) -> null;
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }
}
