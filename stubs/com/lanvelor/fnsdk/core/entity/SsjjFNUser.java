// Stand-in for the Fengniao/4399 platform SDK's SsjjFNUser: the signed-in user.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid;
    public String name;
    public String ext;
}
