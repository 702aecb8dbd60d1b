/*
 * Replaces the process-wide uncaught exception handler so that a crash is written as a text file
 * under the app's error folder on external storage, and then the process is killed. init must run
 * first: it saves the previous default handler and builds the folder path that handleException
 * appends file names to. handleException formats the time, the device model and the cause chain,
 * creates the file through FileUtil and writes it through a stream that StreamUtil closes.
 */
package com.lb.library;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    //使用单例模式来创建
    private static CrashHandler instance = new CrashHandler();
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //崩溃日志文件夹
    private String crashDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    //初始化
    public void init(String appName) {
        // Captured before it is replaced, so a crash this class declines can still be passed on to
        // it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // The path ends with a separator so that a file name can be appended directly, e.g.
        // appName "demo" gives <external storage>/demo/error/.
        this.crashDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator +
                appName + File.separator + "error" + File.separator;
    }

    //当UncaughtException发生时会转入该重写的方法来处理
    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        // handleException returns false only for a null throwable, so the default handler runs
        // only then; every real crash is written out and the process is killed.
        if (!handleException(t) && defaultHandler != null) {
            //未处理时让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, t);
        } else {
            //否则手动退出app
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 自定义错误处理,将错误信息写入日志文件.
     *
     * @param ex 异常实例
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        StringBuffer stringBuffer = new StringBuffer();
        //使用当前时间拼接日志文件名
        String time = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        stringBuffer.append("Time: " + time)
                .append("\n")
                .append("Phone :" + Build.MODEL)
                .append("\n")
                .append("Exception: " + stackTraceToString(ex));

        // With coverOld true, any file already at that name is deleted, and an empty file is
        // created along with any missing parent folders.
        FileUtil.createFile(this.crashDir + "crash-" + time + ".txt", true);

        FileOutputStream os = null;
        try {
            // Append mode; the file was just created empty, so the report becomes its whole
            // content.
            os = new FileOutputStream(this.crashDir + "crash-" + time + ".txt", true);
            os.write(stringBuffer.toString().getBytes());
            os.flush();

        } catch (Exception e) {
            // A write failure is only logged; the method still reports the crash as handled, so
            // the process is killed anyway.
            Logger.logError("FileUtils", "writeStringToFile error");
        } finally {
            if (os != null) {
                StreamUtil.closeQuietly(os);
            }
        }

        return true;
    }

    private static String stackTraceToString(Throwable t) {
        Writer writer = null;
        PrintWriter printWriter = null;

        String result;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);

            // Prints t, then each cause in turn, into the same writer.
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }

            result = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here yields null, which then appears after "Exception: " in the report.
            return null;
        } finally {
            StreamUtil.closeQuietly(printWriter);
            StreamUtil.closeQuietly(writer);
        }
        return result;
    }
}
