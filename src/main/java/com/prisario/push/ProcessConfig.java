/*
 * Immutable triple naming a guarded process, its service class and its receiver class. DaemonGuard
 * matches the running process name against processName as a prefix.
 */
package com.prisario.push;

/**
 * <p>
 * 被守护的进程配置类
 */

public final class ProcessConfig {

    public final String processName;//包名+进程名
    public final String serviceName;//服务全名
    public final String receiverName;//广播全名

    public ProcessConfig(String processName, String serviceName, String receiverName) {
        this.processName = processName;
        this.serviceName = serviceName;
        this.receiverName = receiverName;
    }
}
