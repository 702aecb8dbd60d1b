/*
 * Immutable pair of settings for the two guarded processes. The only constructor sets listener to
 * null, so no callback is attached through it.
 */
package com.prisario.push;

/**
 * <p>
 * 常驻进程守护配置类
 */

public final class DaemonConfig {
    public final ProcessConfig firstProcess;
    public final ProcessConfig secondProcess;
    public final DaemonCallback listener;

    public DaemonConfig(ProcessConfig processConfig1, ProcessConfig processConfig2) {
        this.listener = null;
        this.firstProcess = processConfig1;
        this.secondProcess = processConfig2;
    }
}
