package com.ralvenor;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helper: keeps the records that a java.util.logging logger publishes.
 */
public class LogRecords extends Handler {
	private final Logger logger;
	private final List<LogRecord> records = new ArrayList<LogRecord>();

	public LogRecords(String logName) {
		logger = Logger.getLogger(logName);
		logger.addHandler(this);
	}

	/**
	 * The first record whose message holds part, or null.
	 */
	public synchronized LogRecord find(String part) {
		for (LogRecord record : records) {
			if (record.getMessage() != null && record.getMessage().contains(part)) {
				return record;
			}
		}
		return null;
	}

	public synchronized void publish(LogRecord record) {
		records.add(record);
	}

	public void flush() {
	}

	public void close() {
		logger.removeHandler(this);
	}
}
