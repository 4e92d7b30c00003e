package com.ralvenor.tools.log;

/**
 * 日志接口，实现类由META-INF/sdk.properties中的com.ralvenor.tools.log.Log指定，
 * 以日志名称为唯一的构造参数
 */
public interface Log
{
    void debug(String msg);

    void info(String msg);

    /**
     * @param source 产生日志的对象
     * @param msg 日志内容
     */
    void warn(Object source, String msg);

    void error(String msg);

    void error(Throwable e);

    /**
     * @param source 产生日志的对象
     * @param msg 日志内容
     */
    void error(Object source, String msg);

    void fatal(Throwable e);

    void fatal(String msg, Throwable e);
}
