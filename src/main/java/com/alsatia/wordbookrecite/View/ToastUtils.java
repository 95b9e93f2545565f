package com.alsatia.wordbookrecite.View;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast的工具类
 */
public class ToastUtils extends Toast {

    public ToastUtils(Context context) {
        super(context);
    }

    /**
     * 显示短时间的Toast
     * @param context 上下文环境
     * @param text 显示文字
     */
    public static void showShort(Context context,String text){

        // Each call builds and shows a new Toast. These helpers never use the constructor of this
        // class.
        makeText(context,text,LENGTH_SHORT).show();
    }

    /**
     * 显示长时间的Toast
     * @param context 上下文环境
     * @param text 显示文字
     */
    public static void showLong(Context context,String text){

        makeText(context,text,LENGTH_LONG).show();
    }

}
