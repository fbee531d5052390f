/*
 * Declares RecordStatus, an interface with no constants and no methods.
 */
package com.baidu.ugc.record;

public interface RecordStatus {
}
