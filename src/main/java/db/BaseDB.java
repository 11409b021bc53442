/*
 * Shared database name and schema version constants for the helpers.
 */
package db;

/**
 * 基类数据库
 * 
 */
public interface BaseDB {
	public final static String BASE_DB = "32K12_BASE_DB";
	public final static int VERSION = 1;
}
