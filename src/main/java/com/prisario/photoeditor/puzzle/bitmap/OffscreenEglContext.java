/*
 * Sets up an offscreen EGL pbuffer of the given size on the thread that constructs it and exposes
 * the display, config, context, surface, GL handle and renderer as package fields.
 * GpuFilterTransformation fills in renderer, drives it and destroys the EGL objects itself.
 * threadName records the creating thread so callers can check that they are on it before they
 * draw.
 */
package com.prisario.photoeditor.puzzle.bitmap;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public final class OffscreenEglContext {

    int width;
    int height;

    EGLDisplay display;
    EGLConfig[] configs;
    EGLConfig config;
    EGLContext eglContext;
    EGLSurface surface;
    EGL10 egl;
    GL10 gl;
    GLSurfaceView.Renderer renderer;
    String threadName;

    public OffscreenEglContext(int w, int h) {

        this.width = w;
        this.height = h;
        int[] version = new int[2];
        int[] array = new int[]{12375, this.width, 12374, this.height, 12344};

        this.egl = (EGL10) EGLContext.getEGL();
        this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        this.egl.eglInitialize(this.display, version);
        int[] config = new int[]{12325, 0, 12326, 0, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344};
        int[] num_config = new int[1];
        // The first call only counts matching configs, the second fills an array of that size, and
        // the first entry is used.
        this.egl.eglChooseConfig(this.display, config, null, 0, num_config);
        this.configs = new EGLConfig[num_config[0]];
        this.egl.eglChooseConfig(this.display, config, this.configs, num_config[0], num_config);
        this.config = this.configs[0];
        int[] attrib_list = new int[]{12440, 2, 12344};
        this.eglContext = this.egl.eglCreateContext(this.display, this.config, EGL10.EGL_NO_CONTEXT, attrib_list);
        this.surface = this.egl.eglCreatePbufferSurface(this.display, this.config, array);
        // Making the context current binds it to this thread, which is why threadName is recorded
        // right afterwards.
        this.egl.eglMakeCurrent(this.display, this.surface, this.surface, this.eglContext);
        this.gl = (GL10) this.eglContext.getGL();
        this.threadName = Thread.currentThread().getName();
    }
}
