/*
 * Holds the address scheme prefixes CoverLoader checks and the ext JSON keys it reads for the
 * cover image and video address.
 */
package com.ak.torch.videoplayer;

/**
 * 地址协议头及配置键常量
 */
public final class UrlConstants {
    public static String filePrefix = "file://";
    public static String httpPrefix = "http://";
    public static String httpsPrefix = "https://";

    public static String coverKey = "contentimg";              //视频封面图
    public static String videoKey = "video";                   //视频地址
}
