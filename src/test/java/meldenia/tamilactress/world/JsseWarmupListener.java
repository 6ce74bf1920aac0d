package meldenia.tamilactress.world;

import javax.net.ssl.SSLContext;

import org.junit.runner.notification.RunListener;

/**
 * Registered in surefire (<properties><property>listener</property>...), so it is loaded when the test JVM
 * starts, before any Robolectric sandbox exists. Robolectric (ConscryptMode.ON, the default) inserts Conscrypt
 * as security provider #1 before every test; if the JDK's own TLS stack (SunJSSE, used here by the in-JVM
 * com.sun.net.httpserver.HttpsServer fixture) is first initialised after that, sun.security.ssl.NamedGroup's
 * static initialiser asks Conscrypt for EC AlgorithmParameters of a binary curve and dies with
 * "InvalidParameterException: unhandled field class java.security.spec.ECFieldF2m" - SunJSSE is then unusable
 * for the rest of the JVM. Creating one SSLEngine here initialises those JDK classes with the JDK providers.
 */
public class JsseWarmupListener extends RunListener {
    static {
        try {
            // Naming SunJSSE selects the JDK's TLS stack whatever the provider order.
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            // Null arguments select the default key managers, trust managers and SecureRandom.
            ctx.init(null, null, null);
            // Creating the engine runs the JDK TLS class initialisers this listener exists for.
            ctx.createSSLEngine();
        } catch (Exception e) {
            // Loading the listener then fails, so no test runs with a broken TLS stack.
            throw new ExceptionInInitializerError(e);
        }
    }
}
