/*
 * Runs a test the way the host runs the app: Robolectric (SDK 35) with the app's manifest and
 * resources, and the backend stand-in (stubs.backend.BackendServer) started once per JVM on a free
 * port of this machine. The app's setting jdy.backend.url points at it, and jdy.backend.log names
 * the file the server writes its log to (SMS and picture codes), which Host.smsCode reads.
 * Each test method gets a sandbox of its own, so the app's static state (singletons, caches,
 * tap guards) starts fresh as in a new process; the backend's state is kept for the class.
 */
package com.cn.ralvazo.jdy;

import com.sun.net.httpserver.HttpServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.IOException;

import stubs.backend.BackendServer;

public class JdyTestRunner extends RobolectricTestRunner {
    private static HttpServer sBackend;

    public JdyTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startBackend();
    }

    /** A class-loader configuration unique to the method, hence a new sandbox for it. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    static synchronized void startBackend() {
        if (sBackend != null || System.getProperty("jdy.backend.url") != null) {
            return;
        }
        try {
            File log = File.createTempFile("jdy-backend", ".log");
            log.deleteOnExit();
            System.setProperty("jdy.backend.log", log.getAbsolutePath());
            sBackend = BackendServer.start(0);
            System.setProperty("jdy.backend.url", "http://127.0.0.1:" + sBackend.getAddress().getPort());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }
}
