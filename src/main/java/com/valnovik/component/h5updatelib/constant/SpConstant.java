/*
 * Collects the key strings for settings stored through SpUtil; UpdateDialog, for one, reads
 * MANDATORY_UPDATE with a false default. The fields are public static and not final, so a key can
 * be reassigned at run time, and readers and writers must agree on the same text.
 */
package com.valnovik.component.h5updatelib.constant;

public class SpConstant {

    // 最新版本号
    public static String    RESOURCE_VERSION = "Resource_Version";
    // 更新策略
    public static String                UPDATE_TIMING    = "Update_Timing";
    //app在后台时更新
    public static String                APPLY_IN_BACKGROUND = "Apply_In_Background";
    //静默更新
    public static String          SILENT_UPDATE    = "Silent_Update";
    //下次安装时更新
    public static String          NEXT_INSTALLATION    = "Next_Installation";

    // 更新安装模式
    public static String    INSTALL_MODE     = "Install_Mode";

    // 静默安装模式
    public static String    BACKGROUND_INSTALLATION     = "BackGround_Installation";
    // 强制更新
    public static String    MANDATORY_UPDATE = "Mandatory_Update";
    // 下载文件路径
    public static String    DOWNLOAD_FILE_PATH = "Download_File_Path";

    // 上次请求远程配置时间
    public static String    LAST_REQUEST_TIME = "Last_Request_Time";

    /**
     * Stored values are looked up by this exact text, so editing the string loses access to values
     * saved under the old one.
     */
    public static String    RESOURCE_UPDATE = "Resrouce_Update";

    public static String    RESOURCE_INFO   = "Resrouce_Info";
}
