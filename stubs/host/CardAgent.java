/*
 * Part of the removable card's stand-in (ExternalStorageProvider): on a device, a plain rename,
 * mkdir or delete that the card refuses returns false. The Guard refuses by throwing a
 * SecurityException; this Java agent makes java.io.File's renameTo, mkdir and delete answer such a
 * refusal with false (it retransforms the three methods to catch it). A JVM may not attach to
 * itself, so a short helper process (main) loads the agent into it.
 */
package host;

import com.sun.tools.attach.VirtualMachine;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public final class CardAgent {
    private static final String LOADED = "host.cardAgent";

    /** Loads the agent into this JVM, once. */
    static void install() throws Exception {
        if (System.getProperty(LOADED) != null) return;
        File jar = File.createTempFile("card-agent", ".jar");
        jar.deleteOnExit();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Agent-Class", CardAgent.class.getName());
        manifest.getMainAttributes().putValue("Can-Retransform-Classes", "true");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        Process helper = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CardAgent.class.getName(),
                String.valueOf(ProcessHandle.current().pid()), jar.getPath()).inheritIO().start();
        if (helper.waitFor() != 0) throw new IllegalStateException("The card agent was not loaded");
        System.setProperty(LOADED, "true");
    }

    /** The helper process: attaches to the JVM args[0] and loads the agent jar args[1]. */
    public static void main(String[] args) throws Exception {
        VirtualMachine vm = VirtualMachine.attach(args[0]);
        vm.loadAgent(args[1]);
        vm.detach();
    }

    public static void agentmain(String args, Instrumentation instrumentation) throws Exception {
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(Module module, ClassLoader loader, String name, Class<?> type,
                                    ProtectionDomain domain, byte[] bytes) {
                if (!"java/io/File".equals(name)) return null;
                ClassReader reader = new ClassReader(bytes);
                ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_FRAMES);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                        MethodVisitor visitor = super.visitMethod(access, method, desc, signature, exceptions);
                        // Only the boolean renameTo, mkdir and delete are rewritten. The JDK's
                        // versions throw SecurityException when a security manager denies them;
                        // these return false instead, and the other File methods still throw.
                        if (!desc.endsWith(")Z") || !method.matches("renameTo|mkdir|delete")) return visitor;
                        // The whole body in try { ... } catch (SecurityException e) { return false; }
                        return new MethodVisitor(Opcodes.ASM9, visitor) {
                            private final Label start = new Label(), handler = new Label();

                            @Override
                            public void visitCode() {
                                super.visitCode();
                                super.visitTryCatchBlock(start, handler, handler, "java/lang/SecurityException");
                                super.visitLabel(start);
                            }

                            @Override
                            public void visitMaxs(int stack, int locals) {
                                super.visitLabel(handler);
                                super.visitInsn(Opcodes.POP);
                                super.visitInsn(Opcodes.ICONST_0);
                                super.visitInsn(Opcodes.IRETURN);
                                super.visitMaxs(stack, locals);
                            }
                        };
                    }
                }, 0);
                return writer.toByteArray();
            }
        }, true);
        // File is loaded long before any agent, so it is retransformed in place; from here on
        // every File in this JVM, not only the card's, answers a refusal with false.
        instrumentation.retransformClasses(File.class);
    }
}
