package com.cn.ralvazo.jdy.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * Tells whether the device model, as reported by DeviceUtils, exactly matches one of a fixed list
 * of names or one specific name.
 */
public class PhoneUtils {
    /**
     * Public and mutable, so the list can be changed at run time; matching is exact and
     * case-sensitive.
     */
    public static String[] MODEL=new String[]{"RedmiK305G","Redmi7"};

    public static boolean isPictureModel(){
        String model = getModel();
        if(TextUtils.isEmpty(model)){
            return false;
        }
        if(MODEL.length==0){
            return false;
        }
        for (String item:MODEL){
            if(TextUtils.equals(model,item)){
                return true;
            }
        }
        return false;
    }

    public static String getModel(){
        return DeviceUtils.getModel();
    }

    public static boolean isLenovoL7(){
        return TextUtils.equals(getModel(),"Lenovo L7");
    }
}
