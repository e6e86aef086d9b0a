/*
 * Hands out LogWrapper instances: one per class name or string name, created on first request and
 * cached in a shared map. Two fixed wrappers serve a null name and console-only output. A static
 * initializer first configures log4j from log4j.properties in the common folder; if that fails, it
 * prints a message to standard output and still builds the wrappers.
 */
package mivivik.qa.common.logging;

import mivivik.qa.common.configuration.AutomationClientEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;

public class LoggerFactory {
	/**
	 * Keyed by class name, so getLogger(Foo.class), getLogger with Foo's full class name, and
	 * getLogger with a Foo instance all share one wrapper.
	 */
	private static Map<String,Logger.LogWrapper> loggersMap = new HashMap<String,Logger.LogWrapper>(128);
	private static Logger.LogWrapper NULL_LOGGER = null; 
	private static Logger.LogWrapper CONSOLE_ONLY_LOGGER = null;  
	static{
		String log4jConfig = new StringBuilder().append(AutomationClientEnvironment.folders.common()).append("log4j.properties").toString();
		try{
			PropertyConfigurator.configure(log4jConfig);
		}catch(Exception e){
			System.out.println(new StringBuilder().append("Failed initializing log4j with configuration file : ").append(log4jConfig).toString());
		}
		org.apache.log4j.Logger defaultLogger = org.apache.log4j.Logger.getLogger("mivivik.qa");
		NULL_LOGGER = new Logger.LogWrapper(defaultLogger);
		org.apache.log4j.Logger consoleOnly = org.apache.log4j.Logger.getLogger("CONSOLEONLY");
		CONSOLE_ONLY_LOGGER = new Logger.LogWrapper(consoleOnly);
	}

	public static ITestLogger getLogger(Object loggerName){
		// Null falls back to the "mivivik.qa" logger, which is never cached.
		if(loggerName == null){
			return NULL_LOGGER;
		}
		
		// Any other object is logged under its runtime class, so passing this names the logger
		// after the caller's class.
		if(loggerName instanceof Class<?>){
			return getLoggerBy((Class<?>) loggerName);
		}else if(loggerName instanceof String){
			return getLoggerBy((String)loggerName);
		}else{
			return getLoggerBy(loggerName);
		}
	}
	
	public static ITestLogger getLogger(Logger.LoggerType type, Object loggerName){
		// CONSOLE ignores loggerName and returns the single shared CONSOLEONLY wrapper; any other
		// type, including null, goes through getLogger.
		if(type == Logger.LoggerType.CONSOLE){
			return CONSOLE_ONLY_LOGGER;
		}else{
			//By default combine logging type is returned.
			return getLogger(loggerName);
		}
	}
	
	private static Logger getLoggerBy(Class<?> clazz){
		Logger.LogWrapper ret = loggersMap.get(clazz.getName());
		if(ret != null){
			return ret;
		}
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(clazz);
		ret = new Logger.LogWrapper(logger);
		loggersMap.put(clazz.getName(), ret);
		return ret;		
	}

	private static Logger getLoggerBy(String name){
		Logger.LogWrapper ret = loggersMap.get(name);
		if(ret != null){
			return ret;
		}
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(name);
		ret = new Logger.LogWrapper(logger);
		loggersMap.put(name, ret);
		return ret;		
	}

	
	private static Logger getLoggerBy(Object object){
		Logger.LogWrapper ret = loggersMap.get(object.getClass().getName());
		if(ret != null){
			return ret;
		}
		
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(object.getClass());
		ret = new Logger.LogWrapper(logger);
		loggersMap.put(object.getClass().getName(), ret);
		return ret;		
	}
}
