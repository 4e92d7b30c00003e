/*
 * Keeps one controller per scope name in a shared synchronized map and creates it the first time
 * that scope is asked for; useSystemDefaultController is simply the "default" scope. Every
 * controller created this way is the nested DefaultAccessController, which loads the META-INF.sdk
 * resource bundle once in its constructor and answers getAttribute from it.
 */
package com.ralvenor.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 
 *         安全管理,统一配置
 */
public class AccessController {
	private static final Map<String , AccessController> controllerMap = Collections.synchronizedMap(new HashMap<String , AccessController>());
	
	protected AccessController() {
	
	}
	
	public void checkAccess(Class vClass){
		
	}

	public String getAttribute(String name) {
		return null;
	}
	
	public static AccessController useSystemDefaultController(){
		return useAccessController("default");
	}

	public static AccessController useAccessController(String scope) {
		AccessController security = controllerMap.get(scope);
		if(security == null){
			// The second lookup inside the lock handles two threads that both missed on the first
			// lookup, so only one of them creates the scope's controller and the other returns
			// that entry.
			synchronized(controllerMap){
				security = controllerMap.get(scope);
				if(security == null){
					security = new DefaultAccessController();
					controllerMap.put(scope, security);
				}
			}
		}
		return security;
	}
	
	private static class DefaultAccessController extends AccessController{
		private ResourceBundle attrs;
		
		private DefaultAccessController(){
			try {
				attrs = ResourceBundle.getBundle("META-INF.sdk");
			} catch (Throwable e) {
				//ignore
			}
		}
		
		public void checkAccess(Class vClass){
			
		}

		@Override
		public String getAttribute(String name) {
			return attrs.getString(name);
		}
	}

}
