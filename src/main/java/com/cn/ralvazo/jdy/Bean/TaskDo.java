/*
 * A task request built through Builder. fileId, ruleId and percent are copied once, at
 * construction. getApiToken, getAppId and getDeviceId read the CommonData singleton's common param
 * each time they are called, and return an empty string when that object or its param is null.
 */
package com.cn.ralvazo.jdy.Bean;

public class TaskDo {
	private String			fileId;
	private String			ruleId;
	private int				commentId;
	private int				percent;

	private String			appId;
	private String			deviceId;
	private String          apiToken;
	/**
	 * Initialized before the constructor body runs, so the instance is looked up once per TaskDo.
	 */
	private final CommonData commonData = CommonData.getInstance();

	/**
	 * Builder has no commentId, so it starts at 0 until setCommentId is called.
	 */
	public TaskDo(Builder builder) {
		this.fileId = builder.getFileId();
		// The builder's rulerId becomes this object's ruleId.
		this.ruleId = builder.getRulerId();
		this.percent = builder.getPercent();
	}

	/**
	 * 获取当前的apiToken
	 */
	public String getApiToken() {
		// Checks both the singleton and its common param, so neither null case throws here.
		if (commonData != null&&commonData.getCommonParam()!=null){
            return commonData.getCommonParam().getCurToken();
        }else{
		    return "";
        }
	}


	/**
	 * 获取platform appId
	 */
	public String getAppId() {
		if (commonData != null&&commonData.getCommonParam()!=null){
            return commonData.getCommonParam().getAppId();
        }else{
		    return "";
        }
	}

	/**
	 * 获取设备ID
	 */
	public String getDeviceId() {
		if (commonData != null&&commonData.getCommonParam()!=null){
            return commonData.getCommonParam().getDevId();
        }else{
		    return "";
        }
	}

	public int getCommentId() {
		return commentId;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getFileId() {
		return fileId;
	}

	public int getPercent() {
		return percent;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	/**
	 * The setters return the builder so calls can be chained, for example new
	 * Builder().setFileId("a").setPercent(30).build(); the fields are also public.
	 */
	public static class Builder {
		public String	fileId;
		public String	rulerId;
		public int		percent;


		public TaskDo build(){
			return new TaskDo(this);
		}


		public String getFileId() {
			return fileId;
		}

		public int getPercent() {
			return percent;
		}

		public String getRulerId() {
			return rulerId;
		}

		public Builder setFileId(String fileId) {
			this.fileId = fileId;
			return this;
		}

		/**
		 * 生成进度
		 *
		 * @param percent 传数字
		 */
		public Builder setPercent(int percent) {
			// The value is stored as given, with no range check.
			this.percent = percent;
			return this;
		}

		public Builder setRulerId(String ruleId) {
			this.rulerId = ruleId;
			return this;
		}
	}
}
