/*
 * Pairs a version string with a script string in two public fields.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class FixPackageInfoEntity implements Serializable {

    public String version;
    public String script;
}
