/*
 * Extra host callback held by MediaProcessorSdk, answering one boolean AR query.
 */
package com.baidu.ugc;

public interface MediaProcessorSdkExtCallBack {
    boolean isLoadArSoSuccess();
}
