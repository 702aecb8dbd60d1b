/*
 * Compiles a vertex and a fragment shader into a program on the current EGL context and looks up
 * the position, texture-coordinate and sampler locations. draw renders a four-vertex triangle
 * strip using texture unit 0. Calls go in this order: init on the GL thread, then any size
 * callbacks, then draw; draw before init returns at once, and destroy deletes the program.
 * Subclasses hook in after setup through onInitialized and just before each draw call through
 * onDrawArraysPre, using the protected handles and sizes.
 */
package com.prisario.photoeditor.gpu.filter;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program that draws a texture on a quad. The base shaders copy the texture unchanged;
 * subclasses pass their own fragment shader and set extra uniforms in onDrawArraysPre.
 */
public class GlFilter {

    /**
     * Passes the position through unchanged and forwards the first two texture coordinates, so the
     * quad is given in clip space.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    /**
     * Samples the texture at the interpolated coordinate, giving an unchanged copy.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Holds 0 if either shader failed to compile or the link failed, as loadProgram reports.
     */
    protected int program;
    protected int attribPosition;
    protected int attribTextureCoordinate;
    protected int uniformTexture;
    /**
     * The output and input sizes are only stored here, for subclasses to use in their uniforms.
     */
    protected int outputWidth;
    protected int outputHeight;
    protected int inputWidth;
    protected int inputHeight;
    private boolean initialized;
    /**
     * The EGL context the program was built on; init compares it with the current one.
     */
    private EGLContext programContext;

    public GlFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GlFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Builds the program on the current GL context. A second call rebuilds it, so a filter can be
     * initialised again on a new context.
     */
    public void init() {
        EGLContext currentContext = EGL14.eglGetCurrentContext();
        // The old program is deleted only when it belongs to the current context, because program
        // names belong to a context.
        if (initialized && currentContext.equals(programContext)) {
            GLES20.glDeleteProgram(program);
        }
        program = loadProgram(vertexShader, fragmentShader);
        programContext = currentContext;
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
        // Runs last, so overrides can look up their own uniforms in the new program.
        onInitialized();
    }

    protected void onInitialized() {
    }

    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
            // Cleared so that a later draw returns early and a later destroy does not delete the
            // name again.
            initialized = false;
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public int getProgram() {
        return program;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Draws the texture with the given quad and texture coordinates; does nothing before init or
     * without a texture (-1).
     */
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!initialized || textureId == -1) {
            return;
        }
        GLES20.glUseProgram(program);
        // Rewinding matters because glVertexAttribPointer reads from the buffer's current
        // position; each vertex is two tightly packed floats (stride 0).
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // Unit 0 is bound here and the sampler is set to unit 0 below, so the two must change
        // together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        // Called after the program is in use and the texture is bound, so uniforms set there go to
        // this program.
        onDrawArraysPre();
        // Four vertices as a strip make the two triangles of the quad, so each buffer must hold at
        // least 8 floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture leaves none of this draw's state for the
        // next filter.
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    private static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a compile failure the shader is deleted and 0 is returned; the info log is not read.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        // If either shader failed, the whole program is reported as 0.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Shaders can be deleted once linked; the program keeps what it needs, and GL frees them
        // when the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // A failed link deletes the program and reports 0, as a failed compile does.
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
