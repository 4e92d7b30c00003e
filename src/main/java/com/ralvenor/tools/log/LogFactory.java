/*
 * Gives out named Log instances and caches each one, so repeated calls for the same name return
 * the same object. The implementation class is read from the system default access controller.
 * Class initialization eagerly creates the "SERVER" and "ROOT" logs, which getServerLog and
 * getLog() then return.
 */
package com.ralvenor.tools.log;

import com.ralvenor.common.AccessController;
import com.ralvenor.util.ClassUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据配置生成Log对象<br>
 */
public class LogFactory
{
    /**
     * 私有化构造方法，禁止实例化<br>
     */
    private LogFactory()
    {

    }

    /**
     * 缓存Log对象的容器
     */
    private static final Map<String, Log> logMap = Collections.synchronizedMap(new HashMap<String, Log>(2));

    /**
     * 根据名称返回日志对象，首次获取时按配置的实现类创建并缓存
     * 
     * @param logName 日志名称
     * @return 日志对象 
     */
    public static Log getLog(String logName)
    {
        // Access is checked on every call, even when the log is already cached.
        AccessController security = AccessController.useSystemDefaultController();
        security.checkAccess(LogFactory.class);
        Log log = logMap.get(logName);
        
        if(log == null) {
            // This is double-checked locking. The synchronized map makes single get and put calls
            // safe, but only this lock stops two threads from both creating a log for the same new
            // name.
            synchronized(Log.class) {
                log = logMap.get(logName);
                if(log == null) {
                    // The class name comes from the controller attribute keyed by Log's class
                    // name. logName is the single String argument.
                    log = (Log)ClassUtil.forName(security.getAttribute(Log.class.getName()),
                            new Class[] {String.class}, logName);
                    logMap.put(logName, log);
                }
            }  
        }
        return log;
    }

    private static final Log serverLog;
    private static final Log appLog;     
    static {
        // logMap is declared above this block, so it already exists when getLog runs during class
        // initialization.
        serverLog = LogFactory.getLog("SERVER"); 
        appLog = LogFactory.getLog("ROOT");
    }


    /**
     * 返回当前服务环境的日志对象
     * 
     * @return 日志对象
     */
    public static Log getLog()
    {
        return appLog;
    }
    
    /**
     * 获得当前服务器端的日志处理对象
     * 
     * @return 当前服务器端的日志处理对象
     */
    public static Log getServerLog()
    {
        return serverLog;
    }
}
