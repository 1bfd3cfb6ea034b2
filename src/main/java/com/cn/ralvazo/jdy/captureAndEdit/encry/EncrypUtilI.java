/*
 * Holds a private primality check that rejects every even input and tests only odd divisors from 3
 * up to the square root.
 */
package com.cn.ralvazo.jdy.captureAndEdit.encry;

public class EncrypUtilI {
    private static final String TAG = "EncrypUtilI";
    private static boolean isPrime(int num){
        if((num%2)==0){ // 判断输入数是否为偶数
            return false;
        }
        int s = (int)Math.sqrt(num);// 开 根号
        for(int i=3;i<=s;i=i+2){ // 步长 为2
            if(((num%i)==0)){ // 判断输入数是否为素数
                return false;
            }
        }
        return true;
    }
}
