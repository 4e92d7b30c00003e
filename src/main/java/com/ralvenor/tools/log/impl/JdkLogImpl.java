/*
 * Sends log calls to the java.util.logging Logger of the same name, mapping debug to FINE, info to
 * INFO, warn to WARNING, and both error and fatal to SEVERE.
 */
package com.ralvenor.tools.log.impl;

import com.ralvenor.tools.log.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 通过java.util.logging输出的日志，日志名称即Logger名称
 */
public class JdkLogImpl implements Log
{
    private final Logger logger;

    public JdkLogImpl(String logName)
    {
        this.logger = Logger.getLogger(logName);
    }

    public void debug(String msg)
    {
        logger.log(Level.FINE, msg);
    }

    public void info(String msg)
    {
        logger.log(Level.INFO, msg);
    }

    public void warn(Object source, String msg)
    {
        // logp records the source object's class as the source class and leaves the method name
        // null; a null source throws NullPointerException.
        logger.logp(Level.WARNING, source.getClass().getName(), null, msg);
    }

    public void error(String msg)
    {
        logger.log(Level.SEVERE, msg);
    }

    public void error(Throwable e)
    {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    public void error(Object source, String msg)
    {
        logger.logp(Level.SEVERE, source.getClass().getName(), null, msg);
    }

    public void fatal(Throwable e)
    {
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    public void fatal(String msg, Throwable e)
    {
        logger.log(Level.SEVERE, msg, e);
    }
}
