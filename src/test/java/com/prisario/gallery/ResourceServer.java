/*
 * Runs a Python HTTP server as a child process for one test and kills it on close. start keeps
 * retrying for up to two minutes. Each try launches the server, polls the URL, and keeps the
 * process only if the URL answers and the process is still alive shortly afterwards. Used in
 * try-with-resources, close frees the port for the next test.
 */
package com.prisario.gallery;

import android.net.Uri;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import host.Device;
import image.photoedit.photogallery.R;

/**
 * The editors' resource server stand-in (stubs/resources/server.py) for a test's downloads, on the
 * port of the setting R.string.resource_server. Another test's server on that port is waited
 * out, so that each test has the server of its own.
 */
public final class ResourceServer implements AutoCloseable {
    private final Process process;

    private ResourceServer(Process process) {
        this.process = process;
    }

    /** Starts the server and waits until it answers for path (under stubs/resources/www). */
    public static ResourceServer start(String path) throws Exception {
        String base = Device.app().getString(R.string.resource_server);
        // The port is taken from the setting's URL, so the app and the server agree on it.
        int port = Uri.parse(base).getPort();
        long end = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < end) {
            Process process = new ProcessBuilder("python3", "stubs/resources/server.py", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/resource-server.log")).start();
            // Polls up to 50 times at 100 ms, about five seconds, and stops early if the process
            // exits.
            for (int i = 0; i < 50 && process.isAlive(); i++) {
                Thread.sleep(100);
                if (answers(base + path)) {
                    Thread.sleep(300); // a server that could not take the port has ended by now
                    // An answer alone could come from another test's server. Only a process of
                    // ours that is still alive after the pause is the one holding the port.
                    if (process.isAlive()) return new ResourceServer(process);
                }
            }
            process.destroy();
            Thread.sleep(500); // the port was taken: another test's server, which stops when that test ends
        }
        throw new IllegalStateException("The resource server's port " + port + " stays taken");
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(500);
            // Any failure, such as a refused connection, counts as no answer.
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        // Waiting for the process to exit ensures the port is free when close returns.
        process.waitFor();
    }
}
