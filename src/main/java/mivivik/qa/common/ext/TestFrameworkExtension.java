/*
 * Formats java.util.logging records as single lines: a timestamp, a source made of the class and
 * method names, then the formatted message, ending with CRLF. getHead and getTail return empty
 * strings, so handlers add no header or footer around the records.
 */
package mivivik.qa.common.ext;

import mivivik.qa.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class TestFrameworkExtension {
	
	public static class TestFrameworkExtensionLogFormatter extends Formatter{

		@Override
		public String format(LogRecord record) {
			StringBuilder buf = new StringBuilder();
			//date time
			buf.append(formatDateTime(record.getMillis()));
			buf.append(" - ");
			//source class and method
			String logSource = formatLogSource(record);
			buf.append(logSource);
			// The " : " separator is added only when a source was found, so a record with neither
			// class nor method reads "timestamp - message".
			if(!StringUtil.isEmpty(logSource)){
				buf.append(" : ");
			}
			//messages
			buf.append(formatMessage(record));
			buf.append("\r\n");
			return buf.toString();
		}
		
		
		private String formatLogSource(LogRecord record) {
			String sourceClass = StringUtil.nonNull(record.getSourceClassName());
			String sourceMethod = StringUtil.nonNull(record.getSourceMethodName());
			
			if(!StringUtil.isEmpty(sourceClass) && !StringUtil.isEmpty(sourceMethod)){
				return new StringBuilder().append(sourceClass).append(".").append(sourceMethod).toString();
			}else{
				// With only one name present, the other is the empty string from nonNull, so the
				// result is that name alone, trimmed.
				return new StringBuilder().append(sourceClass).append(sourceMethod).toString().trim();
			}
		}


		@Override
		public String getHead(Handler h) {
			return "";
		}

		@Override
		public String getTail(Handler h) {
			return "";
		}
		
		private String formatDateTime(long millisecs){
		    // Created on each call, so no SimpleDateFormat instance is shared between threads
		    // calling format; zzz appends the short name of the default time zone.
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS zzz");
		    Date recordDate = new Date(millisecs);
		    return dateFormat.format(recordDate);
		}
		
	}
}
