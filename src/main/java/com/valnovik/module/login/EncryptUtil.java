/*
 * Runs bundled JavaScript in a Rhino interpreter to turn login input into an encoded string. Each
 * public method enters a Rhino context on the current thread and copies its script from the app's
 * assets into the internal app directory on first use. It then evaluates the script into a fresh
 * global scope, looks up one named function and calls it with the given arguments. Every return
 * path calls Context.exit() to balance that enter. A failure to copy or read the script, or a
 * missing function, yields an empty string instead of an exception.
 */
package com.valnovik.module.login;

import android.app.Activity;

import com.valnovik.common.business.PathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class EncryptUtil {

    /**
     * Asset names, also used as the copied file names and as the source name Rhino shows in script
     * error traces.
     */
    private static final String LOGIN_DES4 = "des4.js";
    private static final String LOGIN_DES = "des.js";

    /**
     * Calls the script's encrypt function with data as its single argument and returns the result
     * as text.
     */
    public static String getIAMLoginEncrypt(Activity activity, String data) {
        Context ctxt = ContextFactory.getGlobal().enterContext();
        // Each call gets fresh standard globals, so no script state carries over between calls;
        // interpreted mode (level -1) is set because Android cannot load the JVM bytecode Rhino
        // would otherwise generate.
        Scriptable scriptable = ctxt.initStandardObjects(null);
        //设置优化级别为-1（解释执行）
        ctxt.setOptimizationLevel(-1);
        //设置JS语言版本
        ctxt.setLanguageVersion(Context.VERSION_1_8);
        try
        {
            //将js文件写入到本地，再用FileReader读取
            InputStream is = null;
            //将文件拷贝到应用目录
            FileOutputStream outputStream=null;
            File file=new File(PathManager.getInternalAppPath(activity), "/" + LOGIN_DES4);
            // The copy runs only when the file is absent; an existing file, even an older one, is
            // used as it is.
            if (!file.exists()){
                try {
                    is = activity.getResources().getAssets().open(LOGIN_DES4);
                    // Writing to a .tmp sibling and then renaming means the final name appears
                    // only after a full copy, so an interrupted copy is never later read as the
                    // script.
                    File tmp=new File(file.getPath() + ".tmp");
                    outputStream=new FileOutputStream(tmp);
                    byte[] buff = new byte[1024];
                    int i;
                    while((i=is.read(buff,0,buff.length))!=-1) {
                        outputStream.write(buff,0,i);
                    }
                    outputStream.close();
                    // A failed rename throws, and the outer catch turns that into an empty result.
                    if (!tmp.renameTo(file)){
                        throw new IOException("Cannot rename " + tmp);
                    }
                }finally {
                    if (is!=null){
                        is.close();
                    }
                    if (outputStream!=null){
                        outputStream.close();
                    }
                }
            }

            // FileReader decodes the script with the platform default charset.
            FileReader r=new FileReader(file);
            try {
                ctxt.evaluateReader(scriptable, //执行的上下文
                        r,    //Java的字符流
                        LOGIN_DES4, //脚本来源的名字
                        1,      //起始行号
                        null);  //安全描述对象，如果是null，默认是安全代码
            } finally {
                r.close();
            }
        }
        catch(Exception ex)//没有找到文件或者读取失败的时候
        {
            ex.printStackTrace();
            // Exit before each early return, because the context entered at the top stays bound to
            // this thread until exited.
            Context.exit();
            return "";
        }
        //获取JS的方法
        Object result = scriptable.get("encrypt", scriptable);
        if(!(result instanceof Function)){
            Context.exit();
            return "";
        }
        //强制转换为JS中的方法（Function，内置对象）
        Function f = (Function) result;
        //准备JS方法的参数
        Object[] arg = {data};
        //执行JS方法
        try {
            // The scope serves as both scope and this; a script error thrown by the call is not
            // caught here and reaches the caller, while finally still exits the context.
            return f.call(ctxt, scriptable, scriptable, arg).toString();
        } finally {
            Context.exit();
        }
    }

    /**
     * Same flow as getIAMLoginEncrypt, but with the other script and its strEnc function, called
     * with four arguments.
     */
    public static String getHXYLoginEncrypt(Activity activity, String username, String pwd, String pub, String mobile) {
        Context ctxt = ContextFactory.getGlobal().enterContext();
        Scriptable scriptable = ctxt.initStandardObjects(null);
        //设置优化级别为-1（解释执行）
        ctxt.setOptimizationLevel(-1);
        //设置JS语言版本
        ctxt.setLanguageVersion(Context.VERSION_1_8);
        try
        {
            //将js文件写入到本地，再用FileReader读取
            InputStream is = null;
            //将文件拷贝到应用目录
            FileOutputStream outputStream=null;
            File file=new File(PathManager.getInternalAppPath(activity), "/" + LOGIN_DES);
            if (!file.exists()){
                try {
                    is = activity.getResources().getAssets().open(LOGIN_DES);
                    File tmp=new File(file.getPath() + ".tmp");
                    outputStream=new FileOutputStream(tmp);
                    byte[] buff = new byte[1024];
                    int i;
                    while((i=is.read(buff,0,buff.length))!=-1) {
                        outputStream.write(buff,0,i);
                    }
                    outputStream.close();
                    if (!tmp.renameTo(file)){
                        throw new IOException("Cannot rename " + tmp);
                    }
                }finally {
                    if (is!=null){
                        is.close();
                    }
                    if (outputStream!=null){
                        outputStream.close();
                    }
                }
            }

            FileReader r=new FileReader(file);
            try {
                ctxt.evaluateReader(scriptable, //执行的上下文
                        r,    //Java的字符流
                        LOGIN_DES, //脚本来源的名字
                        1,      //起始行号
                        null);  //安全描述对象，如果是null，默认是安全代码
            } finally {
                r.close();
            }
        }
        catch(Exception ex)//没有找到文件或者读取失败的时候
        {
            ex.printStackTrace();
            Context.exit();
            return "";
        }
        //获取JS的方法
        Object result = scriptable.get("strEnc", scriptable);
        if(!(result instanceof Function)){
            Context.exit();
            return "";
        }
        //强制转换为JS中的方法（Function，内置对象）
        Function f = (Function) result;
        //准备JS方法的参数
        Object[] arg = {username,pwd,pub,mobile};
        //执行JS方法
        try {
            // Arguments go in the order username, pwd, pub, mobile, which must match strEnc's
            // parameter order in the script.
            return f.call(ctxt, scriptable, scriptable, arg).toString();
        } finally {
            Context.exit();
        }
    }
}
