/*
 * Holds a response that adds a list of Data entries to the code and message kept by BaseBean. Each
 * entry carries an id, a name, several URL strings, a tips text and an int flag, read and written
 * through plain getters and setters.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http.bean;

import java.util.ArrayList;
import java.util.List;

public class PropBean extends BaseBean {


    /**
     * Stays null after the no-argument constructor or after setData(null); getData hides that from
     * callers.
     */
    private List<Data> data;

    public PropBean() {
    }


    /**
     * Passes code and msg on to BaseBean and keeps the given list as is, null included.
     */
    public PropBean(int code, String msg, List<Data> data) {
        super(code, msg);
        this.data = data;
    }


    /**
     * One entry of the list; every field keeps its Java default (0 or null) until it is set.
     */
    public static class Data {
        private int id;
        private String propsName;
        private String simplePictureUrl;
        private String resourceUrl;
        private String subscriptUrl;
        private String tips;
        private int especial;

        public int getEspecial() {
            return especial;
        }

        public void setEspecial(int especial) {
            this.especial = especial;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPropsName() {
            return propsName;
        }

        public void setPropsName(String propsName) {
            this.propsName = propsName;
        }

        public String getSimplePictureUrl() {
            return simplePictureUrl;
        }

        public void setSimplePictureUrl(String simplePictureUrl) {
            this.simplePictureUrl = simplePictureUrl;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getSubscriptUrl() {
            return subscriptUrl;
        }

        public void setSubscriptUrl(String subscriptUrl) {
            this.subscriptUrl = subscriptUrl;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    public List<Data> getData() {
        // On null, each call returns a fresh empty list, so items added to that list are not
        // stored in this bean; use setData to keep a list.
        if (data == null) return new ArrayList<>();
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
