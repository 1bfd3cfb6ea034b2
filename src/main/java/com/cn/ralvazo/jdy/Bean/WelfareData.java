/*
 * Holds a URL, a callback method name and two parallel lists. params.get(i) names a value and
 * paramValues.get(i) holds it. Keeping both lists the same length and order is left to callers;
 * for example, params [userId] pairs with paramValues [that user's id].
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

public class WelfareData {
    private String url;
    private String callBackMethod;
    //接口返回的参数列表如 userId
    private List<String> params;
    //params这个字段，对应的值：如userId对应的值
    private List<String> paramValues;

    public String getCallBackMethod() {
        return callBackMethod;
    }

    public List<String> getParamValues() {
        return paramValues;
    }

    public List<String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setCallBackMethod(String callBackMethod) {
        this.callBackMethod = callBackMethod;
    }

    public void setParamValues(List<String> paramValues) {
        this.paramValues = paramValues;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
