package com.baidu.security.database;

/**
 * Common base of the stores kept in the app's databases (BehaviorDatabase, ThreatInfoStore,
 * VirusRecordStore). None of their callers uses a member of it.
 */
public abstract class FileHasher {
}
