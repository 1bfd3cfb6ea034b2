/*
 * Response of the music entry switch (HttpData.MUSICSWITCH): whether on-device music may be
 * offered in the music picker.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http.bean;

public class NVLocalMusicShow extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean showLocalMusic;

        public boolean getShowLocalMusic() {
            return showLocalMusic;
        }

        public void setShowLocalMusic(boolean showLocalMusic) {
            this.showLocalMusic = showLocalMusic;
        }
    }
}
