/*
 * Holds one download request for DownloadManager's list overload: source URL, destination path and
 * an integer resource type that is passed back unchanged in every callback for that download.
 */
package com.cn.ralvazo.jdy.captureAndEdit.download;

public class DownloadInfo {

    String m_url;
    String m_destPath;
    int m_resType;

    public void setUrl(String aUrl) {
        m_url = aUrl;
    }
    
    public String getUrl() {
        return m_url;
    }
    
    public void setDestPath(String aDestPath) {
        m_destPath = aDestPath;
    }
    
    public String getDestPath() {
        return m_destPath;
    }
    
    public void setResType(int aResType) {
        m_resType = aResType;
    }
    
    public int getResType() {
        return m_resType;
    }

}
